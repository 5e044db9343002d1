/*
 * Builds a GLES 2 program from a shared vertex shader and a given fragment shader, then draws a
 * textured quad with it: either three 8-bit YUV 4:2:0 planes converted to RGB in the shader, or an
 * Android Bitmap. lgRectangle owns two lgProgram instances, four texture names and two direct
 * float buffers, all created in its constructor while the caller's EGL context is current. Each
 * drawSelf call uploads its pixels and binds its samplers, then hands off to drawQuad, which sets
 * the scale and offset uniforms and the vertex arrays and draws a four-vertex strip. setColorBuf
 * rewrites the shared texture-coordinate buffer in place, and ViewSizeChanged supplies the view
 * size that aspect fitting needs.
 */
package com.zenvevan.newsurfacelib;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * GLES 2 着色程序：共用的顶点着色器 + 给定的片元着色器。
 * A program that failed to compile or link has Program 0 and draws nothing.
 */
public class lgProgram {
	private final static String TAG = "lgProgram";

	// 矩形顶点 (x, y) 乘以 uScale 再平移 uMove
	private final static String VERTEX_SHADER =
			"attribute vec2 aPosition;\n" +
			"attribute vec2 aTexCoord;\n" +
			"uniform vec2 uScale;\n" +
			"uniform vec2 uMove;\n" +
			"varying vec2 vTexCoord;\n" +
			"void main() {\n" +
			"    gl_Position = vec4(aPosition * uScale + uMove, 0.0, 1.0);\n" +
			"    vTexCoord = aTexCoord;\n" +
			"}\n";

	/**
	 * Program 0 marks a failed build, and both drawSelf methods test it before drawing; the four
	 * locations stay -1 unless linking succeeded.
	 */
	int Program = 0;
	int aPosition = -1, aTexCoord = -1, uScale = -1, uMove = -1;

	lgProgram(String fragmentShader) {
		int vs = loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
		int fs = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);
		// If either shader failed, Program keeps 0 and no program object is created.
		if (vs != 0 && fs != 0) {
			int program = GLES20.glCreateProgram();
			if (program != 0) {
				GLES20.glAttachShader(program, vs);
				GLES20.glAttachShader(program, fs);
				GLES20.glLinkProgram(program);
				int[] status = new int[1];
				GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
				// On a failed link the program is deleted and 0 is stored, so callers see one
				// failure value for compile, create and link errors.
				if (status[0] != GLES20.GL_TRUE) {
					Log.e(TAG, "link: " + GLES20.glGetProgramInfoLog(program));
					GLES20.glDeleteProgram(program);
					program = 0;
				}
			}
			Program = program;
		}
		// 链接后着色器对象不再需要
		if (vs != 0)
			GLES20.glDeleteShader(vs);
		if (fs != 0)
			GLES20.glDeleteShader(fs);
		// Attribute and transform-uniform locations are cached once; sampler uniforms are looked
		// up by name through uniform() at draw time.
		if (Program != 0) {
			aPosition = GLES20.glGetAttribLocation(Program, "aPosition");
			aTexCoord = GLES20.glGetAttribLocation(Program, "aTexCoord");
			uScale = GLES20.glGetUniformLocation(Program, "uScale");
			uMove = GLES20.glGetUniformLocation(Program, "uMove");
		}
	}

	/**
	 * Returns 0 when the shader cannot be created or does not compile, after logging the driver's
	 * info log.
	 */
	private static int loadShader(int type, String source) {
		int shader = GLES20.glCreateShader(type);
		if (shader == 0)
			return 0;
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		int[] status = new int[1];
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
		if (status[0] != GLES20.GL_TRUE) {
			Log.e(TAG, "compile: " + GLES20.glGetShaderInfoLog(shader));
			GLES20.glDeleteShader(shader);
			return 0;
		}
		return shader;
	}

	int uniform(String name) {
		return GLES20.glGetUniformLocation(Program, name);
	}

	/**
	 * Resetting Program to 0 makes later drawSelf calls return early and a second destroy do
	 * nothing.
	 */
	void destroy() {
		if (Program != 0)
			GLES20.glDeleteProgram(Program);
		Program = 0;
	}

	/**
	 * 纹理矩形：YUV 4:2:0 三平面（片元着色器转 RGB）或 Bitmap 画到当前视口。
	 */
	public static class lgRectangle {
		// YUV（BT.601，视频电平）转 RGB
		private final static String YUV_SHADER =
				"precision mediump float;\n" +
				"varying vec2 vTexCoord;\n" +
				"uniform sampler2D uTexY;\n" +
				"uniform sampler2D uTexU;\n" +
				"uniform sampler2D uTexV;\n" +
				"void main() {\n" +
				"    float y = 1.1644 * (texture2D(uTexY, vTexCoord).r - 0.0625);\n" +
				"    float u = texture2D(uTexU, vTexCoord).r - 0.5;\n" +
				"    float v = texture2D(uTexV, vTexCoord).r - 0.5;\n" +
				"    gl_FragColor = vec4(y + 1.5960 * v, y - 0.3918 * u - 0.8130 * v, y + 2.0172 * u, 1.0);\n" +
				"}\n";
		private final static String RGBA_SHADER =
				"precision mediump float;\n" +
				"varying vec2 vTexCoord;\n" +
				"uniform sampler2D uTex;\n" +
				"void main() {\n" +
				"    gl_FragColor = texture2D(uTex, vTexCoord);\n" +
				"}\n";

		// 三角形带：左下、右下、左上、右上
		private final static float[] VERTEX = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
		// 图像第一行（上）在 t = 0
		private final static float[] TEX_NORMAL = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};
		// 上下翻转
		private final static float[] TEX_FLIP_V = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};
		// 左右翻转
		private final static float[] TEX_FLIP_H = {1f, 1f, 0f, 1f, 1f, 0f, 0f, 0f};

		/** 0: 拉伸铺满区域; 2: 保持图像宽高比 */
		public int ScaleFit = 0;
		/** 区域宽度占视图宽度的比例（VR 时 0.5） */
		public float lgScaleX = 1;
		/** 区域中心水平偏移，单位为视图宽度（VR 左 -0.25，右 +0.25） */
		public float MoveX = 0;

		/** Texture coordinates of the current mirror mode (setColorBuf). */
		float[] TexCoord = TEX_NORMAL;

		/**
		 * These stay 0 until ViewSizeChanged runs, and while they are 0 drawQuad skips aspect
		 * fitting and stretches.
		 */
		private int ViewWidth = 0, ViewHeight = 0;
		private int DrawSelfMode = 0;
		private final lgProgram mYuvProgram;
		private final lgProgram mRgbaProgram;
		// Y, U, V, Bitmap
		private final int[] mTextures = new int[4];
		/**
		 * GL reads client-side vertex arrays straight from memory, so these are direct buffers in
		 * native byte order.
		 */
		private final FloatBuffer mVertexBuf;
		private final FloatBuffer mTexBuf;

		/**
		 * 需在 EGL 上下文为当前时创建。
		 * @param context not needed (the shaders are built in); lgXxhView passes null
		 */
		public lgRectangle(Context context) {
			mVertexBuf = floatBuffer(VERTEX);
			// Field initialisers run before this body, so TexCoord is still TEX_NORMAL here.
			mTexBuf = floatBuffer(TexCoord);
			mYuvProgram = new lgProgram(YUV_SHADER);
			mRgbaProgram = new lgProgram(RGBA_SHADER);
			// Linear filtering with no mipmaps and clamp-to-edge wrapping let GLES 2 sample
			// textures whose sides are not powers of two; other settings would leave such textures
			// incomplete.
			GLES20.glGenTextures(mTextures.length, mTextures, 0);
			for (int tex : mTextures) {
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex);
				GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
				GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
				GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
				GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
			}
			// Unbinding keeps later texture calls from changing the last texture set up here.
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		}

		private static FloatBuffer floatBuffer(float[] values) {
			FloatBuffer buf = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
			buf.put(values);
			// put advances the position, and glVertexAttribPointer reads from the current
			// position, so it is rewound to 0.
			buf.position(0);
			return buf;
		}

		/**
		 * 1: 最后绘制的是 Bitmap; 2: 最后绘制的是 YUV; 0: 尚未绘制
		 */
		public int getDrawSelfMode() {
			return DrawSelfMode;
		}

		/**
		 * 翻转模式
		 * @param mode 0 复原, 1 上下翻转, 2 左右翻转
		 */
		public void setColorBuf(int mode) {
			// Any mode other than 1 or 2 restores the normal mapping.
			if (mode == 1)
				TexCoord = TEX_FLIP_V;
			else if (mode == 2)
				TexCoord = TEX_FLIP_H;
			else
				TexCoord = TEX_NORMAL;
			// Each table holds eight floats, and the buffer is always left at position 0, so every
			// put overwrites the whole buffer in place.
			mTexBuf.put(TexCoord);
			mTexBuf.position(0);
		}

		public void ViewSizeChanged(int w, int h) {
			ViewWidth = w;
			ViewHeight = h;
		}

		/**
		 * YUV 4:2:0 三平面显示，U、V 为 Y 的四分之一
		 */
		public void drawSelf(Buffer y, Buffer u, Buffer v, int width, int height) {
			// Only null planes and sizes below 1 are rejected; the buffers must still hold enough
			// bytes for the sizes given.
			if (mYuvProgram.Program == 0 || y == null || u == null || v == null || width < 1 || height < 1)
				return;
			GLES20.glUseProgram(mYuvProgram.Program);
			// 平面宽度不一定是 4 的倍数
			GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
			upload(0, y, width, height);
			// For a 1280x720 frame this uploads Y at 1280x720 and U and V at 640x360 each, on
			// texture units 0, 1 and 2.
			upload(1, u, width / 2, height / 2);
			upload(2, v, width / 2, height / 2);
			// The sampler values match the unit each plane was uploaded to.
			GLES20.glUniform1i(mYuvProgram.uniform("uTexY"), 0);
			GLES20.glUniform1i(mYuvProgram.uniform("uTexU"), 1);
			GLES20.glUniform1i(mYuvProgram.uniform("uTexV"), 2);
			drawQuad(mYuvProgram, width, height);
			DrawSelfMode = 2;
		}

		private void upload(int unit, Buffer plane, int w, int h) {
			// the caller leaves the position after its put()
			plane.position(0);
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextures[unit]);
			// GL_LUMINANCE stores one byte per pixel, and the shader reads it back through the red
			// channel.
			GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, w, h, 0,
					GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, plane);
		}

		/**
		 * Bitmap 显示（背景图）
		 */
		public void drawSelf(Bitmap bit) {
			// A recycled Bitmap has no pixels left to upload, so it is skipped.
			if (mRgbaProgram.Program == 0 || bit == null || bit.isRecycled())
				return;
			GLES20.glUseProgram(mRgbaProgram.Program);
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextures[3]);
			try {
				GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bit, 0);
			} catch (IllegalArgumentException e) {
				Log.e(TAG, "texImage2D: " + e);
				return;
			}
			GLES20.glUniform1i(mRgbaProgram.uniform("uTex"), 0);
			drawQuad(mRgbaProgram, bit.getWidth(), bit.getHeight());
			DrawSelfMode = 1;
		}

		private void drawQuad(lgProgram program, int picWidth, int picHeight) {
			// The area is lgScaleX of the view wide and the view high, centred MoveX view widths
			// off the middle (NDC spans 2 view widths).
			float sx = lgScaleX, sy = 1f;
			if (ScaleFit == 2 && ViewWidth > 0 && ViewHeight > 0 && lgScaleX > 0) {
				float area = lgScaleX * ViewWidth / ViewHeight;
				float pic = (float) picWidth / picHeight;
				if (pic > area)
					sy = area / pic;
				else
					sx = lgScaleX * pic / area;
			}
			GLES20.glUniform2f(program.uScale, sx, sy);
			// MoveX -0.25 becomes -0.5 in clip space, the centre of the left half.
			GLES20.glUniform2f(program.uMove, MoveX * 2f, 0f);
			// The arrays are enabled only for this draw and disabled afterwards, so other drawing
			// in the same context does not read these buffers.
			GLES20.glEnableVertexAttribArray(program.aPosition);
			GLES20.glVertexAttribPointer(program.aPosition, 2, GLES20.GL_FLOAT, false, 0, mVertexBuf);
			GLES20.glEnableVertexAttribArray(program.aTexCoord);
			GLES20.glVertexAttribPointer(program.aTexCoord, 2, GLES20.GL_FLOAT, false, 0, mTexBuf);
			// Four vertices in strip order make the two triangles bottom-left, bottom-right,
			// top-left and bottom-right, top-left, top-right.
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
			GLES20.glDisableVertexAttribArray(program.aPosition);
			GLES20.glDisableVertexAttribArray(program.aTexCoord);
		}

		/**
		 * 释放程序和纹理（需在 EGL 上下文为当前时调用才会真正释放）
		 */
		public void destroy() {
			mYuvProgram.destroy();
			mRgbaProgram.destroy();
			GLES20.glDeleteTextures(mTextures.length, mTextures, 0);
		}
	}
}
