/*
 * Drives the launcher, help and settings screens under Robolectric, reaching help and settings
 * through the Intent the launcher's own button starts, via clickOnLauncher. Each test builds fresh
 * activities, while MainActivity's static width and height and the ImageLoader singleton are
 * shared across tests, so the first is reset inside its test and the second after each one.
 */
package com.renberio.ultradronenew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The launcher, help and settings, each opened the way the launcher opens it. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @After
    public void tearDown() {
        // The help pages load pictures through this singleton; destroying it after every test
        // stops its threads and drops its configuration, so no test inherits another's loader.
        ImageLoader.getInstance().destroy();
    }

    /** Launches MainActivity, clicks one of its buttons and returns the Intent it started. */
    private static Intent clickOnLauncher(int buttonId) {
        // setup() runs the whole create-to-resume sequence, so the button is live; the returned
        // Intent is null if the click started nothing.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(buttonId).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void launcherRecordsLandscapeSizeAndOpensItsThreeScreens() {
        // Zeroing the static fields first means the 1920 and 1080 checks below can only pass if
        // launching MainActivity wrote them.
        MainActivity.width = MainActivity.height = 0;
        int[] buttons = {R.id.start_main, R.id.help_info, R.id.setting_btn};
        Class<?>[] screens = {IjkStartActivity.class, HelpActivity.class, SettingActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // buttons and screens are paired by index, so the two arrays must stay in the same
            // order.
            assertEquals(screens[i].getName(), clickOnLauncher(buttons[i]).getComponent().getClassName());
        }
        assertEquals(1920, MainActivity.width);
        assertEquals(1080, MainActivity.height);
    }

    @Test
    @Config(qualifiers = "w800dp-h480dp-land-hdpi")
    public void launcherButtonsFitOnAPhone() {
        // With 800dp by 480dp at hdpi (1.5x) the window is about 1200 px wide, and each button
        // must lie wholly within 0..width.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int width = main.getWindow().getDecorView().getWidth();
        int[] at = new int[2];
        for (int id : new int[]{R.id.help_info, R.id.start_main, R.id.setting_btn}) {
            View b = main.findViewById(id);
            b.getLocationInWindow(at);
            assertTrue(main.getResources().getResourceEntryName(id), at[0] >= 0 && at[0] + b.getWidth() <= width);
        }
    }

    @Test
    public void helpShowsThreePagesStepsToTheLastAndGoesBack() throws Exception {
        // HelpActivity is built from the launcher's own Intent, so any extras it reads are the
        // real ones.
        Activity help = Robolectric.buildActivity(HelpActivity.class, clickOnLauncher(R.id.help_info)).setup().get();
        ViewPager pager = help.findViewById(R.id.help_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertPageShows(pager, 0, R.drawable.help1);

        help.findViewById(R.id.nextpage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        // From page 2, nextpage is expected to leave the pager where it is, which the click below
        // checks.
        pager.setCurrentItem(2, true);               // a swipe on: the last page keeps its own picture
        shadowOf(Looper.getMainLooper()).idle();
        assertPageShows(pager, 2, R.drawable.help3);
        help.findViewById(R.id.nextpage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        help.findViewById(R.id.helpback_iv).performClick();
        assertTrue(help.isFinishing());
    }

    /** Checks the picture on that page once the loader, which decodes on its own threads, is done with it. */
    private static void assertPageShows(ViewPager pager, int page, int drawable) throws InterruptedException {
        ImageView image = null;
        // Polls every 20 ms for up to 10 s, idling the main looper so the loader's results reach
        // the views.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < pager.getChildCount(); i++) {
                // ViewPager lays pages side by side, so page 2 of a 1200 px pager sits at left
                // 2400; this picks that page's child.
                if (pager.getChildAt(i).getLeft() == page * pager.getWidth())
                    image = pager.getChildAt(i).findViewById(R.id.help_viewpager_iv);
            }
            // Stops only once the loader no longer has a URI pending for the view, so the drawable
            // is final and not a placeholder.
            if (image != null && image.getDrawable() != null
                    && ImageLoader.getInstance().getLoadingUriForView(image) == null) break;
        }
        // sameAs compares pixels, so the page must show exactly the decoded resource.
        assertTrue(BitmapFactory.decodeResource(pager.getResources(), drawable)
                .sameAs(((BitmapDrawable) image.getDrawable()).getBitmap()));
    }

    @Test
    public void settingSwitchFlipsImageAndStoresIsOn() {
        Activity setting = Robolectric.buildActivity(SettingActivity.class, clickOnLauncher(R.id.setting_btn)).setup().get();
        ImageView on = setting.findViewById(R.id.on);
        assertShows(on, R.drawable.on); // nothing stored yet: on (2)
        // Clicks alternate the switch: first to 1 with the off image, then back to 2 with the on
        // image.
        int[] stored = {1, 2};
        int[] images = {R.drawable.off, R.drawable.on};
        for (int i = 0; i < stored.length; i++) {
            on.performClick();
            assertShows(on, images[i]);
            // The -1 default makes a missing key fail rather than pass as 1 or 2.
            assertEquals(stored[i], setting.getSharedPreferences("test_info", Context.MODE_PRIVATE).getInt("isOn", -1));
        }
        setting.findViewById(R.id.settingback_iv).performClick();
        assertTrue(setting.isFinishing());
    }

    private static void assertShows(ImageView view, int drawable) {
        // Drawables loaded from one resource are separate objects but share a constant state, so
        // comparing those identifies the resource.
        assertSame(view.getResources().getDrawable(drawable, null).getConstantState(),
                view.getDrawable().getConstantState());
    }
}
