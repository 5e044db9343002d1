/*
 * Wraps a native media player handle. The constructor creates the handle from a key read from the
 * app's manifest meta-data, the playback methods forward that handle to native functions, and
 * lgAvRelease frees it and zeroes the field. Frames and state changes enter through
 * lgCallbacAVPlayerStream and lgCallbacAVPlayerSate, which package them as Messages for MyHandler.
 * handleMessage then calls AVPlayerInterface on the handler's Looper thread. A frame counter set
 * by the stream entry point lets the handler drop repeated stream messages. CreateThumBitmap
 * separately converts a YUV420 frame to ARGB in native code and saves a scaled-down copy.
 */
package com.zenvevan.lgwifilib;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.renberio.ultradronenew.lgUtil;

import java.lang.ref.WeakReference;
import java.nio.IntBuffer;

public class lgAVPlayer {
    /**
     * getSte maps the integer codes 0 to 5 onto these states, in the order listed in its own
     * array.
     */
    public enum Ste
    {
        Nil, Error, Open, Start, Pause, Stop
    }
    public interface  AVPlayerInterface
    {
        /**
         * jpegOrYuv is 0 for JPEG and 1 for YUV frames. width_ and height_ receive the message's
         * arg1 and arg2, which carry the wh_ and fc_ values given to the stream entry point.
         */
        void lgAVPlayerStreamCallback(lgAVPlayer handler, long lgPlAddr, byte[] listStream, int jpegOrYuv, int width_, int height_);
        void lgAVPlayerSateCallback(lgAVPlayer handler,Ste sste);
    }

    private final static String TAG = "lgAVPlayer";
    public AVPlayerInterface Interface = null;
    /**
     * This is the native handle. Every wrapper passes it unchanged, so any call made after
     * lgAvRelease passes 0.
     */
    private long mlgpl = 0;
    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * constructs lgAVPlayer. That thread must have a Looper, and every listener callback runs on
     * it.
     */
    private final MyHandler mHandler =new MyHandler(this);
    public byte Volume = 100;

     static {
        // A load failure is swallowed here, so it only shows up as an UnsatisfiedLinkError at the
        // first native method call.
        try {
            System.loadLibrary("lxffmpeg");
            System.loadLibrary("lgAVPlayer");
        } catch(UnsatisfiedLinkError e)
        {}
    }
    //***********************************************************************************************
    public lgAVPlayer(Context cont) {
        // getInfo returns null when the key or the meta-data is unavailable, and that null is
        // passed straight to ntvPlayInit.
        mlgpl = ntvPlayInit(getInfo(cont, "LXLIB_SIGKEY"));
    }

    public void lgAvRelease()
    {
        // Clearing Interface first means messages still queued in mHandler find no listener and
        // are ignored.
        Interface = null;
        ntvPlayRelease(mlgpl);
        mlgpl = 0L;
    }
    public static String getInfo(Context context,String key){
        try {
            // Reads the application's manifest meta-data. Any failure, including a missing
            // meta-data bundle, is caught and becomes a null return.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String msg=appInfo.metaData.getString(key);
            return msg;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    public int StartPlay(int tp_,String fileUrl_) { return  ntvStartPlay( mlgpl, tp_, fileUrl_);}
    public void StopPlay() {ntvStopPlay(mlgpl); }
    public void ContinuePlay() {ntvContinuePlay(mlgpl); }
    public void PausePlay() { ntvPausePlay(mlgpl); }
    public Ste PlayState() {return getSte(ntvPlayState(mlgpl));}
    public void SeekTimeMs(double time_) { ntvSeekTimeMs(mlgpl,time_); }
    public int GetWidth() { return ntvGetWidth(mlgpl); }
    public int GetHeight() { return  ntvGetHeight(mlgpl); }
    public long GetCurTimeMs()  { return ntvGetCurTimeMs(mlgpl); }
    public long GetDurTimeMs() {return ntvGetDurTimeMs(mlgpl);}
    //***********************************************************************************************
    private static Ste getSte(int v_)
    {
        // Out-of-range codes are clamped instead of throwing: -3 gives Nil, 9 gives Stop, and 3
        // gives Start.
        Ste[] steArray = {Ste.Nil,Ste.Error,Ste.Open,Ste.Start,Ste.Pause,Ste.Stop};
        if(v_ < 0) {v_ = 0;}
        else if(v_ >= steArray.length) {v_ = steArray.length-1;}
        return steArray[v_];
    }

    //***********************************************************************************************
    public long getLgPl() { return mlgpl; }
    private native long ntvPlayInit(String keyStr_);
    private native int ntvStartPlay(long lgPl,int streamTp_,String FileName_);
    private native void ntvPausePlay(long lgPl);
    private native void ntvContinuePlay(long lgPl);
    private native void ntvStopPlay(long lgPl);
    private native void ntvPlayRelease(long lgPl);
    private native void ntvSeekTimeMs(long lgPl,double timeMs_);
    private native int ntvPlayState(long lgPl);
    private native int ntvGetWidth(long lgPl);
    private native int ntvGetHeight(long lgPl);
    private native long ntvGetCurTimeMs(long lgPl);
    private native long ntvGetDurTimeMs(long lgPl);
    public native int[] ntvYuv420ToArbg32(byte[] yuv,int width,int height);

    //***********************************************************************************************
    //***********************************************************************************************
    //***********************************************************************************************
    //***********************************************************************************************
    private  int mFcount = 0;

    /**
     * arg1 and arg2 carry the two ints and msg.obj carries the payload. The data Bundle holds the
     * handle address under TAG and the counter under lgPlayerInt, which handleMessage reads back.
     */
    private void lgAVplayerHandlerSendMessage(int what, int arg1, int arg2, long lgPlAddr, Object obj, byte[] yuv,int lgplInt_) {
        Message msg = new Message();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = obj;
        if((yuv != null) && (yuv.length > 0)) {
            Bundle bnd = new Bundle();
            bnd.putByteArray("byte[]", yuv);
            msg.setData(bnd);
        }
        Bundle bnd = new Bundle();
        bnd.putLong(TAG,lgPlAddr);
        bnd.putInt("lgPlayerInt",lgplInt_);
        msg.setData(bnd);
        mHandler.sendMessage(msg);
    }
    private void lgCallbacAVPlayerStream(long lgPlAddr, byte[] listStream, int streamTp , int wh_, int fc_) {
        if(listStream == null) return;
        // The counter is incremented before sending, so consecutive frames get distinct values
        // such as 1, 2, 3; state messages always send 0 instead.
        mFcount += 1;
        // JPEG frames (type 0) first purge any JPEG message still queued, so a busy Looper thread
        // only sees the newest. Any other type is treated as YUV and queued without purging.
        if(streamTp == 0)
        {
            //接收jpeg
            mHandler.removeMessages(MyHandler.eAVPlayerStreamJpeg);
            lgAVplayerHandlerSendMessage(MyHandler.eAVPlayerStreamJpeg, wh_, fc_, lgPlAddr, listStream, null,mFcount);
        }
        else
        {
            lgAVplayerHandlerSendMessage(MyHandler.eAVPlayerStreamYuv, wh_, fc_, lgPlAddr, listStream, null,mFcount);
        }
    }
    private void lgCallbacAVPlayerSate(long lgPlAddr, int sste) {
        // The state code travels in arg1, and handleMessage converts it with getSte.
        lgAVplayerHandlerSendMessage(MyHandler.eAVPlayerSate, sste, 0, lgPlAddr, null, null,0);
    }

    //生成图片缩略图
    public void CreateThumBitmap(byte[] yuv420Image, int width,int height, String saveFn) {
        // Null data or a zero or negative dimension returns without producing any output.
        if(yuv420Image == null) return;
        if((width < 1) || (height < 1)) return;
        int[] rgbs=ntvYuv420ToArbg32(yuv420Image, width, height);
        if(rgbs != null)
        {
            Bitmap bmap=Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bmap.copyPixelsFromBuffer(IntBuffer.wrap(rgbs));

            //保存bmap
            int bHei = bmap.getHeight();
            // Integer division gives a whole-number shrink factor. A frame 1080 pixels high gets
            // scale 2 and becomes 540 high; a 720-high frame gets 720/480 = 1 and keeps its size,
            // as does anything under 480.
            int scale = Math.max(bHei/480, 1);
            bHei /= scale;
            // The width is divided by the same factor to keep the aspect ratio, for example 1920
            // becomes 960 when scale is 2.
            int bWid = bmap.getWidth()/scale;
            bmap = Bitmap.createScaledBitmap(bmap,bWid,bHei,true);
            lgUtil.SaveBitmap(bmap,saveFn);
        }
        else
        {
            // The conversion returned null, so nothing is saved and only an error is logged.
            Log.e(TAG, "CreateThumBitmap: \u751f\u6210\u8bbe\u5907\u56fe\u50cf\u5931\u8d25");
        }
    }
    //***********************************************************************************************
    private static class MyHandler extends Handler {
        public static final int eAVPlayerStreamJpeg = 1;
        public static final int eAVPlayerStreamYuv = 2;
        public static final int eAVPlayerSate = 3;
        private static final String elxLongKey = "elxLongKey";
        private static final String elxBufKey = "elxBufKey";
        /**
         * A weak reference means a queued message does not keep the player alive; once the player
         * is collected, handleMessage returns early.
         */
        private WeakReference<lgAVPlayer> PlayObj = null;//不需要注意释放
        private MyHandler(lgAVPlayer obj_)
        {
            PlayObj = new WeakReference<>(obj_);
        }
        /**
         * Holds the counter of the last stream message delivered. It starts at -1, so the first
         * frame, carrying 1, always passes.
         */
        private int mfc = -1;
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            lgAVPlayer obj = PlayObj.get();
            if(obj == null || msg == null) { return; }
            //***********************************************************************************************
            Bundle bnd = msg.getData();
            long lgPlAddr = 0;
            int lgPlayerInt = 0;
            if(bnd != null)
            {
                lgPlAddr = bnd.getLong(TAG,0);
                lgPlayerInt = bnd.getInt("lgPlayerInt",0);
            }
            //******************************************************************************************

            //防止消息有延时 1=jpeg消息  2=yuv消息
            if(eAVPlayerStreamJpeg == msg.what || (msg.what == eAVPlayerStreamYuv )){
                // A stream message whose counter equals the last delivered one is logged and
                // dropped rather than delivered twice. State messages skip this check and leave
                // mfc unchanged.
                if(mfc == lgPlayerInt) {
                    Log.e(TAG, "handleMessage: " +lgPlayerInt);
                    return;
                }
                mfc = lgPlayerInt;
            }

            switch (msg.what) {
                case eAVPlayerStreamJpeg:
                    // JPEG messages reach the callback with jpegOrYuv 0 and YUV messages with 1.
                    // Each case does nothing when no listener is set.
                    if(obj.Interface != null) obj.Interface.lgAVPlayerStreamCallback(obj,lgPlAddr, (byte[]) msg.obj, 0, msg.arg1, msg.arg2);
                    break;
                case eAVPlayerStreamYuv:
                    if(obj.Interface != null) obj.Interface.lgAVPlayerStreamCallback(obj,lgPlAddr, (byte[]) msg.obj, 1, msg.arg1, msg.arg2);
                    break;
                case eAVPlayerSate:
                    if(obj.Interface != null) obj.Interface.lgAVPlayerSateCallback(obj,getSte(msg.arg1));
                    break;
                default:
                    break;
            }
        }
        //***********************************************************************************************
        public void lxSendMessage(int what, int arg1, int arg2, Object obj, byte[] yuv) {
            Message msg = new Message();
            msg.what = what;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            msg.obj = obj;

            Bundle bnd = new Bundle();
            if((yuv != null) && (yuv.length > 0)) {
                bnd.putByteArray(elxBufKey, yuv);
            }
            msg.setData(bnd);
            sendMessage(msg);
        }
    }


}
