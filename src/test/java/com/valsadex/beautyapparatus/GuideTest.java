/*
 * Drives the first-run guide through its mode choice into the usage-notes screen, then checks that
 * the notes screen either counts down or is skipped to the home page, and that a device-offline
 * notice sends it back to device search. Both tests start from openUsagePoints, which builds the
 * guide, checks and toggles its two mode rows, and builds the notes screen from the intent the
 * guide started. Static Constant flags and the started-screen queue read through AppTestSupport
 * are shared by all tests, so tearDown resets them after each one.
 */
package com.valsadex.beautyapparatus;

import static com.valsadex.beautyapparatus.AppTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.valsadex.beautyapparatus.uirelated.HomepageActivity;
import com.valsadex.beautyapparatus.uirelated.functionview.MainFrameHandleInstance;
import com.valsadex.beautyapparatus.uirelated.functionview.guideview.activity.GuidePagerActivity;
import com.valsadex.beautyapparatus.uirelated.functionview.initpage.InitFrameActivity;
import com.valsadex.beautyapparatus.uirelated.functionview.initpage.UsePointsActivity;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.godness.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The first-run guide as a passed registration opens it, then the usage notes, then home. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    /**
     * Runs after every test because the tests set static Constant flags and may leave started
     * screens unread, which would leak into the next test.
     */
    @After
    public void tearDown() throws Exception {
        AppTestSupport.resetApp();
    }

    private UsePointsActivity openUsagePoints() {
        // The guide is built with this flag on, the state in which insert-phone mode is expected
        // to be marked at the start.
        Constant.AOA_CAMERA_EXITS = true;
        GuidePagerActivity guide = Robolectric.buildActivity(GuidePagerActivity.class).setup().get();
        // runUntil gives the pager up to 1000 ms to show the mode selector; its result is not
        // asserted, so a missing view fails on the next line instead.
        runUntil(() -> guide.findViewById(R.id.select_model_phone) != null, 1000);
        assertTrue("Insert-phone mode is marked", guide.findViewById(R.id.select_model_phone).isSelected());
        assertEquals(guide.getString(R.string.GuidePager_Switch_Mode_Content),
                ((TextView) guide.findViewById(R.id.fragment_third_content)).getText().toString());
        // Clicking each row's container, not its icon, must move the selection, and the two icons
        // are checked to be exclusive in both directions.
        guide.findViewById(R.id.select_model_no_phone_ll).performClick();
        assertTrue(guide.findViewById(R.id.select_model_no_phone).isSelected());
        assertFalse(guide.findViewById(R.id.select_model_phone).isSelected());
        guide.findViewById(R.id.select_model_phone_ll).performClick();
        assertTrue(guide.findViewById(R.id.select_model_phone).isSelected());
        assertFalse(guide.findViewById(R.id.select_model_no_phone).isSelected());

        // The confirm button must start exactly the usage-notes screen and finish the guide; that
        // intent is then reused, so the notes screen gets whatever the guide put in it.
        guide.findViewById(R.id.guide_pager_know).performClick();
        Intent notes = AppTestSupport.nextStartedScreen();
        assertEquals(UsePointsActivity.class.getName(), notes.getComponent().getClassName());
        assertTrue(guide.isFinishing());
        return Robolectric.buildActivity(UsePointsActivity.class, notes).setup().get();
    }

    @Test
    public void guideThenUsageNotesCountDownToHome() {
        UsePointsActivity notes = openUsagePoints();
        // onKeyDown returning true means Back is consumed, so the user cannot leave the notes
        // before the countdown ends.
        assertTrue("Back does nothing", notes.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        TextView time = notes.findViewById(R.id.use_points_time);
        // The label reaching 3 within 4 s, with no screen started yet, shows the countdown runs
        // and has not opened home early.
        assertTrue(runUntil(() -> "3".equals(time.getText().toString()), 4000));
        assertNull(AppTestSupport.nextStartedScreen());
        final Intent[] home = new Intent[1];
        // The one-element array lets the lambda keep the intent it took from the queue, since a
        // captured local cannot be assigned; the countdown gets up to 5 s more to reach 0.
        assertTrue(runUntil(() -> (home[0] = AppTestSupport.nextStartedScreen()) != null, 5000));
        assertEquals("0", time.getText().toString());
        assertEquals(HomepageActivity.class.getName(), home[0].getComponent().getClassName());
        assertTrue(notes.isFinishing());
    }

    @Test
    public void skipOpensHomeAtOnceAndOfflineReturnsToDeviceSearch() {
        UsePointsActivity notes = openUsagePoints();
        notes.findViewById(R.id.use_points_skip).performClick();
        assertEquals(HomepageActivity.class.getName(), AppTestSupport.nextStartedScreen().getComponent().getClassName());
        assertTrue(notes.isFinishing());

        // A second notes screen, built without the guide's intent, checks the offline path apart
        // from the skipped one.
        ActivityController<UsePointsActivity> controller = Robolectric.buildActivity(UsePointsActivity.class).setup();
        MainFrameHandleInstance.getInstance().sendDeviceOfflineBoradcastNotify();
        // A condition that never holds just lets the looper run for 100 ms so the broadcast is
        // delivered.
        runUntil(() -> false, 100);
        assertEquals(InitFrameActivity.class.getName(), AppTestSupport.nextStartedScreen().getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
        // The screen is destroyed and 6.5 s are then run, so a countdown left alive would have
        // time to fire.
        controller.pause().stop().destroy();
        runUntil(() -> false, 6500);
        // Drains every screen started meanwhile; the device-search intent was already taken, so a
        // home intent here would come from a countdown that outlived its screen.
        for (Intent next; (next = AppTestSupport.nextStartedScreen()) != null; ) {
            assertNotEquals("the closed screen's countdown opens no home", HomepageActivity.class.getName(), next.getComponent().getClassName());
        }
    }
}
