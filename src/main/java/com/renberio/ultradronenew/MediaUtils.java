package com.renberio.ultradronenew;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a photo or video that the app saved into the phone's shared album. Below Android 10 the
 * files already lie in the shared folders and only need a media scan; from Android 10 on they lie
 * in the app's own folders and are copied through MediaStore.
 */
public class MediaUtils {
    private static final String TAG = "MediaUtils";

    //照片存入相册
    public static void savePictoAlbum(Context context, String path) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
        } else {
            copyToAlbum(context, new File(path), MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    "image/jpeg", Environment.DIRECTORY_PICTURES);
        }
    }

    //录像存入相册，文件不存在或为空时不处理
    public static void saveVideoToAlbumIfNeed(Context context, String path) {
        File file = new File(path);
        if (!file.exists() || file.length() == 0) {
            Log.e(TAG, "saveVideoToAlbumIfNeed: no video at " + path);
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
        } else {
            copyToAlbum(context, file, MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    "video/mp4", Environment.DIRECTORY_MOVIES);
        }
    }

    // Inserts a MediaStore row and writes the file's bytes into it; the row is removed again when
    // the copy fails, so no empty entry stays in the album.
    private static void copyToAlbum(Context context, File file, Uri collection, String mimeType, String dir) {
        ContentResolver resolver = context.getContentResolver();
        InputStream in = null;
        OutputStream out = null;
        Uri uri = null;
        try {
            in = new FileInputStream(file);
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, dir);
            uri = resolver.insert(collection, values);
            if (uri == null) {
                Log.e(TAG, "copyToAlbum: insert failed for " + file);
                return;
            }
            out = resolver.openOutputStream(uri);
            if (out == null) {
                throw new IOException("no output stream for " + uri);
            }
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            out.flush();
        } catch (IOException e) {
            Log.e(TAG, "copyToAlbum: " + file, e);
            if (uri != null) {
                resolver.delete(uri, null, null);
            }
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
