package com.renberio.ultradronenew;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helper for lgAVPlayer's thumbnails.
 */
public class lgUtil {
    private static final String TAG = "lgUtil";

    //保存bitmap为JPEG文件，目录不存在时先创建
    public static void SaveBitmap(Bitmap bmp, String fileName)
    {
        File file = new File(fileName);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists())
        {
            dir.mkdirs();
        }
        FileOutputStream fOut = null;
        try
        {
            fOut = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
        }
        catch (IOException e)
        {
            Log.e(TAG, "SaveBitmap: " + fileName, e);
        }
        finally
        {
            if (fOut != null)
            {
                try
                {
                    fOut.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
}
