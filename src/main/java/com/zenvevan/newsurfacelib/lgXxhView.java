/*
 * Renders one of three image sources into this view's window through an EGL window surface and a
 * rectangle program: a background bitmap, YV12 camera preview frames, or planar Y/U/V frames
 * passed in by the caller. surfaceCreated builds the window surface and program and sets IsReady,
 * and every draw path returns early until then. YUV frames are split into three direct buffers,
 * which are kept so setMirror and setEnableVR can redraw the last frame. While an encoder exists
 * and is recording, each YUV frame is drawn first into the encoder's input surface and then into
 * the window. Camera and recording state and the draw paths are guarded by locking on the view.
 */
package com.zenvevan.newsurfacelib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zenvevan.lgwifilib.LogicWiFi;
import com.zenvevan.newsurfacelib.lgProgram.lgRectangle;
import com.renberio.slipstream.R;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import javax.microedition.khronos.egl.EGLSurface;

/**
 * The view registers itself as holder callback in init and as camera preview callback in
 * camerasPlay, so window lifecycle and camera frames both arrive through these two interfaces.
 */
public class lgXxhView extends SurfaceView implements SurfaceHolder.Callback,Camera.PreviewCallback{
	private final static String TAG = "lgXxhView";
	/**
	 * When true, each window draw renders the image twice at half width, once shifted by MoveX
	 * -0.25 and once by 0.25; frames sent to the encoder ignore it.
	 */
	public boolean EnableVR = false;
	/**
	 * Set true in surfaceCreated only after the program exists, and false in surfaceDestroyed;
	 * createEncoder and all draw methods refuse to run while it is false.
	 */
	private boolean IsReady = false;//GLES环境初始化完成标签，当前表面程序状态
	//背景 Bitmap
	Context mContext = null;
	/**
	 * Decoded once in init; drawn on surfaceCreated and redrawn by setMirror and setEnableVR when
	 * the program reports draw-self mode 1.
	 */
	private Bitmap mBitmap = null;
	/**
	 * camerasPlay sets 0 only after preview has started, while camerasClose and a failed open set
	 * it back to 1; caller YUV frames are drawn only while it is 1, camera frames only while it is
	 * 0.
	 */
	public int DrawModel = 1;			//显示模式 1 ：Bitmap 0:YUV摄像头数据
	//YUV 数据 Buffer
	private lgSize glYUVSize = new lgSize();
	
	/**
	 * Direct, native-order buffers reallocated whenever the frame size changes: Y holds w*h bytes,
	 * U and V w*h/4 each, e.g. 640x480 gives 307200, 76800 and 76800.
	 */
	private ByteBuffer glYBuffer = null;
	private ByteBuffer glUBuffer = null;
	private ByteBuffer glVBuffer = null;
	
	public lgXxhViewInterface Interface = null;
	//****显示EGL 环境
	private lgEglEnv EglEnv = new lgEglEnv();
	//为了便于录像，使用表面窗口时 Surface
	private EGLSurface mWindowSurface = null;
	//渲染程序
	private lgRectangle RectProgram = null;
	//保存窗口尺寸
	private lgSize WinSize = new lgSize();
	//处理窗口反馈
	private SurfaceHolder mHolder = null;
	//录像编码对象
	private lgHwEncoder mHwEncoder = null;
	//编码 Surface
	private EGLSurface mHwEncoderSurface = null;
	/**
	 * Viewport size used when drawing into the encoder surface; both are 0 while no encoder
	 * exists.
	 */
	private int RecWidth = 0,RecHeight = 0;
	private String mRecPath = null;
	
	/**
	 * A non-zero value makes camerasPlay refuse; onPreviewFrame lowers it by one per frame.
	 */
	public int CameraIsBusy = 0;
	// 定义系统所用的照相机
	public Camera mCamera = null;
	SurfaceTexture surfaceTexture =null;

	/**
	 * StartRecTimeNs is taken from the first frame sent to the encoder, and DurRecTimeNs is the
	 * time since then; both are reset to 0 when recording starts and stops.
	 */
	private long StartRecTimeNs,DurRecTimeNs;//开始录像时间 和 当前帧录像事件
	
	public interface lgXxhViewInterface
	{
		//当前 屏幕编辑模式改变（点征 vg 1 - ig 0），可以改变界面显示
		void lgXxhViewCallbackScaleChange(lgXxhView XxhView);
		//屏幕编辑时，发生触摸事件。可以在此添加控制代码。
		void lgXxhViewCallbackTouchEven(lgXxhView XxhView,int Event);
	}
	
	public void setInterface(lgXxhViewInterface mi)
	{
		Interface = mi;
	}
	
	/**
	 * Width and height pair used for both the window size and the buffered frame size.
	 */
	public class lgSize
	{
		//⼦视频当前尺⼨
		int w = 0;
		int h = 0;
		
		public void set(int W, int H) {
			w = W;
			h = H;
		}
	}
	
	public lgXxhView(Context context) {
		super(context);
		init(context);
	}
	public lgXxhView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	/**
	 * If eglInit returns non-zero, EglEnv is set to null and the holder callback is never added,
	 * so surfaceCreated never runs, IsReady stays false and every draw returns early.
	 */
	private void init(Context context)
	{
		int Ret = EglEnv.eglInit();
		if(Ret != 0)
		{
			EglEnv = null;
			return;
		}
		mHolder = this.getHolder();
		mHolder.addCallback(this);
		mBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.filesbg);
		mContext = context;
	}
	
	/**
	 * Last frame size seen by either YUV doFrame; any mismatch reallocates all three plane buffers
	 * before copying.
	 */
	private int oldW = 0,oldH = 0;

	public String getRecPath()
	{
		return(mRecPath);
	}

	/**
	 * 获取录像状态
	 * @return 编码器的录像状态，未创建编码器时为 0
	 */
	public int getRecState(){
		int Ret = 0;
		if(mHwEncoder != null)
			Ret = mHwEncoder.getRecordState();
		return(Ret);
	}
	
	/**
	 * Converts nanoseconds to milliseconds by integer division, e.g. 2,500,000,000 ns gives 2500
	 * ms.
	 */
	public long getRecTimeMs(){
		return(DurRecTimeNs/1000000);
	}
	
	/**
	 * Records without an output path, handing the encoder the caller's callback interface.
	 */
	public int startLRecord(int Width,int Height,lgHwEncoder.lgHwEncoderInterface Interface){
		return(createEncoder(Width,Height, null,Interface));
	}
	
	/**
	 * Records to the given path with no callback interface.
	 */
	public int startARecord(int Width,int Height,String path){
		return(createEncoder(Width,Height, path,null));
	}
	
	/**
	 * Returns -1 if an encoder already exists or the window is not ready, and -2 if the encoder
	 * constructor throws IOException. On success an EGL window surface is made over the encoder's
	 * input surface, which the YUV doFrame methods then render into.
	 */
	public synchronized int createEncoder(int Width,int Height,String path,lgHwEncoder.lgHwEncoderInterface Interface)
	{
	    if(mHwEncoder != null)
	    	return(-1);
	    if(IsReady == false)
	    	return(-1);

		// Timers are zeroed so the next encoded frame becomes the start time.
		StartRecTimeNs = 0;
		DurRecTimeNs = 0;
		mRecPath = null;
		try {
			mHwEncoder = new lgHwEncoder(Width,Height,path);
		} catch (IOException e) {
			e.printStackTrace();
			mHwEncoder = null;
			return(-2);
		}
		mRecPath = path;
		RecWidth = Width;
		RecHeight = Height;
		mHwEncoder.Interface = Interface;
		mHwEncoderSurface = EglEnv.createWindowSurface(mHwEncoder.getInputSurface());
		Log.i("FboSurfaceCreated", "开始录像 Close: " + path);
	    return(0);
	}

	/**
	 * Exceptions from the encoder's destroy are printed and teardown still continues, so the
	 * encoder surface, timers and record size are reset whenever an encoder existed.
	 */
	public void stopRecord()
	{
		synchronized (this){
			if(mHwEncoder == null)
		    	return;
			try {
				mHwEncoder.destroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mHwEncoder = null;
			EglEnv.destroySurface(mHwEncoderSurface);
			mHwEncoderSurface = null;
			StartRecTimeNs = 0;
			DurRecTimeNs = 0;
			RecWidth = 0;
			RecHeight = 0;
			// mRecPath is logged before being cleared, so getRecPath returns null afterwards.
			Log.i(TAG,"停止录像: " + mRecPath);
			mRecPath = null;
		}
	}
	/**
	 * Stops recording and the camera before freeing buffers and EGL, since those steps still use
	 * EglEnv and the preview callback; after this glYUVSize and WinSize are null.
	 */
	public void destroy()
	{
		synchronized (this){
			//录像停止
			stopRecord();
			camerasClose();
			mContext = null;
			mBitmap = null;
	
			glYUVSize = null;
			WinSize = null;
			if(glYBuffer != null)
			{
				glYBuffer.clear();
				glYBuffer = null;
			}
			if(glUBuffer != null)
			{
				glUBuffer.clear();
				glUBuffer = null;
			}
			if(glVBuffer != null)
			{
				glVBuffer.clear();
				glVBuffer = null;
			}
			if(EglEnv != null){
				//--释放窗口EGL
				EglEnv.destroySurface(mWindowSurface);
				EglEnv.destroy();
				EglEnv = null;
			}
			if(RectProgram != null)
			{
				RectProgram.destroy();
				RectProgram = null;
			}
			Log.i(TAG, "destroy: 释放 lgXxhView !");
		}
	}
	
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		synchronized (this){
			if(DrawModel != 0)
				return;
			if(camera == null)
				return;
			if(camera.getParameters() == null)
				return;
			 Camera.Size size = camera.getParameters().getPreviewSize();
			 doFrame(size.width, size.height,data);
			 // Each delivered frame counts down the busy count set by camerasPlay, e.g. 3 becomes
			 // 0 after three frames.
			 if(CameraIsBusy > 0)
				CameraIsBusy--;
		}
	}
	/**
	 * 打开摄像头并开始预览
	 * @param ID 需要打开摄像头 id
	 * @return -1: busy 或打开失败,0:ok
	 */
	@SuppressWarnings("deprecation")
	public int camerasPlay(int ID)
	{
		Camera.Parameters param;
		
		if(CameraIsBusy != 0)
			return -1;
		// Refuses a new open until three preview frames have each lowered this count, or a failed
		// open or camerasClose resets it to 0.
		CameraIsBusy = 3;
		
		synchronized (this){
			if (mCamera != null) {
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
            }
			
			if (surfaceTexture != null) {
				surfaceTexture.release();
				surfaceTexture = null;
            }
			try {
				mCamera = Camera.open(ID);
			} catch (Exception e) {
				Log.e(TAG, "创建相机失败");
			}
			// On a failed open, camera mode is cleared and the busy count released so a later call
			// can retry.
			if(mCamera == null)
			{
				DrawModel = 1;
				CameraIsBusy = 0;
				return -1;
			}
			
			param = mCamera.getParameters();
			Camera.CameraInfo info = new Camera.CameraInfo();
			// degrees stays 0, so a front camera with orientation 270 gives (360-270)%360 = 90,
			// and a back camera with orientation 90 gives 90.
			int degrees=0;
			int num=Camera.getNumberOfCameras();
			Log.i("info", "info "+num+"info orien "+info.orientation);
			for(int i=0;i<num;++i){
			      Camera.getCameraInfo(i, info);
			      Log.i("info", "info "+ info.facing+" orid"+ info.orientation+" facing "+ info.facing);

			    int result;
			    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			      result=(info.orientation+ degrees) % 360;
			     result=(360- result)%360; // compensate the mirror
			   } else { // back-facing
			     result=(info.orientation-degrees+360) % 360;
			     }
			    // Only the opened camera's own info sets the orientation, unless ID 0 forces 180
			    // below.
			    if(i == ID)
			    	mCamera.setDisplayOrientation(result);
			}

			// The supported sizes are only logged, and only when more than one is reported.
			List <Camera.Size> listsize = param.getSupportedPreviewSizes();
			if (listsize.size() > 1) {
				for (int i = 0; i < listsize.size(); i++) {
					Camera.Size size = listsize.get(i);
					Log.e("came listsize", "listsize " + size.width + " h "+size.height);
		              }
		          }

			 param.setPictureFormat(ImageFormat.JPEG);
			 param.setPictureSize(640, 480);
			 // YV12 stores the Y plane, then V, then U; doFrame(int,int,byte[]) copies the planes
			 // in that order.
			 param.setPreviewFormat(ImageFormat.YV12);
			 // For ID 0 this replaces the orientation chosen in the loop above.
			 if(ID == 0)
				mCamera.setDisplayOrientation(180);
			 //每秒20帧，帧率不需要设置太高。
			 param.setPreviewFrameRate(20);
			 param.setPreviewSize(640, 480);
			/**
			 * 设置Camera参数
			 */
			 mCamera.setParameters(param);
			 surfaceTexture = new SurfaceTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
			/**
			 * 设置显示surfaceTexture 对象
			 */
			try {
				mCamera.setPreviewTexture(surfaceTexture);
			} catch (IOException e) {
				e.printStackTrace();
				camerasClose();
				return -1;
			}
			// The callback is set before startPreview so the first frames reach onPreviewFrame.
			mCamera.setPreviewCallback(this);
			mCamera.startPreview();
			
			DrawModel = 0;
		}
		return 0;
	}
	
	/**
	 * 上下翻转 or 左右翻转 or 复原
	 * @param Mode 翻转模式
	 */
	public void setMirror(int Mode)
	{
		if(RectProgram == null)
			return;
		RectProgram.setColorBuf(Mode);
		if(RectProgram.getDrawSelfMode() == 1){
			//--绘制到窗口EGL
			doFrame(mBitmap);
		}
		else if(RectProgram.getDrawSelfMode() == 2){
			//--绘制到窗口EGL
			updateDrawSelf(glYBuffer, glUBuffer, glVBuffer,glYUVSize.w,glYUVSize.h);
		}
	}
	
	/**
	 * Also resets the busy count and returns to bitmap mode, so camerasPlay can be called again at
	 * once.
	 */
	public void camerasClose(){
		
		synchronized (this){
			DrawModel = 1;
			if (mCamera != null) {
	            // 停止预览
	            mCamera.setPreviewCallback(null);
	            mCamera.stopPreview();
	            mCamera.release();
	            mCamera = null;
	        }
			if (surfaceTexture != null) {
            	surfaceTexture.release();
            	surfaceTexture = null;
            }
			CameraIsBusy = 0;
		}
	}
	
	//YUV 帧数据（Y、U、V 顺序）显示
	public void doFrame(LogicWiFi.lgFrameInFo FrameInfo,byte[] data)
	{
		// This mode check is made before taking the lock.
		if(DrawModel != 1)
		{
			return;
		}
		synchronized (this) {
			if(FrameInfo == null)
				return;
			int Width = FrameInfo.Width;
			int Height = FrameInfo.Height;
			
			if(FrameInfo == null || data == null || IsReady == false || mWindowSurface == null || RectProgram == null)
				return;
			if(Width < 0 || Height < 0)
				return;
			
			if(Width != oldW || Height != oldH){
				oldW = Width;
				oldH = Height;	
				glYBuffer = ByteBuffer.allocateDirect(Width*Height);
				glUBuffer = ByteBuffer.allocateDirect((Width*Height)/4);
				glVBuffer = ByteBuffer.allocateDirect((Width*Height)/4);
				glYBuffer.order(ByteOrder.nativeOrder());
				glUBuffer.order(ByteOrder.nativeOrder());
				glVBuffer.order(ByteOrder.nativeOrder());
			}
			
			glYUVSize.set(Width,Height);
	
			glYBuffer.clear();
			glUBuffer.clear();
			glVBuffer.clear();
			glYBuffer.put(data,0, Width*Height);
			glUBuffer.put(data,Width*Height, (Width*Height)/4);
			glVBuffer.put(data,Width*Height+(Width*Height)/4, (Width*Height)/4);
			
			RectProgram.ScaleFit = 0;
			RectProgram.lgScaleX = 1;
			RectProgram.MoveX = 0;
			
			// The encoder surface is drawn before the window; if making it current fails, the
			// method returns and the window is not updated for this frame.
			if(mHwEncoder != null){
				if(mHwEncoder.getRecordState() > 0){
					// Frames are sent to the encoder only while its EncoderCount is below 3, and
					// each sent frame adds one; a frame arriving at 3 is shown in the window but
					// not recorded.
					if(mHwEncoder.EncoderCount < 3)
					{
						long Now = System.nanoTime();
						if(StartRecTimeNs == 0)
							StartRecTimeNs = Now;
						DurRecTimeNs = Now - StartRecTimeNs;
						//--绘制到录像编码器 EGL 编码
						if(EglEnv.makeCurrent(mHwEncoderSurface) == false)
							return;
						//指定渲染区域。
						GLES20.glViewport(0, 0, RecWidth, RecHeight);
						GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);
					    //清除屏幕
					    GLES20.glClearColor(0f, 0f, 0f, 1.0f);
						if(RectProgram != null){
						    RectProgram.drawSelf(glYBuffer, glUBuffer, glVBuffer,Width,Height);
						}
						EglEnv.swapBuffers(mHwEncoderSurface);
						mHwEncoder.EncoderCount++;
					}
				}
			}
			//--绘制到窗口EGL
			if(EglEnv.makeCurrent(mWindowSurface) == false)
				return;
	
			// Binds the default framebuffer so the window draw goes to the screen surface and not
			// to an offscreen framebuffer.
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
			GLES20.glViewport(0, 0, EglEnv.getWidth(mWindowSurface), EglEnv.getHeight(mWindowSurface));
			GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);
		    //清除屏幕
		    GLES20.glClearColor(0f, 0f, 0f, 1.0f);
		    RectProgram.ScaleFit = 0;
		    RectProgram.lgScaleX = 1;
		    RectProgram.MoveX = 0;
		    // Split view: half width per copy, left copy first, then the right one after MoveX
		    // changes.
		    if(EnableVR){
		    	RectProgram.ScaleFit = 2;
		    	RectProgram.lgScaleX = 0.5f;
				RectProgram.MoveX = -0.25f;
		    }
			RectProgram.drawSelf(glYBuffer, glUBuffer, glVBuffer,Width,Height);
			if(EnableVR){
				RectProgram.MoveX = 0.25f;
				RectProgram.drawSelf(glYBuffer, glUBuffer, glVBuffer,Width,Height);
			}
			EglEnv.swapBuffers(mWindowSurface);
		}
	}
	/**
	 * 摄像头 YUV 输出（Y、V、U 顺序）
	 * @param Width 图像宽
	 * @param Height 图像高
	 * @param data YUV 数据
	 */
	public void doFrame(int Width,int Height,byte[] data)
	{
		if(DrawModel != 0)
			return;

		synchronized (this) {
			// Before surfaceCreated, after surfaceDestroyed or after destroy there is nothing to draw on.
			if(IsReady == false || mWindowSurface == null || RectProgram == null)
				return;
			if(Width != oldW || Height != oldH)
			{
				oldW = Width;
				oldH = Height;
				glYBuffer = ByteBuffer.allocateDirect(Width*Height);
				glUBuffer = ByteBuffer.allocateDirect((Width*Height)/4);
				glVBuffer = ByteBuffer.allocateDirect((Width*Height)/4);
				glYBuffer.order(ByteOrder.nativeOrder());
				glUBuffer.order(ByteOrder.nativeOrder());
				glVBuffer.order(ByteOrder.nativeOrder());
			}
			
			glYUVSize.set(Width,Height);
	
			glYBuffer.clear();
			glUBuffer.clear();
			glVBuffer.clear();
			glYBuffer.put(data,0, Width*Height);
			// V follows Y directly: for 640x480 it is read from offset 307200 and U from 384000.
			glVBuffer.put(data, Width*Height, (Width*Height)/4);
			glUBuffer.put(data, Width*Height+(Width*Height)/4, (Width*Height)/4);
			
			RectProgram.ScaleFit = 0;
			RectProgram.lgScaleX = 1;
			RectProgram.MoveX = 0;
			
			if(mHwEncoder != null){
				if(mHwEncoder.getRecordState() > 0){
					if(mHwEncoder.EncoderCount < 3)
					{
						long Now = System.nanoTime();
						if(StartRecTimeNs == 0)
							StartRecTimeNs = Now;
						DurRecTimeNs = Now - StartRecTimeNs;
						//--绘制到录像编码器 EGL 编码
						if(EglEnv.makeCurrent(mHwEncoderSurface) == false)
							return;
						//指定渲染区域。
						GLES20.glViewport(0, 0, RecWidth, RecHeight);
						GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);
					    //清除屏幕
					    GLES20.glClearColor(0f, 0f, 0f, 1.0f);
						if(RectProgram != null){
						    RectProgram.drawSelf(glYBuffer, glUBuffer, glVBuffer,Width,Height);
						}
						EglEnv.swapBuffers(mHwEncoderSurface);
						mHwEncoder.EncoderCount++;
					}
				}
			}
			//--绘制到窗口EGL
			if(EglEnv.makeCurrent(mWindowSurface) == false)
				return;
	
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
			GLES20.glViewport(0, 0, EglEnv.getWidth(mWindowSurface), EglEnv.getHeight(mWindowSurface));
			GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);
		    //清除屏幕
		    GLES20.glClearColor(0f, 0f, 0f, 1.0f);
		    RectProgram.ScaleFit = 0;
		    RectProgram.lgScaleX = 1;
		    RectProgram.MoveX = 0;
		    if(EnableVR){
		    	RectProgram.ScaleFit = 2;
		    	RectProgram.lgScaleX = 0.5f;
				RectProgram.MoveX = -0.25f;
		    }
			RectProgram.drawSelf(glYBuffer, glUBuffer, glVBuffer,Width,Height);
			if(EnableVR){
				RectProgram.MoveX = 0.25f;
				RectProgram.drawSelf(glYBuffer, glUBuffer, glVBuffer,Width,Height);
			}
			EglEnv.swapBuffers(mWindowSurface);
		}
	}
	
	/**
	 * Stores the flag, then redraws the last content the same way setMirror does, so the split
	 * view shows at once; with no program the flag is left unchanged.
	 */
	public void setEnableVR(boolean state)
	{
		if(RectProgram == null)
			return;
		EnableVR = state;
		if(RectProgram.getDrawSelfMode() == 1){
			//--绘制到窗口EGL
			doFrame(mBitmap);
		}
		else if(RectProgram.getDrawSelfMode() == 2){
			//--绘制到窗口EGL
			updateDrawSelf(glYBuffer, glUBuffer, glVBuffer,glYUVSize.w,glYUVSize.h);
		}
	}

	/**
	 * Redraws given buffers into the window only; nothing is sent to the encoder and the stored
	 * frame size is not touched.
	 */
	private void updateDrawSelf(final Buffer FrameYBuf, final Buffer FrameUBuf,
						 final Buffer FrameVBuf,final int Width,final int Height){
		synchronized (this) {
			if(FrameYBuf == null || FrameUBuf == null || FrameVBuf == null)
				return;
			if(IsReady == false || mWindowSurface == null || RectProgram == null)
				return;
			// Rejects the 0x0 size held before any frame has been buffered.
			if(Width < 1 || Height < 1)
				return;
			//--绘制到窗口EGL
			if(EglEnv.makeCurrent(mWindowSurface) == false)
				return;
	
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
			GLES20.glViewport(0, 0, EglEnv.getWidth(mWindowSurface), EglEnv.getHeight(mWindowSurface));
			GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);
		    //清除屏幕
		    GLES20.glClearColor(0f, 0f, 0f, 1.0f);
		    RectProgram.ScaleFit = 0;
		    RectProgram.lgScaleX = 1;
		    RectProgram.MoveX = 0;
		    if(EnableVR){
		    	RectProgram.ScaleFit = 2;
		    	RectProgram.lgScaleX = 0.5f;
				RectProgram.MoveX = -0.25f;
		    }
			RectProgram.drawSelf(FrameYBuf, FrameUBuf, FrameVBuf,Width,Height);
			if(EnableVR){
				RectProgram.MoveX = 0.25f;
				RectProgram.drawSelf(FrameYBuf, FrameUBuf, FrameVBuf,Width,Height);
			}
			EglEnv.swapBuffers(mWindowSurface);
		}
	}
	
	//使用图片 - 作为背景
	public void doFrame(Bitmap bit)
	{
		synchronized (this) {
			if(bit == null || IsReady == false || mWindowSurface == null || RectProgram == null)
				return;
			//--绘制到窗口EGL
			if(EglEnv.makeCurrent(mWindowSurface) == false)
				return;
	
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
			GLES20.glViewport(0, 0, EglEnv.getWidth(mWindowSurface), EglEnv.getHeight(mWindowSurface));
			GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);
		    //清除屏幕
		    GLES20.glClearColor(0f, 0f, 0f, 1.0f);
		    RectProgram.ScaleFit = 0;
		    RectProgram.lgScaleX = 1;
		    RectProgram.MoveX = 0;
		    if(EnableVR){
		    	RectProgram.ScaleFit = 2;
		    	RectProgram.lgScaleX = 0.5f;
				RectProgram.MoveX = -0.25f;
		    }
			RectProgram.drawSelf(bit);
			if(EnableVR){
				RectProgram.MoveX = 0.25f;
				RectProgram.drawSelf(bit);
			}
			EglEnv.swapBuffers(mWindowSurface);
		}
	}


	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if(EglEnv == null)
			return;
		mWindowSurface = EglEnv.createWindowSurface(holder);
		if(EglEnv.makeCurrent(mWindowSurface) == false)
			return;
		// The program of an earlier surface is released while the context is current.
		if(RectProgram != null)
			RectProgram.destroy();
		RectProgram = new lgRectangle(null);
		IsReady = true;
		//--绘制背景
		doFrame(mBitmap);
		Log.i(TAG, "surfaceCreated 创建------");
	}


	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if(EglEnv == null)
			return;
		Log.i(TAG, "surfaceCreated: 设置窗口:w=" + width + "  h=" + height);
		GLES20.glViewport(0, 0, width, height);
		WinSize.set(width,height);
		RectProgram.ViewSizeChanged(width, height);
		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		synchronized (this){
			// Draws stop until surfaceCreated makes a new window surface.
			IsReady = false;
			if(EglEnv != null)
				EglEnv.destroySurface(mWindowSurface);
			mWindowSurface = null;
		}
	}

	
	//fbo------------------------------------------------
	private int mOffscreenTid = -1;
	private int mFramebuffer = -1;
	private int mDepthBuffer = -1;
	/**
	 * Create a framebuffer object and associated objects.  We need a
	 * texture and a depth buffer.
	 */
	private void createFramebuffer(int Width,int Height) {
	    int[] names = new int[1];

	    GLES20.glGenTextures(1, names, 0);
	    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mOffscreenTid = names[0]);
	    
	    // Create texture storage.
	    GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, Width, Height,0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);

	    // Set parameters.  We're probably using non-power-of-two dimensions, so
	    // some values may not be available for use.
	    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_NEAREST);
	    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_LINEAR);
	    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S,GLES20.GL_CLAMP_TO_EDGE);
	    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,GLES20.GL_CLAMP_TO_EDGE);

	    // Create framebuffer object and bind it.
	    GLES20.glGenFramebuffers(1, names, 0);
	    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFramebuffer = names[0]);

	    // Create a depth buffer and bind it.
	    GLES20.glGenRenderbuffers(1, names, 0);
	    GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, mDepthBuffer = names[0]);
	    GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, Width, Height);

	    // Attach the depth buffer and the texture (color buffer) to the framebuffer object.
	    GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT,
	            GLES20.GL_RENDERBUFFER, mDepthBuffer);
	    GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
	            GLES20.GL_TEXTURE_2D, mOffscreenTid, 0);

	    // See if GLES is happy with all this.
	    int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
	    if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
	        throw new RuntimeException("Framebuffer not complete, status=" + status);
	    }

	    // Switch back to the default framebuffer.
	    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
	}

	/**
	 * Releases the objects and textures in this class.
	 */
	private void destroyFramebuffer() {
	    // One array slot is reused for each delete, and each name is reset to -1 so a second call
	    // frees nothing.
	    int[] names = new int[1];
	    if (mOffscreenTid > 0) { // check for tid to detect initialization
	        names[0] = mOffscreenTid;
	        GLES20.glDeleteTextures(1, names, 0);
	        mOffscreenTid = -1;
	    }
	    if (mFramebuffer > 0) {
	        names[0] = mFramebuffer;
	        GLES20.glDeleteFramebuffers(1, names, 0);
	        mFramebuffer = -1;
	    }
	    if (mDepthBuffer > 0) {
	        names[0] = mDepthBuffer;
	        GLES20.glDeleteRenderbuffers(1, names, 0);
	        mDepthBuffer = -1;
	    }
	}
	
}
