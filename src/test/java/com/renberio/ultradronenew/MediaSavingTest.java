package com.renberio.ultradronenew;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.provider.MediaStore;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenvevan.utils.MediaScannerNotifier;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Issue 4's helpers: lgUtil.SaveBitmap, MediaUtils' album copy, MediaScannerNotifier. */
@RunWith(RobolectricTestRunner.class)
public class MediaSavingTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        ImageLoader.getInstance().destroy();
    }

    @Test
    public void saveBitmapWritesDecodableJpegInNewFolder() {
        Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.RED);
        String path = new File(tmp.getRoot(), "thumbs/new/p.jpg").getPath();
        lgUtil.SaveBitmap(bmp, path);

        BitmapFactory.Options opts = new BitmapFactory.Options();
        Bitmap read = BitmapFactory.decodeFile(path, opts);
        assertEquals("image/jpeg", opts.outMimeType);
        assertEquals(40, read.getWidth());
        assertEquals(30, read.getHeight());
        assertTrue(Color.red(read.getPixel(20, 15)) > 240 && Color.green(read.getPixel(20, 15)) < 16);
    }

    @Test
    public void albumCopyInsertsPhotoAndVideoButSkipsMissingOrEmptyVideo() throws Exception {
        File photo = tmp.newFile("a.jpg");
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3};
        Files.write(photo.toPath(), bytes);
        File video = tmp.newFile("v.mp4");
        Files.write(video.toPath(), new byte[]{9, 9});

        MediaUtils.savePictoAlbum(context, photo.getPath());
        MediaUtils.saveVideoToAlbumIfNeed(context, video.getPath());
        MediaUtils.saveVideoToAlbumIfNeed(context, tmp.newFile("empty.mp4").getPath());
        MediaUtils.saveVideoToAlbumIfNeed(context, new File(tmp.getRoot(), "gone.mp4").getPath());

        ContentResolver resolver = context.getContentResolver();
        // Robolectric's MediaStore keeps one table for all kinds: tell them apart by mime type
        try (Cursor c = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.MediaColumns.MIME_TYPE + "=?", new String[]{"image/jpeg"}, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("a.jpg", c.getString(c.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)));
            long id = c.getLong(c.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
            try (InputStream in = resolver.openInputStream(
                    ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id))) {
                assertArrayEquals(bytes, in.readAllBytes());
            }
        }
        try (Cursor c = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.MediaColumns.MIME_TYPE + "=?", new String[]{"video/mp4"}, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("v.mp4", c.getString(c.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)));
        }
    }

    @Test
    public void scanNotifierCallsBackForScannedFile() throws Exception {
        File photo = tmp.newFile("s.jpg");
        CountDownLatch done = new CountDownLatch(1);
        new MediaScannerNotifier(context, photo.getPath(), done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }
}
