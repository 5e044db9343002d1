package com.renberio.ultradronenew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher, help and settings, each opened the way the launcher opens it. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @After
    public void tearDown() {
        ImageLoader.getInstance().destroy();
    }

    /** Launches MainActivity, clicks one of its buttons and returns the Intent it started. */
    private static Intent clickOnLauncher(int buttonId) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(buttonId).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void launcherRecordsLandscapeSizeAndOpensItsThreeScreens() {
        MainActivity.width = MainActivity.height = 0;
        int[] buttons = {R.id.start_main, R.id.help_info, R.id.setting_btn};
        Class<?>[] screens = {IjkStartActivity.class, HelpActivity.class, SettingActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            assertEquals(screens[i].getName(), clickOnLauncher(buttons[i]).getComponent().getClassName());
        }
        assertEquals(1920, MainActivity.width);
        assertEquals(1080, MainActivity.height);
    }

    @Test
    public void helpShowsThreePagesStepsToTheLastAndGoesBack() throws Exception {
        Activity help = Robolectric.buildActivity(HelpActivity.class, clickOnLauncher(R.id.help_info)).setup().get();
        ViewPager pager = help.findViewById(R.id.help_viewpager);
        assertEquals(3, pager.getAdapter().getCount());

        // The loader decodes on its own threads and posts the result: page 0 shows help1.
        ImageView first = null;
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (pager.getChildAt(i).getLeft() == 0) first = pager.getChildAt(i).findViewById(R.id.help_viewpager_iv);
            }
            if (first != null && first.getDrawable() != null) break;
            Thread.sleep(20);
        }
        assertNotNull(first.getDrawable());
        int help1 = BitmapFactory.decodeResource(help.getResources(), R.drawable.help1).getPixel(2, 2);
        assertEquals(help1, ((BitmapDrawable) first.getDrawable()).getBitmap().getPixel(2, 2));

        int[] expected = {1, 2, 2};
        for (int page : expected) {
            help.findViewById(R.id.nextpage).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(page, pager.getCurrentItem());
        }
        help.findViewById(R.id.helpback_iv).performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void settingSwitchFlipsImageAndStoresIsOn() {
        Activity setting = Robolectric.buildActivity(SettingActivity.class, clickOnLauncher(R.id.setting_btn)).setup().get();
        ImageView on = setting.findViewById(R.id.on);
        assertShows(on, R.drawable.on); // nothing stored yet: on (2)
        int[] stored = {1, 2};
        int[] images = {R.drawable.off, R.drawable.on};
        for (int i = 0; i < stored.length; i++) {
            on.performClick();
            assertShows(on, images[i]);
            assertEquals(stored[i], setting.getSharedPreferences("test_info", Context.MODE_PRIVATE).getInt("isOn", -1));
        }
        setting.findViewById(R.id.settingback_iv).performClick();
        assertTrue(setting.isFinishing());
    }

    private static void assertShows(ImageView view, int drawable) {
        assertSame(view.getResources().getDrawable(drawable, null).getConstantState(),
                view.getDrawable().getConstantState());
    }
}
