/*
 * Keeps the app's storage folder paths and the helpers that write and measure captured media. The
 * four folder paths are built once, when the class loads, from the external storage root plus a
 * fixed suffix, and the getters hand them out. savePicture names a capture from the current
 * second, using the static last_time and same_time_count to keep names in one second apart. It
 * then passes the bitmap to write_bitmap, which creates the folder and writes a full-quality JPEG.
 * The other methods are independent helpers for storage size, decoding raw resources, small cover
 * images, file size and video thumbnails.
 */
package com.renberio.ultradronenew;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.os.StatFs;

import com.zenvevan.utils.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileManageSys {
	public static final String DCIM_PATH = "/Slipstream Wifi/LOCAL/Slipstream Wifi-PHOTO/";
	public static final String VIDEO_PATH = "/Slipstream Wifi/LOCAL/Slipstream Wifi-VIDEO/";
	/**
	 * Resolved once at class load. Every suffix ends with a slash because the writers join folder
	 * and file name by plain string concatenation.
	 */
	private static String snapshot_path = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ DCIM_PATH;// 图片保存路径
	private static String record_path = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ VIDEO_PATH;// 视频保存路径
	public static final String SD_DCIM_PATH = "/Slipstream Wifi/SDCARD/Slipstream Wifi-PHOTO/";
	public static final String SD_VIDEO_PATH = "/Slipstream Wifi/SDCARD/Slipstream Wifi-VIDEO/";
	private static String sd_snapshot_path = Environment.getExternalStorageDirectory().getAbsolutePath()+SD_DCIM_PATH;
	private static String sd_record_path = Environment.getExternalStorageDirectory().getAbsolutePath()+SD_VIDEO_PATH;
	/**
	 * Gives a 14-digit stamp from year down to second, which savePicture uses as the file name.
	 */
	public static SimpleDateFormat fileNameFormat = new SimpleDateFormat(
			"yyyyMMddHHmmss");
	/**
	 * The stamp of the latest savePicture call and how many later calls shared it; together they
	 * build the suffix for captures within one second.
	 */
	private static String last_time = null;
	private static int same_time_count = 0;

	public static String get_snapshot_path() {
		return snapshot_path;
	}

	public static String get_record_path() {
		return record_path;
	}
	
	public static String get_sdsnapshot_path(){
		return sd_snapshot_path;
	}
	
	public static String get_sdrecord_path(){
		return sd_record_path;
	}

	public static long get_available_size() {
		StatFs fs = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		// Free space in whole megabytes, with four blocks left out of the count. Example:
		// 4096-byte blocks with 1,000,000 available give 4096 × 999,996 / 1024 / 1024 = 3906 after
		// integer division. The 4L literal makes the product a long, so it does not overflow int.
		return fs.getBlockSize() * (fs.getAvailableBlocks() - 4L) / 1024 / 1024;
	}

	public static long get_total_size() {
		StatFs fs = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		// The cast to long comes before the multiply, so block size times block count does not
		// overflow int. The result is total megabytes, truncated.
		return (long) fs.getBlockSize() * fs.getBlockCount() / 1024 / 1024;
	}

	/**
	 * 缓存读取图片
	 * 
	 * @param context
	 * @param resId
	 * @return
	 */
	public static Bitmap ReadBitmapById(Context context, int resId) {
		// RGB_565 stores two bytes per pixel and no alpha, half the memory of ARGB_8888.
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		InputStream is = context.getResources().openRawResource(resId);
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
		try {
			// The stream is closed after decoding. If closing fails, the error is printed and the
			// decoded bitmap is still returned.
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 拍摄图片
	 * 
	 * @param bitmap
	 * @return
	 */
	public static boolean savePicture(Context context, Bitmap bitmap) {
		// A null bitmap returns false before the name counter is touched.
		if (bitmap == null) {
			System.out.println("-----bitmap null -----------");
			return false;
		}
		String file_name;
		Date now = new Date();
		String time = fileNameFormat.format(now);
		// A second capture within the same second gets "1" appended, a third "2", and so on.
		if (time.equals(last_time)) {
			file_name = time + (++same_time_count);
		} else {
			// A new second resets the counter, so the suffix sequence starts again at 1 on the
			// next repeat.
			last_time = time;
			same_time_count = 0;
			file_name = time;
		}
		// Reports whether the file was written.
		return write_bitmap(snapshot_path, context, bitmap, file_name + ".jpg");
	}

	/**
	 * 写入bitmap文件
	 * 
	 * @param path
	 * @param context
	 * @param bitmap
	 * @param name
	 * @return
	 */
	public static boolean write_bitmap(String path, Context context,
			Bitmap bitmap, String name) {
		boolean result = false;
		// path must end with a separator, as all of the class's folder constants do, because the
		// file is built as path + name.
		File dir = new File(path);
		// mkdirs creates the missing parent folders too.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// 创建文件夹

		File file = new File(path + name);
		try {
			// createNewFile keeps an existing file, and the FileOutputStream below then truncates
			// it. A failure here is ignored; the open below decides.
			file.createNewFile();
		} catch (IOException e1) {
		}
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		try {
			// Quality 100 is the highest JPEG setting. result becomes true once compress returns
			// without throwing.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);

			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Flush and close errors are printed but do not change result.
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 写入预览图
	 * 
	 * @param path
	 * @param context
	 * @param bitmap
	 * @param name
	 */
	public static void write_cover(String path, Context context, Bitmap bitmap,
			String name) {
		// Unlike write_bitmap, this creates no folder. path must already exist, or the open below
		// fails and the method returns with nothing written.
		File file = new File(path + name);
		System.out.println("------------save: " + file.getPath());
		try {
			file.createNewFile();
		} catch (IOException e1) {
		}
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		try {
			// Quality 15 keeps the preview file small at the cost of detail.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 15, fOut);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static long getFileSize(File file) {
		long size = 0;
		// Returns 0 for a missing file, after logging it, and also when opening or reading fails.
		if (file.exists()) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
				size = fis.available();
				fis.close();
			} catch (Exception e) {

			}
		} else {
			// 如果文件不存在，给日志文件提供错误信息
			LogUtil.e("获取文件大小", "文件不存在!", true);
		}
		return size;
	}

	// 获取视频文件截图
	public static Bitmap getVideoThumbnail(String filePath, int width,
			int height, int kind) {
		Bitmap bitmap = null;
		// Takes a frame at the size class given by kind, then scales and crops it to width ×
		// height. OPTIONS_RECYCLE_INPUT frees the intermediate frame.
		bitmap = ThumbnailUtils.createVideoThumbnail(filePath, kind);
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bitmap;
	}
}
