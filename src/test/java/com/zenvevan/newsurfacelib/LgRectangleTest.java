package com.zenvevan.newsurfacelib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J16: the mirror menu's modes pick the texture coordinates lgRectangle draws with. */
@RunWith(RobolectricTestRunner.class)
public class LgRectangleTest {

    @After
    public void tearDown() {
        ImageLoader.getInstance().destroy();
    }

    /** 1 flips top to bottom (t to 1 - t), 2 left to right (s to 1 - s), 0 restores. */
    @Test
    public void mirrorModesFlipTheTexture() {
        lgProgram.lgRectangle rect = new lgProgram.lgRectangle(null);
        float[] normal = rect.TexCoord.clone();
        rect.setColorBuf(1);
        float[] v = rect.TexCoord.clone();
        rect.setColorBuf(2);
        float[] h = rect.TexCoord.clone();
        rect.setColorBuf(0);
        assertArrayEquals(normal, rect.TexCoord, 0f);
        for (int i = 0; i < normal.length; i += 2) {
            assertEquals(normal[i], v[i], 0f);
            assertEquals(1 - normal[i + 1], v[i + 1], 0f);
            assertEquals(1 - normal[i], h[i], 0f);
            assertEquals(normal[i + 1], h[i + 1], 0f);
        }
    }
}
