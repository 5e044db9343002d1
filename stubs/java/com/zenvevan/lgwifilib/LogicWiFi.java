/*
 * Stand-in for the drone maker's Wi-Fi library com.zenvevan.lgwifilib.LogicWiFi (Java over a
 * native library that talks to the drone over its Wi-Fi: video, control frames, photos, recording
 * and the drone's SD card). The library is not served anywhere and the drone is a device, so this
 * file is written from the app's calls alone, with only the members the app uses. The drone is a
 * board folder on this machine; the local work (files, frames, encoding what the app hands in) is
 * done for real. Settings (Java system properties):
 *   lgwifi.board     folder standing in for the drone: camera.jpg (what its camera sees),
 *                    sdcard/PHOTO/ and sdcard/VIDEO/ (each video's thumbnail beside it as
 *                    "<video name>.jpg"); no folder, no connection. stubs/board is a sample.
 *                    A card recording is sdcard/VIDEO/REC<time>.mp4 holding the frames served
 *                    meanwhile uncompressed, one after another (no encoder here), with
 *                    camera.jpg as its thumbnail.
 *   lgwifi.ctrl      host:port receiving the control frames, one UDP datagram each
 *                    (default 127.0.0.1:50000)
 *   lgwifi.protocol  the board's protocol number (default 2)
 * Callbacks reach Interface later, on the main thread; a null Interface drops them.
 */
package com.zenvevan.lgwifilib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import drone.DroneBoard;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

public class LogicWiFi {
    private static final String TAG = "LogicWiFi";
    private static final int FRAME_MS = 200;      // five frames a second
    private static final int LIST_BATCH = 10;     // file nodes per CallbackSdCarFileInFo
    private static final ThreadFactory DAEMON = r -> {
        Thread t = new Thread(r, TAG);
        t.setDaemon(true);
        return t;
    };
    private static LogicWiFi sInstance;

    public interface LogicWiFiInterface {
        void CallbackConnectState(int ConnectState);
        void CallbackBroadcastInFo(lgBroadcastInFo pBroadcastInFo);
        void CallbackParameters(lgRecvInFo[] pRecvInFo);
        void CallbackUpgrade(int Success, int UpgradeState);
        void CallbackH264Stream(lgH264StreamInFo pH264StreamInFo, byte[] H264Data);
        /** data: one YUV 4:2:0 planar frame, Y then U then V. */
        void CallbackStream(lgFrameInFo pFrameInFo, byte[] data);
        void CallbackSdCarBasicInFo(lgSdCarBasicInFo pBasicInFo);
        void CallbackCapturePhoto(String path);
        void CallbackSdCarState(lgSdCarStatusInFo pStatusInFo);
        void CallbackSdCarFileInFo(lgSdCarFileInFo pFileInFo);
        void CallbackSdCarDlState(lgSdCarDlState pDlState);
        void CallbackRecYuv(byte[] data, int width, int height);
    }

    public class lgFrameInFo {
        public int Width, Height;

        public lgFrameInFo(int width, int height) {
            Width = width;
            Height = height;
        }
    }

    public class lgSdCarBasicInFo {
        public int PicCount, RecCount;
    }

    /** FileType 1 photo, 2 video. */
    public class lgSdCarFileNode {
        public String FileName;
        public int FileType;
    }

    /** Even: 1 the first batch of a listing, 2 a further one, 3 the last of several. */
    public class lgSdCarFileInFo {
        public int Even, AllCount;
        public lgSdCarFileNode[] NodeList;
    }

    /** FileType 1 photo, 2 thumbnail, 3 video; Even 2 while copying, 3 done, -1 failed. */
    public class lgSdCarDlState {
        public String FileName;
        public int FileType, Even;
        public long RecvSize, FileSize;
    }

    // Named by the interface; this stand-in never sends them.
    public class lgH264StreamInFo {
    }

    public class lgBroadcastInFo {
    }

    public class lgRecvInFo {
    }

    public class lgSdCarStatusInFo {
    }

    public volatile LogicWiFiInterface Interface = null;
    public int ConnetTimeOut, RecvTimeOutMs, DecodeType, ListBufferType;
    /** Frames that may wait for the main thread; later ones are dropped until it catches up. */
    public int ListCount = 8;
    public volatile boolean EnableSendData = false;
    public int AudioPlay, AudioRecType, AudioPushType;
    public boolean AudioCapture, EableFlyDbugData;
    public volatile boolean AutoGetPriv = false;
    /** Download folders for card photos, and for card videos and their thumbnails (end in "/"). */
    public volatile String SdPhotoDlPath, SdRecordDlPath;

    private volatile File mBoard;                 // the connected board, null when not connected
    private ScheduledExecutorService mFrames;
    private final ExecutorService mCard = Executors.newSingleThreadExecutor(DAEMON);
    private final AtomicInteger mWaiting = new AtomicInteger();
    private long mCamStamp;                       // frame thread only: camera.jpg as last decoded
    private Bitmap mCam;
    private byte[] mYuv;
    private volatile Bitmap mLastFrame;
    private volatile DroneBoard.Recorder mCardRec;
    private MediaMuxer mMuxer;                    // app recording
    private int mTrack = -1, mRecW, mRecH;
    private long mRecStart, mFirstUs;

    public static synchronized LogicWiFi getInstance() {
        if (sInstance == null) sInstance = new LogicWiFi();
        return sInstance;
    }

    private void post(Consumer<LogicWiFiInterface> call) {
        new Handler(Looper.getMainLooper()).post(() -> {
            LogicWiFiInterface i = Interface;
            if (i != null) call.accept(i);
        });
    }

    /** Connects to the board and starts its video; the arguments pick the native stream mode. */
    public synchronized int StartPlay(int Model, int Param) {
        if (mBoard != null) return 0;
        String dir = System.getProperty("lgwifi.board");
        if (dir == null || !new File(dir).isDirectory()) {
            post(i -> i.CallbackConnectState(0));
            return -1;
        }
        mBoard = new File(dir);
        mCamStamp = -1;                           // decode this board's camera.jpg first
        mWaiting.set(0);
        mFrames = Executors.newSingleThreadScheduledExecutor(DAEMON);
        mFrames.scheduleAtFixedRate(this::nextFrame, 0, FRAME_MS, TimeUnit.MILLISECONDS);
        post(i -> i.CallbackConnectState(1));
        return 0;
    }

    public synchronized void StopPlay() {
        if (mBoard == null) return;
        StopSdCarRecord();
        mFrames.shutdownNow();
        mFrames = null;
        mBoard = null;
        mLastFrame = null;
        post(i -> i.CallbackConnectState(0));
    }

    private void nextFrame() {
        File board = mBoard;
        if (board == null) return;
        File cam = new File(board, "camera.jpg");
        if (cam.lastModified() != mCamStamp) {    // the camera sees something new
            mCamStamp = cam.lastModified();
            Bitmap bmp = BitmapFactory.decodeFile(cam.getPath());
            if (bmp != null && ((bmp.getWidth() | bmp.getHeight()) & 1) != 0)
                bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth() & ~1, bmp.getHeight() & ~1);
            mCam = bmp;
            mYuv = bmp == null ? null : DroneBoard.toI420(bmp);
        }
        if (mYuv == null || mWaiting.get() >= Math.max(1, ListCount)) return;
        final lgFrameInFo info = new lgFrameInFo(mCam.getWidth(), mCam.getHeight());
        final byte[] yuv = mYuv;
        mLastFrame = mCam;
        DroneBoard.Recorder rec = mCardRec;
        if (rec != null) rec.append(yuv);
        mWaiting.incrementAndGet();
        post(i -> {
            mWaiting.decrementAndGet();
            if (mBoard != null) i.CallbackStream(info, yuv);
        });
    }

    public int IsConnect() {
        return mBoard != null ? 1 : 0;
    }

    public int Protocol() {
        return Integer.getInteger("lgwifi.protocol", 2);
    }

    /** Control privilege is taken on connecting when AutoGetPriv asks for it. */
    public boolean IsCtrlPrivilege() {
        return AutoGetPriv && mBoard != null;
    }

    /** A board folder without sdcard/ stands for a board without a card. */
    public boolean BoardIsSupportSdCar() {
        return SdOnLine();
    }

    public boolean SdOnLine() {
        return hasCard(mBoard);
    }

    public boolean SdIsFull() {
        File board = mBoard;
        return hasCard(board) && new File(board, "sdcard").getUsableSpace() < (1 << 20);
    }

    private static boolean hasCard(File board) {
        return board != null && new File(board, "sdcard").isDirectory();
    }

    public void SendCtrlData(byte[] data, int len) {
        if (EnableSendData) DroneBoard.sendCtrl(data, len);
    }

    /** Writes the latest frame scaled to width x height as a JPEG; without a frame, nothing. */
    public void CapturePhoto(String path, int width, int height) {
        Bitmap frame = mLastFrame;
        if (frame == null) return;
        try (OutputStream out = new FileOutputStream(path)) {
            Bitmap.createScaledBitmap(frame, width, height, true).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.e(TAG, "CapturePhoto: " + e);
            return;
        }
        post(i -> i.CallbackCapturePhoto(path));
    }

    /** The drone takes a photo onto its card: the camera picture as a new PHOTO file. */
    public void SdCarGeneralPhoto(int Count) {
        File board = mBoard;
        if (!hasCard(board)) return;
        mCard.execute(() -> {
            File dir = new File(board, "sdcard/PHOTO");
            dir.mkdirs();
            File out = cardFile(dir, "PIC", ".jpg");
            try {
                Files.copy(new File(board, "camera.jpg").toPath(), out.toPath());
            } catch (IOException e) {
                Log.e(TAG, "SdCarGeneralPhoto: " + e);
            }
        });
    }

    private static File cardFile(File dir, String prefix, String ext) {
        String base = prefix + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        File out = new File(dir, base + ext);
        for (int n = 1; out.exists(); n++) out = new File(dir, base + "_" + n + ext);
        return out;
    }

    /** The drone records onto its card until StopSdCarRecord: the frames served meanwhile, and camera.jpg as thumbnail. */
    public synchronized void StartSdCarRecord() {
        File board = mBoard;
        if (!hasCard(board) || mCardRec != null) return;
        File dir = new File(board, "sdcard/VIDEO");
        dir.mkdirs();
        File video = cardFile(dir, "REC", ".mp4");
        try {
            Files.copy(new File(board, "camera.jpg").toPath(), new File(dir, video.getName() + ".jpg").toPath());
            mCardRec = new DroneBoard.Recorder(video);
        } catch (IOException e) {
            Log.e(TAG, "StartSdCarRecord: " + e);
        }
    }

    public synchronized void StopSdCarRecord() {
        if (mCardRec == null) return;
        mCardRec.close();
        mCardRec = null;
    }

    /** Records the app's H.264 frames into an MP4 at file (no audio track); 0 when started. */
    public synchronized int StartAppRecord(int width, int height, boolean audio, String file) {
        if (mMuxer != null) return -1;
        try {
            mMuxer = new MediaMuxer(file, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "StartAppRecord: " + e);
            return -2;
        }
        mRecW = width;
        mRecH = height;
        mTrack = -1;
        mFirstUs = -1;
        mRecStart = SystemClock.elapsedRealtime();
        return 0;
    }

    public synchronized void RecSpsPps(byte[] sps, byte[] pps) {
        if (mMuxer == null || mTrack >= 0) return;
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, mRecW, mRecH);
        format.setByteBuffer("csd-0", ByteBuffer.wrap(sps));
        format.setByteBuffer("csd-1", ByteBuffer.wrap(pps));
        mTrack = mMuxer.addTrack(format);
        mMuxer.start();
    }

    /** One encoded frame; key frames are told by their IDR unit, whatever type carries. */
    public synchronized void RecH26(byte[] data, long timeUs, int type) {
        if (mMuxer == null || mTrack < 0) return;
        if (mFirstUs < 0) mFirstUs = timeUs;
        boolean key = false;
        for (int i = 0; i + 3 < data.length && !key; i++)
            key = data[i] == 0 && data[i + 1] == 0 && data[i + 2] == 1 && (data[i + 3] & 0x1f) == 5;
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        info.set(0, data.length, timeUs - mFirstUs, key ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
        mMuxer.writeSampleData(mTrack, ByteBuffer.wrap(data), info);
    }

    public synchronized void StopRecord() {
        if (mMuxer == null) return;
        try {
            if (mTrack >= 0) mMuxer.stop();
        } catch (IllegalStateException e) {
            Log.e(TAG, "StopRecord: " + e);
        }
        mMuxer.release();
        mMuxer = null;
    }

    /** 1 while the app feeds a recording. */
    public synchronized int GetAVRecModel() {
        return mMuxer != null ? 1 : 0;
    }

    /** Milliseconds since the app recording started, 0 when not recording. */
    public synchronized long RecordTimes() {
        return mMuxer != null ? SystemClock.elapsedRealtime() - mRecStart : 0;
    }

    public void GetSdCarBasicInfo() {
        File board = mBoard;
        if (board == null) return;
        mCard.execute(() -> {
            lgSdCarBasicInFo info = new lgSdCarBasicInFo();
            info.PicCount = cardFiles(board, true).length;
            info.RecCount = cardFiles(board, false).length;
            post(i -> i.CallbackSdCarBasicInFo(info));
        });
    }

    /** Lists the card's photos (type 0) or videos (1), newest name first, in batches. */
    public void GetSdCarPathInfo(int type) {
        File board = mBoard;
        if (board == null) return;
        mCard.execute(() -> {
            File[] files = cardFiles(board, type == 0);
            int start = 0;
            do {
                lgSdCarFileInFo info = new lgSdCarFileInFo();
                info.AllCount = files.length;
                info.Even = start == 0 ? 1 : start + LIST_BATCH >= files.length ? 3 : 2;
                info.NodeList = new lgSdCarFileNode[Math.min(LIST_BATCH, files.length - start)];
                for (int k = 0; k < info.NodeList.length; k++) {
                    info.NodeList[k] = new lgSdCarFileNode();
                    info.NodeList[k].FileName = files[start + k].getName();
                    info.NodeList[k].FileType = type == 0 ? 1 : 2;
                }
                post(i -> i.CallbackSdCarFileInFo(info));
                start += LIST_BATCH;
            } while (start < files.length);
        });
    }

    private static File[] cardFiles(File board, boolean photos) {
        File[] files = new File(board, photos ? "sdcard/PHOTO" : "sdcard/VIDEO").listFiles(
                f -> f.isFile() && (photos || !f.getName().endsWith(".jpg")));
        if (files == null) return new File[0];
        Arrays.sort(files, (a, b) -> b.getName().compareTo(a.getName()));
        return files;
    }

    /** Copies a card photo into SdPhotoDlPath or a card video into SdRecordDlPath. */
    public void SdCarFileDownloadStart(String FileName) {
        File board = mBoard;
        File photo = board == null ? null : new File(board, "sdcard/PHOTO/" + FileName);
        if (photo != null && photo.isFile()) fetch(FileName, photo, SdPhotoDlPath, FileName, 1);
        else fetch(FileName, board == null ? null : new File(board, "sdcard/VIDEO/" + FileName), SdRecordDlPath, FileName, 3);
    }

    /** Fetches a card video's thumbnail as SdRecordDlPath + name + ".jpg". */
    public void SdCarRecordThumbnail(String FileName) {
        File board = mBoard;
        fetch(FileName, board == null ? null : new File(board, "sdcard/VIDEO/" + FileName + ".jpg"),
                SdRecordDlPath, FileName + ".jpg", 2);
    }

    // Files on their way to the phone: the drone sends a file once at a time, so a repeated request
    // is ignored until that file's last state has reached the main thread.
    private final Set<String> mFetching = Collections.synchronizedSet(new HashSet<>());

    private void fetch(String name, File src, String dir, String dstName, int type) {
        if (!mFetching.add(type + ":" + name)) return;
        mCard.execute(() -> {
            long size = src == null ? 0 : src.length(), recv = 0;
            if (src == null || !src.isFile() || dir == null) {
                dlState(name, type, 0, size, -1);
                return;
            }
            File dst = new File(dir + dstName);
            dst.getParentFile().mkdirs();
            try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
                byte[] buf = new byte[(int) Math.max(4096, Math.min(size / 32, 1 << 20))];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    recv += n;
                    if (recv < size) dlState(name, type, recv, size, 2);
                }
            } catch (IOException e) {
                dst.delete();
                dlState(name, type, recv, size, -1);
                return;
            }
            dlState(name, type, recv, size, 3);
        });
    }

    private void dlState(String name, int type, long recv, long size, int even) {
        lgSdCarDlState state = new lgSdCarDlState();
        state.FileName = name;
        state.FileType = type;
        state.RecvSize = recv;
        state.FileSize = size;
        state.Even = even;
        if (even < 0 || even == 3) new Handler(Looper.getMainLooper()).post(() -> mFetching.remove(type + ":" + name));
        post(i -> i.CallbackSdCarDlState(state));
    }

    /** Deletes a file from the card, a video with its thumbnail. */
    public void DeleteSdCarFile(String FileName) {
        File board = mBoard;
        if (board == null) return;
        new File(board, "sdcard/PHOTO/" + FileName).delete();
        if (new File(board, "sdcard/VIDEO/" + FileName).delete())
            new File(board, "sdcard/VIDEO/" + FileName + ".jpg").delete();
    }
}
