/*
 * Stand-in for the video view of the drone maker's RTSP player (its own fork of a player; not
 * served on Maven Central). It is a plain stand-in of the drone's camera stream that opens no
 * network connection at all: the RTSP address given to setVideoPath is never contacted. The
 * camera is the picture camera.jpg in the folder named by the system property lgwifi.board (the
 * board folder the LogicWiFi stand-in uses). The view itself draws nothing.
 *
 * All callbacks arrive on the main thread, posted after the call that causes them: prepared after
 * start(), then a frame every FRAME_MS while setOutputVideo(true), as YUV 4:2:0 planar (I420: the
 * Y plane, then U, then V, width * height * 3 / 2 bytes). sendRtcpRrData sends on the caller's
 * thread, as one UDP datagram to the system property lgwifi.ctrl ("host:port"); datagrams sent back
 * to their source port reach OnReceivedDataListener while playing, as the drone's data. There is
 * no encoder: a recording holds the frames handed out meanwhile (the camera picture scaled to the
 * recording's size, I420), uncompressed, one after another.
 */
package tv.danmaku.ijk.media.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import drone.DroneBoard;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class IjkVideoView extends FrameLayout {
    private static final String TAG = "IjkVideoView";
    /** About five frames a second. */
    private static final long FRAME_MS = 200;

    public interface IVideoView {
        interface OnPreparedListener {
            void onPrepared(IjkVideoView videoView);
        }

        interface OnErrorListener {
            boolean onError(IjkVideoView videoView, int what, int extra);
        }

        interface OnCompletionListener {
            void onCompletion(IjkVideoView videoView);
        }

        interface OnReceivedRtcpSrDataListener {
            void onReceivedRtcpSrData(IjkVideoView videoView, byte[] data);
        }

        interface OnReceivedDataListener {
            void onReceivedData(IjkVideoView videoView, byte[] data);
        }

        /** resultCode 1: written; negative: no picture or the file could not be written. */
        interface OnTookPictureListener {
            void onTookPicture(IjkVideoView videoView, int resultCode, String saveName);
        }

        /** resultCode 0: started; positive: finished; negative: error. */
        interface OnRecordVideoListener {
            void onRecordVideo(IjkVideoView videoView, int resultCode, String saveName);
        }

        /** resultCode 0: started; positive: finished; negative: error. */
        interface OnInsertVideoListener {
            void onInsertVideo(IjkVideoView videoView, int resultCode);
        }

        /** frame: I420 of width x height; type 0 (YUV 4:2:0 planar). */
        interface OnReceivedFrameListener {
            void onReceivedFrame(IjkVideoView videoView, byte[] frame, int width, int height, int type);
        }

        interface OnReceivedOriginalDataListener {
            void onReceivedOriginalData(IjkVideoView videoView, byte[] data, int length, int width, int height, int frameNumber);
        }
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private IVideoView.OnPreparedListener mOnPreparedListener;
    private IVideoView.OnErrorListener mOnErrorListener;
    private IVideoView.OnCompletionListener mOnCompletionListener;
    private IVideoView.OnReceivedRtcpSrDataListener mOnReceivedRtcpSrDataListener;
    private IVideoView.OnReceivedDataListener mOnReceivedDataListener;
    private IVideoView.OnTookPictureListener mOnTookPictureListener;
    private IVideoView.OnRecordVideoListener mOnRecordVideoListener;
    private IVideoView.OnInsertVideoListener mOnInsertVideoListener;
    private IVideoView.OnReceivedFrameListener mOnReceivedFrameListener;
    private IVideoView.OnReceivedOriginalDataListener mOnReceivedOriginalDataListener;
    private IjkMpOptions mOptions;
    private String mPath;
    private boolean mPlaying;
    private boolean mOutputVideo;
    /** The camera picture while playing, and its I420 frame (null when the board has none). */
    private Bitmap mPicture;
    private byte[] mFrame;
    private int mFrameWidth, mFrameHeight;
    private DroneBoard.Recorder mRecorder;
    private byte[] mRecFrame;
    private String mRecName;

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRender(int render) {
        // Nothing is rendered by this view.
    }

    public void setAspectRatio(int aspectRatio) {
    }

    public void setOptions(IjkMpOptions options) {
        mOptions = options;
    }

    /** A new source: a running stream stops. The address is only kept. */
    public void setVideoPath(String path) {
        stopPlayback();
        mPath = path;
    }

    /** Opens the stand-in stream: reads the camera picture, then reports prepared and sends frames. */
    public void start() {
        if (mPlaying || mPath == null) return;
        mPlaying = true;
        loadPicture();
        DroneBoard.onReply(data -> mMainHandler.post(() -> {
            if (mPlaying && mOnReceivedDataListener != null) mOnReceivedDataListener.onReceivedData(this, data);
        }));
        mMainHandler.post(mPrepared);
    }

    public void stopPlayback() {
        mPlaying = false;
        mMainHandler.removeCallbacks(mPrepared);
        mMainHandler.removeCallbacks(mFrameTask);
    }

    public void release(boolean clearTargetState) {
        stopPlayback();
        mPicture = null;
        mFrame = null;
    }

    public boolean isBackgroundPlayEnabled() {
        return false;
    }

    public void enterBackground() {
    }

    public void stopBackgroundPlay() {
    }

    /** While true, frames go to OnReceivedFrameListener. */
    public void setOutputVideo(boolean output) {
        mOutputVideo = output;
    }

    /** Writes the current camera picture scaled to width x height as dir/name.jpg. */
    public void takePicture(String dir, String name, int width, int height, int type) {
        final File file = new File(dir, name + ".jpg");
        int result = -1;
        if (mPicture != null) {
            Bitmap scaled = Bitmap.createScaledBitmap(mPicture, width, height, true);
            try (OutputStream out = new FileOutputStream(file)) {
                if (scaled.compress(Bitmap.CompressFormat.JPEG, 90, out)) result = 1;
            } catch (IOException e) {
                Log.e(TAG, "takePicture: " + e);
            }
        }
        final int code = result;
        mMainHandler.post(() -> {
            if (mOnTookPictureListener != null)
                mOnTookPictureListener.onTookPicture(this, code, file.getAbsolutePath());
        });
    }

    /** Records the frames handed out from now on into dir + name: 0 when started, -1 without a picture or file. */
    public void startRecordVideo(String dir, String name, int width, int height) {
        final String saveName = dir + name;
        int result = -1;
        if (mPicture != null && mRecorder == null) {
            try {
                mRecorder = new DroneBoard.Recorder(new File(saveName));
                mRecName = saveName;
                mRecFrame = DroneBoard.toI420(Bitmap.createScaledBitmap(mPicture, width & ~1, height & ~1, true));
                result = 0;
            } catch (IOException e) {
                Log.e(TAG, "startRecordVideo: " + e);
            }
        }
        recordResult(result, saveName);
    }

    /** Ends the recording: reports 1. */
    public void stopRecordVideo() {
        if (mRecorder == null) return;
        mRecorder.close();
        mRecorder = null;
        recordResult(1, mRecName);
    }

    private void recordResult(int code, String saveName) {
        mMainHandler.post(() -> {
            if (mOnRecordVideoListener != null) mOnRecordVideoListener.onRecordVideo(this, code, saveName);
        });
    }

    /** The stand-in cannot encode: reports an error. */
    public void startInsertVideo(int width, int height, int rate) {
        mMainHandler.post(() -> {
            if (mOnInsertVideoListener != null) mOnInsertVideoListener.onInsertVideo(this, -1);
        });
    }

    public void stopInsertVideo() {
    }

    /** Sends data as one UDP datagram to lgwifi.ctrl ("host:port"), on the caller's thread. */
    public void sendRtcpRrData(byte[] data) {
        DroneBoard.sendCtrl(data, data.length);
    }

    public void setOnPreparedListener(IVideoView.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnErrorListener(IVideoView.OnErrorListener l) {
        mOnErrorListener = l;
    }

    public void setOnCompletionListener(IVideoView.OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setOnReceivedRtcpSrDataListener(IVideoView.OnReceivedRtcpSrDataListener l) {
        mOnReceivedRtcpSrDataListener = l;
    }

    public void setOnReceivedDataListener(IVideoView.OnReceivedDataListener l) {
        mOnReceivedDataListener = l;
    }

    public void setOnTookPictureListener(IVideoView.OnTookPictureListener l) {
        mOnTookPictureListener = l;
    }

    public void setOnRecordVideoListener(IVideoView.OnRecordVideoListener l) {
        mOnRecordVideoListener = l;
    }

    public void setOnInsertVideoListener(IVideoView.OnInsertVideoListener l) {
        mOnInsertVideoListener = l;
    }

    public void setOnReceivedFrameListener(IVideoView.OnReceivedFrameListener l) {
        mOnReceivedFrameListener = l;
    }

    public void setOnReceivedOriginalDataListener(IVideoView.OnReceivedOriginalDataListener l) {
        mOnReceivedOriginalDataListener = l;
    }

    private final Runnable mPrepared = new Runnable() {
        @Override
        public void run() {
            if (mOnPreparedListener != null) mOnPreparedListener.onPrepared(IjkVideoView.this);
            mMainHandler.postDelayed(mFrameTask, FRAME_MS);
        }
    };

    private final Runnable mFrameTask = new Runnable() {
        @Override
        public void run() {
            if (!mPlaying) return;
            if (mOutputVideo && mFrame != null && mOnReceivedFrameListener != null) {
                mOnReceivedFrameListener.onReceivedFrame(IjkVideoView.this, mFrame.clone(), mFrameWidth, mFrameHeight, 0);
                if (mRecorder != null) mRecorder.append(mRecFrame);
            }
            mMainHandler.postDelayed(this, FRAME_MS);
        }
    };

    /** Reads lgwifi.board/camera.jpg and converts it to I420 (BT.601, even width and height). */
    private void loadPicture() {
        mPicture = null;
        mFrame = null;
        String board = System.getProperty("lgwifi.board");
        if (board == null) return;
        Bitmap bmp = BitmapFactory.decodeFile(new File(board, "camera.jpg").getPath());
        if (bmp == null) return;
        int w = bmp.getWidth() & ~1, h = bmp.getHeight() & ~1;
        if (w == 0 || h == 0) return;
        byte[] yuv = DroneBoard.toI420(Bitmap.createBitmap(bmp, 0, 0, w, h));
        mPicture = bmp;
        mFrame = yuv;
        mFrameWidth = w;
        mFrameHeight = h;
    }
}
