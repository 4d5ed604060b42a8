/*
 * Runs the app from its launcher activity under Robolectric for a set number of seconds, standing
 * in for the Android activity stack. Each pass builds every screen the app started on top of the
 * screens list, destroys finished ones and resumes the one that comes back on top. It then prints
 * the top activity's class and visible texts, with any showing dialog's texts, whenever that text
 * changes. If a picture folder is given, it saves PNGs of the window and the dialog 300 ms after a
 * change. Between passes the main looper is moved on by about 50 ms of real time through runUntil.
 */
package com.valsadex.beautyapparatus;

import static com.valsadex.beautyapparatus.AppTestSupport.nextStartedScreen;
import static com.valsadex.beautyapparatus.AppTestSupport.runUntil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: mvn -B test -Dtest=AppStart -Dstandin.device=DIR -Dseconds=20 [-Dscreens=OUT]
 * Starts the launcher activity as Android does and prints each screen whenever it changes.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * Stack of built activities: the last element is the top and the only one left resumed.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @Test
    public void start() throws Exception {
        String device = System.getProperty("standin.device");
        long seconds = Long.getLong("seconds", 20);
        String pictures = System.getProperty("screens");
        AppTestSupport.grantManifestPermissions();
        // The host side is only set up when the folder holds device.properties; otherwise the app
        // runs with no device present.
        if (device != null && new File(device, "device.properties").isFile()) {
            AppTestSupport.connectHost(new File(device));
        }
        open(AppTestSupport.launcherIntent());
        // Starts empty so the first state is always printed.
        String last = "";
        int shot = 0;
        // A value of -1 means no picture is waiting to be taken.
        long shotAt = -1;
        long begin = System.nanoTime();
        // ms is real elapsed time, measured again after each pass, so the run lasts at least
        // seconds * 1000 ms whatever each pass costs.
        for (long ms = 0; ms <= seconds * 1000; ms = (System.nanoTime() - begin) / 1_000_000) {
            Intent next;
            // Drains every start queued since the last pass. A screen that starts another at once
            // ends up beneath it.
            while ((next = nextStartedScreen()) != null) {
                open(next);
            }
            closeFinished();
            if (screens.isEmpty()) {
                System.out.println(String.format("%6.1fs  (no screen: the app has ended)", ms / 1000.0));
                return;
            }
            Activity top = screens.get(screens.size() - 1).get();
            Dialog dialog = AppTestSupport.showingDialog();
            String state = top.getClass().getName() + "\n    screen: " + AppTestSupport.screenTexts(top)
                    + (dialog == null ? "" : "\n    dialog: " + AppTestSupport.visibleTexts(dialog.getWindow().getDecorView()));
            if (!state.equals(last)) {
                last = state;
                System.out.println(String.format("%6.1fs  %s", ms / 1000.0, state));
                // The picture waits 300 ms; a further change before then moves it later again.
                shotAt = ms + 300;
            }
            if (pictures != null && shotAt >= 0 && ms >= shotAt) {
                shotAt = -1;
                // taken once the screen's images have loaded
                shot++;
                save(top.getWindow().getDecorView(), new File(pictures, String.format("%03d-%s.png", shot, top.getClass().getSimpleName())));
                if (dialog != null) {
                    save(dialog.getWindow().getDecorView(), new File(pictures, String.format("%03d-dialog.png", shot)));
                }
            }
            // The condition is never true, so this always waits the full 50 ms while the looper
            // runs the app's posted work.
            runUntil(() -> false, 50);
        }
    }

    /** Starts an activity on top, the one below going to the background. */
    private void open(Intent intent) throws ClassNotFoundException {
        if (!screens.isEmpty()) {
            // The old top is paused and stopped before the new one is built, in the order Android
            // uses.
            screens.get(screens.size() - 1).pause().stop();
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the new activity through create, start and resume, and makes it visible.
        screens.add(Robolectric.buildActivity(type, intent).setup());
    }

    /** Destroys finished activities; the one that comes back on top is resumed. */
    private void closeFinished() {
        boolean topClosed = false;
        // Walks from the top down so removing by index leaves the entries still to be visited in
        // place.
        for (int i = screens.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = screens.get(i);
            if (controller.get().isFinishing()) {
                topClosed |= i == screens.size() - 1;
                // Only the top was resumed; the ones below were already stopped when something was
                // opened over them.
                if (i == screens.size() - 1) {
                    controller.pause().stop();
                }
                controller.destroy();
                screens.remove(i);
            }
        }
        if (topClosed && !screens.isEmpty()) {
            // If several screens closed, the one now on top is brought back once through restart,
            // start and resume.
            screens.get(screens.size() - 1).restart().start().resume();
        }
    }

    private static void save(View view, File file) throws Exception {
        // Bitmap.createBitmap rejects a zero size, so a view that has not been laid out is
        // skipped.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
