package com.zenvevan.newsurfacelib;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.util.Log;

import javax.microedition.khronos.egl.EGLSurface;

/**
 * EGL 环境：一个显示、一个 GLES 2 配置（窗口 + 可录像）、一个上下文，窗口表面和编码器表面共用。
 * The work is done with EGL14; lgXxhView keeps its surfaces as javax EGLSurface, so each EGL14
 * surface is handed out wrapped in an lgEglSurface.
 */
public class lgEglEnv {
	private final static String TAG = "lgEglEnv";

	private EGLDisplay mDisplay = null;
	private EGLConfig mConfig = null;
	private EGLContext mContext = null;

	/**
	 * The surface lgXxhView holds: a javax EGLSurface carrying the EGL14 one.
	 */
	static class lgEglSurface extends EGLSurface {
		final android.opengl.EGLSurface mSurface;

		lgEglSurface(android.opengl.EGLSurface surface) {
			mSurface = surface;
		}
	}

	/**
	 * 初始化 EGL
	 * @return 0 成功；失败时为出错步骤的 EGL 错误码（非 0）
	 */
	public int eglInit() {
		try {
			mDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
			if (mDisplay == null || mDisplay == EGL14.EGL_NO_DISPLAY)
				return fail("eglGetDisplay");
			int[] version = new int[2];
			if (!EGL14.eglInitialize(mDisplay, version, 0, version, 1))
				return fail("eglInitialize");
			int[] attribs = {
					EGL14.EGL_RED_SIZE, 8,
					EGL14.EGL_GREEN_SIZE, 8,
					EGL14.EGL_BLUE_SIZE, 8,
					EGL14.EGL_ALPHA_SIZE, 8,
					EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
					EGL14.EGL_SURFACE_TYPE, EGL14.EGL_WINDOW_BIT,
					// the same config serves the MediaCodec input surface
					EGLExt.EGL_RECORDABLE_ANDROID, 1,
					EGL14.EGL_NONE
			};
			EGLConfig[] configs = new EGLConfig[1];
			int[] num = new int[1];
			if (!EGL14.eglChooseConfig(mDisplay, attribs, 0, configs, 0, 1, num, 0) || num[0] < 1 || configs[0] == null)
				return fail("eglChooseConfig");
			mConfig = configs[0];
			int[] ctxAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
			mContext = EGL14.eglCreateContext(mDisplay, mConfig, EGL14.EGL_NO_CONTEXT, ctxAttribs, 0);
			if (mContext == null || mContext == EGL14.EGL_NO_CONTEXT)
				return fail("eglCreateContext");
		} catch (RuntimeException e) {
			Log.e(TAG, "eglInit: " + e);
			destroy();
			return -1;
		}
		return 0;
	}

	private int fail(String step) {
		int err = EGL14.eglGetError();
		Log.e(TAG, step + " failed: 0x" + Integer.toHexString(err));
		destroy();
		return err != 0 ? err : -1;
	}

	/**
	 * 创建窗口表面
	 * @param window SurfaceHolder、Surface（如编码器输入 Surface）
	 * @return 表面，失败为 null
	 */
	public EGLSurface createWindowSurface(Object window) {
		if (mDisplay == null || mConfig == null)
			return null;
		try {
			int[] attribs = {EGL14.EGL_NONE};
			android.opengl.EGLSurface surface = EGL14.eglCreateWindowSurface(mDisplay, mConfig, window, attribs, 0);
			if (surface == null || surface == EGL14.EGL_NO_SURFACE) {
				Log.e(TAG, "eglCreateWindowSurface failed: 0x" + Integer.toHexString(EGL14.eglGetError()));
				return null;
			}
			return new lgEglSurface(surface);
		} catch (RuntimeException e) {
			// EGL14 takes a Surface, SurfaceHolder, SurfaceView or SurfaceTexture only
			Log.e(TAG, "createWindowSurface: " + e);
			return null;
		}
	}

	private static android.opengl.EGLSurface unwrap(EGLSurface surface) {
		if (surface instanceof lgEglSurface)
			return ((lgEglSurface) surface).mSurface;
		return null;
	}

	public boolean makeCurrent(EGLSurface surface) {
		android.opengl.EGLSurface s = unwrap(surface);
		if (s == null || mDisplay == null || mContext == null)
			return false;
		try {
			return EGL14.eglMakeCurrent(mDisplay, s, s, mContext);
		} catch (RuntimeException e) {
			Log.e(TAG, "makeCurrent: " + e);
			return false;
		}
	}

	/**
	 * 显示（或送入编码器）当前帧。
	 * lgXxhView draws from the UI thread (surface callbacks, mirror and VR redraws, camera preview)
	 * and from the drone stream's thread; a context can be current on one thread only, so it is let
	 * go after each frame and the next makeCurrent works from either thread.
	 */
	public boolean swapBuffers(EGLSurface surface) {
		android.opengl.EGLSurface s = unwrap(surface);
		if (s == null || mDisplay == null)
			return false;
		try {
			boolean ok = EGL14.eglSwapBuffers(mDisplay, s);
			EGL14.eglMakeCurrent(mDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
			return ok;
		} catch (RuntimeException e) {
			Log.e(TAG, "swapBuffers: " + e);
			return false;
		}
	}

	public int getWidth(EGLSurface surface) {
		return query(surface, EGL14.EGL_WIDTH);
	}

	public int getHeight(EGLSurface surface) {
		return query(surface, EGL14.EGL_HEIGHT);
	}

	private int query(EGLSurface surface, int what) {
		android.opengl.EGLSurface s = unwrap(surface);
		if (s == null || mDisplay == null)
			return 0;
		int[] value = new int[1];
		try {
			if (EGL14.eglQuerySurface(mDisplay, s, what, value, 0))
				return value[0];
		} catch (RuntimeException e) {
			Log.e(TAG, "eglQuerySurface: " + e);
		}
		return 0;
	}

	public void destroySurface(EGLSurface surface) {
		android.opengl.EGLSurface s = unwrap(surface);
		if (s == null || mDisplay == null)
			return;
		try {
			EGL14.eglDestroySurface(mDisplay, s);
		} catch (RuntimeException e) {
			Log.e(TAG, "destroySurface: " + e);
		}
	}

	/**
	 * 释放上下文和显示
	 */
	public void destroy() {
		if (mDisplay == null)
			return;
		try {
			EGL14.eglMakeCurrent(mDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
			if (mContext != null)
				EGL14.eglDestroyContext(mDisplay, mContext);
			EGL14.eglReleaseThread();
			EGL14.eglTerminate(mDisplay);
		} catch (RuntimeException e) {
			Log.e(TAG, "destroy: " + e);
		}
		mDisplay = null;
		mConfig = null;
		mContext = null;
	}
}
