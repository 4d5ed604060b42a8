/*
 * Runs the home page against a temporary device folder, holding a device.properties file and
 * frames, that the app is pointed at through a system property, and checks the live picture,
 * battery gauge and dialogs, photo and video capture, zoom, compare mode, the phone camera, the
 * first-run overlay and offline handling. Each test calls startHome first, which writes the
 * folder, attaches the accessory, grants permissions, sets the online flags and builds the
 * activity. setDevice then rewrites the properties while the page runs, and runUntil polls for the
 * page to react. click clears the activity's private lastClickTime so each tap passes the
 * double-tap guard, and tearDown resets shared static state.
 */
package com.valsadex.beautyapparatus;

import static com.valsadex.beautyapparatus.AppTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.impl.CameraMetadataNative;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valsadex.beautyapparatus.uirelated.HomepageActivity;
import com.valsadex.beautyapparatus.uirelated.functionview.filemanager.FileShowManagerActivity;
import com.valsadex.beautyapparatus.uirelated.functionview.initpage.InitFrameActivity;
import com.valsadex.beautyapparatus.uirelated.functionview.setting.SettingActivity;
import com.valsadex.beautyapparatus.uirelated.otherabout.diaog.CenterProgressDialog;
import com.valsadex.beautyapparatus.uirelated.otherabout.diaog.LongTimePromptDialog;
import com.valsadex.beautyapparatus.uirelated.otherabout.diaog.LowBatteryDialog;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.godness.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

/** The home page with a simulated AOA device, started as a passed registration hands over. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Each test gets a fresh folder that JUnit deletes afterwards, so device files and frames
     * never carry over.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The current test's device folder; setDevice rewrites its properties and the offline test
     * deletes it.
     */
    private File device;
    private HomepageActivity home;
    /**
     * Kept so tests can drive the lifecycle, such as stopping and restarting the page.
     */
    private ActivityController<HomepageActivity> controller;

    @After
    public void tearDown() throws Exception {
        AppTestSupport.resetApp();
    }

    private HomepageActivity startHome(String properties, int frames, boolean firstRun) throws Exception {
        // transport=aoa is always written first, so tests pass only the extra keys; frames is how
        // many frames the folder gets, and 0 leaves the page nothing to show.
        device = AppTestSupport.deviceFolder(tmp.newFolder("aoa"), "transport=aoa\n" + properties, frames);
        System.setProperty("standin.device", device.getPath());
        AppTestSupport.attachAccessory();
        AppTestSupport.grantManifestPermissions();
        // isFirstAccess decides whether the first-run overlay appears, as
        // firstRunOverlayTakesTwoStepsAndIsSaved checks.
        new SpUtils(AppTestSupport.app()).putBoolean("isFirstAccess", firstRun);
        // Both flags are set before the activity is built, so it starts with the camera and the
        // device marked present.
        Constant.AOA_CAMERA_EXITS = true;
        Constant.DEVICE_IS_ONLINE = true;
        AppTestSupport.startLoop();
        controller = Robolectric.buildActivity(HomepageActivity.class).setup();
        home = controller.get();
        // With frames the wait ends once the picture holds a bitmap, and with 0 frames it ends at
        // once (&& binds tighter than ||); the result is not asserted, so a slow first frame shows
        // up in the test's own checks.
        runUntil(() -> frames == 0 || home.findViewById(R.id.homepage_camera_image) != null
                && ((ImageView) home.findViewById(R.id.homepage_camera_image)).getDrawable() instanceof BitmapDrawable, 3000);
        return home;
    }

    private void setDevice(String properties) throws Exception {
        // Overwrites the whole file, so every key a step still needs must be written again, as the
        // battery test does by repeating electricity=20 and poweroff=1.
        Files.write(new File(device, "device.properties").toPath(), ("transport=aoa\n" + properties).getBytes(StandardCharsets.UTF_8));
    }

    /** A tap, the user having waited past the 700 ms guard against double taps. */
    private void click(int id) throws Exception {
        // Zeroing lastClickTime makes the current time look far past the 700 ms guard, so the tap
        // is not dropped; tapsWithinTheGuardTimeAreIgnored uses a plain performClick to show the
        // guard holds otherwise.
        Field last = HomepageActivity.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(home, 0);
        home.findViewById(id).performClick();
    }

    private View view(int id) {
        return home.findViewById(id);
    }

    /** The picture's scale on screen. */
    private static float scaleOf(View picture) {
        // Reads MSCALE_X from the 3x3 image matrix; the zoom test only compares it with the
        // unzoomed value, so the absolute scale does not matter.
        float[] values = new float[9];
        ((ImageView) picture).getImageMatrix().getValues(values);
        return values[android.graphics.Matrix.MSCALE_X];
    }

    private static void tap(View view, long downTime) {
        // Down and up 50 ms apart at the same point make one quick tap; the zoom test sends two of
        // these 100 ms apart to form a double tap.
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void livePictureShowsTheFramesOneAfterAnother() throws Exception {
        startHome("", 2, false);
        ImageView picture = (ImageView) view(R.id.homepage_camera_image);
        Set<Integer> colours = new HashSet<>();
        assertTrue(runUntil(() -> {
            BitmapDrawable frame = (BitmapDrawable) picture.getDrawable();
            // The mask keeps the top four bits of each colour channel and drops alpha, so small
            // differences within one frame do not count as a new colour; two distinct values mean
            // both frames were shown.
            colours.add(frame.getBitmap().getPixel(32, 24) & 0xf0f0f0);
            return colours.size() == 2;
        }, 3000));
    }

    @Test
    public void batteryDrivesTheGaugeTheLowBatteryDialogAndTheChargingIcon() throws Exception {
        startHome("electricity=80\n", 1, false);
        ProgressBar gauge = (ProgressBar) view(R.id.charge_progress);
        assertTrue(runUntil(() -> gauge.getProgress() == 80 && gauge.getSecondaryProgress() == 0, 2000));
        setDevice("electricity=21\n");
        assertTrue(runUntil(() -> gauge.getProgress() == 21 && gauge.getSecondaryProgress() == 0, 2000));
        setDevice("electricity=20\npoweroff=1\n");
        // With poweroff=1 at 20 the level moves from primary to secondary progress, so primary
        // reads 0 and secondary 20.
        assertTrue(runUntil(() -> gauge.getProgress() == 0 && gauge.getSecondaryProgress() == 20, 2000));
        assertTrue(runUntil(() -> ShadowDialog.getLatestDialog() instanceof LowBatteryDialog
                && ShadowDialog.getLatestDialog().isShowing(), 2000));
        LowBatteryDialog low = (LowBatteryDialog) ShadowDialog.getLatestDialog();
        assertTrue(runUntil(() -> ((ImageView) low.findViewById(R.id.low_battery_img)).getDrawable() != null, 2000));
        // charging=1 is added while the other keys are kept; the low-battery dialog must close,
        // the charging icon appear and the level return to primary progress at 20.
        setDevice("electricity=20\npoweroff=1\ncharging=1\n");
        assertTrue(runUntil(() -> !low.isShowing() && view(R.id.charging_prompt_img).getVisibility() == View.VISIBLE, 2000));
        assertEquals(20, gauge.getProgress());
    }

    @Test
    public void longUsePromptShowsAndIsGoneTwoSecondsLater() throws Exception {
        // motor=1 with needmove=1 must bring up the long-use prompt.
        startHome("motor=1\nneedmove=1\n", 1, false);
        assertTrue(runUntil(() -> ShadowDialog.getLatestDialog() instanceof LongTimePromptDialog
                && ShadowDialog.getLatestDialog().isShowing(), 2000));
        setDevice("motor=0\nneedmove=1\n");
        // Timing starts at the property change; the prompt must be gone between 1.5 and 3 s later,
        // a window around two seconds that leaves room for polling.
        long shown = SystemClock.uptimeMillis();
        assertTrue(runUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 4000));
        long gone = SystemClock.uptimeMillis() - shown;
        assertTrue("gone after " + gone + " ms", gone >= 1500 && gone <= 3000);
    }

    @Test
    public void deviceCameraKeySwitchesToThePhoneCameraOutsideCompare() throws Exception {
        startHome("", 1, false);
        // Waits for the pager's adapter before entering compare mode, as
        // compareShowsThePhotosPagerInLandscape also does.
        runUntil(() -> view(R.id.conpare_viewpage) != null && ((android.support.v4.view.ViewPager) view(R.id.conpare_viewpage)).getAdapter() != null, 2000);
        click(R.id.homepage_camera_comparison);
        // A camera-key press from the device while comparing must leave the phone preview hidden.
        setDevice("changeCamera=1\n");
        runUntil(() -> false, 600);
        assertEquals("ignored in compare mode", View.GONE, view(R.id.homepage_camera_phone).getVisibility());
        click(R.id.homepage_camera_comparison);
        // The key goes back to 0 for 300 ms so the next 1 counts as a new press; the 600 ms
        // afterwards show that a held 1 switches only once.
        setDevice("changeCamera=0\n");
        runUntil(() -> false, 300);
        setDevice("changeCamera=1\n");
        assertTrue(runUntil(() -> view(R.id.homepage_camera_phone).getVisibility() == View.VISIBLE, 2000));
        runUntil(() -> false, 600);
        assertEquals("one press, one switch", View.VISIBLE, view(R.id.homepage_camera_phone).getVisibility());
        assertEquals(View.GONE, view(R.id.homepage_camera_image).getVisibility());
    }

    @Test
    public void takePhotoSavesTheTurnedFrameAndShowsItsThumbnail() throws Exception {
        startHome("", 1, false);
        // The success toast is awaited before the folder is listed, so the file is complete when
        // its bounds are read.
        click(R.id.homepage_take_photo);
        String saved = home.getString(R.string.App_Save_Succful);
        assertTrue(runUntil(() -> saved.equals(ShadowToast.getTextOfLatestToast()), 30000));
        File[] photos = new File(AppPathInfo.getTakePhotoPath()).listFiles((d, n) -> n.startsWith("Photo_") && n.endsWith(".jpg"));
        assertEquals(1, photos.length);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Decoding only the bounds reads the saved size without loading the bitmap; a 3072x1728
        // frame must come out 1728 wide and 3072 tall.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photos[0].getPath(), bounds);
        assertEquals("3072x1728 turned a quarter", 1728 + "x" + 3072, bounds.outWidth + "x" + bounds.outHeight);
        // The same path must be stored under LAST_SAVE_PATH, and a thumbnail must appear in the
        // photo button.
        assertEquals(photos[0].getPath(), new SpUtils(home).getString(Constant.LAST_SAVE_PATH, ""));
        assertTrue(runUntil(() -> ((ImageView) view(R.id.homepage_photo_image)).getDrawable() != null, 2000));
    }

    @Test
    public void takePhotoWithNoFrameYetFails() throws Exception {
        // With 0 frames there is nothing to save, so the failure toast must appear and no Photo_
        // file be written; a null listing means the folder does not exist.
        startHome("", 0, false);
        click(R.id.homepage_take_photo);
        String failed = home.getString(R.string.App_Save_Fail);
        assertTrue(runUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()), 3000));
        File[] photos = new File(AppPathInfo.getTakePhotoPath()).listFiles((d, n) -> n.startsWith("Photo_"));
        assertTrue(photos == null || photos.length == 0);
    }

    @Test
    public void recordVideoStartsAndStopsThroughTheDevice() throws Exception {
        startHome("", 2, false);
        // homepage_action_change switches the shutter from photo to video, so the next take_photo
        // tap starts a recording.
        click(R.id.homepage_action_change);
        click(R.id.homepage_take_photo);
        TextView time = (TextView) view(R.id.camera_take_recode_time);
        // The timer reaching 00:00:01 shows recording has started; the recording flag, the
        // blinking dot's animation and the hidden settings button are then checked.
        assertTrue(runUntil(() -> "00:00:01".equals(time.getText().toString()), 4000));
        assertTrue(Constant.IS_RECODER_VIDEO);
        assertNotNull(view(R.id.camera_take_recode_dot).getAnimation());
        assertEquals(View.INVISIBLE, view(R.id.homepage_setting).getVisibility());
        click(R.id.homepage_take_photo);
        // The stop tap must show a progress dialog at once; it closing marks the end of saving,
        // after which the saved path is read.
        assertTrue(ShadowDialog.getLatestDialog() instanceof CenterProgressDialog && ShadowDialog.getLatestDialog().isShowing());
        SpUtils sp = new SpUtils(home);
        assertTrue(runUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 3000));
        File video = new File(sp.getString(Constant.LAST_SAVE_PATH, ""));
        assertTrue(video.getName().startsWith("Video_") && video.getName().endsWith(".avi") && video.length() > 0);
        // Each video must get a JPEG of the same name in the .Thumbs folder under the photo path.
        assertTrue(new File(AppPathInfo.getTakePhotoPath() + ".Thumbs/" + video.getName().replace(".avi", ".jpg")).isFile());
        assertEquals(View.VISIBLE, view(R.id.homepage_setting).getVisibility());
        assertFalse(Constant.IS_RECODER_VIDEO);
    }

    @Test
    public void aRecordingThatCannotStartShowsTheFailureAndNoTimer() throws Exception {
        startHome("", 1, false);
        File folder = new File(AppPathInfo.getTakePhotoPath());
        // Replacing the photo folder with an empty file leaves no folder to write into, so the
        // recording cannot start.
        folder.delete();
        Files.write(folder.toPath(), new byte[0]);
        click(R.id.homepage_action_change);
        click(R.id.homepage_take_photo);
        String failed = home.getString(R.string.App_Save_Fail);
        assertTrue(runUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()), 3000));
        assertFalse(Constant.IS_RECODER_VIDEO);
        assertEquals(View.VISIBLE, view(R.id.homepage_setting).getVisibility());
        // No path may be recorded for a failed recording; the empty default means the key was
        // never set.
        assertEquals("", new SpUtils(home).getString(Constant.LAST_SAVE_PATH, ""));
    }

    @Test
    public void zoomPopupScalesAndTapsToggleTheControls() throws Exception {
        startHome("", 1, false);
        // Measured before zooming, so the 2X check is relative to the page's own fitted scale.
        float unzoomed = scaleOf(view(R.id.homepage_camera_image));
        click(R.id.homepage_camera_zoom);
        PopupWindow popup = shadowOf(AppTestSupport.app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        click(R.id.homepage_camera_zoom);
        assertFalse("a second tap closes it", popup.isShowing());
        click(R.id.homepage_camera_zoom);
        popup = shadowOf(AppTestSupport.app()).getLatestPopupWindow();
        // The popup's scale button is clicked directly rather than through click, so the guard is
        // cleared here by hand.
        Field last = HomepageActivity.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(home, 0);
        popup.getContentView().findViewById(R.id.pop_sacle2).performClick();
        TextView label = (TextView) view(R.id.homepage_camera_zoom);
        assertEquals("2X", label.getText().toString());
        // 2X must double the matrix scale, within 0.01.
        assertEquals(2 * unzoomed, scaleOf(view(R.id.homepage_camera_image)), 0.01);
        assertFalse(popup.isShowing());

        View picture = view(R.id.homepage_camera_image);
        // A single tap toggles the controls: the first hides the settings button and the second
        // shows it again.
        tap(picture, SystemClock.uptimeMillis());
        runUntil(() -> false, 500);
        assertEquals(View.GONE, view(R.id.homepage_setting).getVisibility());
        tap(picture, SystemClock.uptimeMillis());
        runUntil(() -> false, 500);
        assertEquals(View.VISIBLE, view(R.id.homepage_setting).getVisibility());
        // Two taps 100 ms apart form a double tap, which must reset the label to 1X and the scale
        // to the unzoomed value.
        long now = SystemClock.uptimeMillis();
        tap(picture, now);
        tap(picture, now + 100);
        runUntil(() -> false, 500);
        assertEquals("1X", label.getText().toString());
        assertEquals(unzoomed, scaleOf(picture), 0.01);
    }

    @Test
    public void compareShowsThePhotosPagerInLandscape() throws Exception {
        startHome("", 1, false);
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) view(R.id.conpare_viewpage);
        assertTrue(runUntil(() -> pager.getAdapter() != null, 2000));
        click(R.id.homepage_camera_comparison);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, home.getRequestedOrientation());
        assertEquals(View.VISIBLE, pager.getVisibility());
        // With no photos saved, the pager holds a single placeholder page.
        assertEquals("the placeholder page", 1, pager.getAdapter().getCount());
        assertEquals(View.GONE, view(R.id.homepage_setting).getVisibility());
        click(R.id.homepage_camera_comparison);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, home.getRequestedOrientation());
        assertEquals(View.GONE, pager.getVisibility());
        assertEquals(View.VISIBLE, view(R.id.homepage_setting).getVisibility());
    }

    @Test
    public void phoneCameraShowsAndACameraThatCannotOpenIsHidden() throws Exception {
        startHome("", 1, false);
        click(R.id.homepage_camera_change);
        TextureView preview = (TextureView) view(R.id.homepage_camera_phone);
        assertEquals(View.VISIBLE, preview.getVisibility());
        click(R.id.homepage_camera_change);
        assertEquals(View.GONE, preview.getVisibility());
        assertEquals(View.VISIBLE, view(R.id.homepage_camera_image).getVisibility());
        click(R.id.homepage_camera_change);
        CameraManager cameras = (CameraManager) home.getSystemService(android.content.Context.CAMERA_SERVICE);
        // Camera "1" is registered with empty characteristics, which the page cannot open, so its
        // preview must be hidden.
        shadowOf(cameras).addCamera("1", new CameraCharacteristics(new CameraMetadataNative()));
        // The listener is called by hand with a new SurfaceTexture, as the preview's surface
        // becoming ready would call it.
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 480);
        runUntil(() -> false, 200);
        assertEquals(View.GONE, preview.getVisibility());

        // cameraDevice is read by reflection to see whether the page holds an open camera across
        // lifecycle steps.
        Field device = HomepageActivity.class.getDeclaredField("cameraDevice");
        device.setAccessible(true);
        // A full stop and restart must reopen the camera, while a mere pause and resume must keep
        // the same device object.
        controller.pause().stop().restart().start().resume();
        runUntil(() -> false, 200);
        Object reopened = device.get(home);
        assertNotNull("reopened after a stop", reopened);
        controller.pause().resume();
        runUntil(() -> false, 200);
        assertSame("kept open after only a pause", reopened, device.get(home));
    }

    @Test
    public void firstRunOverlayTakesTwoStepsAndIsSaved() throws Exception {
        startHome("", 1, true);
        assertEquals(View.VISIBLE, view(R.id.homepage_guide_first).getVisibility());
        click(R.id.homepage_setting);
        // While the overlay shows, the settings tap must start no screen.
        assertNull("no other button acts", AppTestSupport.nextStartedScreen());
        click(R.id.guide_next);
        assertEquals(View.GONE, view(R.id.homepage_guide_first).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.homepage_guide_second).getVisibility());
        click(R.id.guide_confirm);
        assertEquals(View.GONE, view(R.id.homepage_guide_second).getVisibility());
        // Confirming stores isFirstAccess as false; the default of true in this read makes a
        // missing key fail the check.
        assertFalse(new SpUtils(home).getBoolean("isFirstAccess", true));
        click(R.id.homepage_setting);
        assertEquals(SettingActivity.class.getName(), AppTestSupport.nextStartedScreen().getComponent().getClassName());
    }

    @Test
    public void deviceOfflineStopsTheRecordingAndReturnsToDeviceSearch() throws Exception {
        startHome("", 1, false);
        click(R.id.homepage_action_change);
        click(R.id.homepage_take_photo);
        assertTrue(runUntil(() -> Constant.IS_RECODER_VIDEO, 3000));
        // Deleting the folder's files and then the folder removes the device, which must finish
        // the page and open device search with isDrops set.
        for (File f : device.listFiles()) {
            f.delete();
        }
        device.delete();
        assertTrue(runUntil(home::isFinishing, 3000));
        Intent search = AppTestSupport.nextStartedScreen();
        assertEquals(InitFrameActivity.class.getName(), search.getComponent().getClassName());
        assertTrue(search.getBooleanExtra("isDrops", false));
        // The recording must be stopped as the page leaves.
        assertFalse(Constant.IS_RECODER_VIDEO);
    }

    @Test
    public void offlineCaptureBackDialogAndTheOtherScreens() throws Exception {
        startHome("", 0, false);
        // Cleared after the page is built, so the capture tap must only show the offline toast.
        Constant.DEVICE_IS_ONLINE = false;
        click(R.id.homepage_take_photo);
        assertEquals(home.getString(R.string.App_Device_Offline), ShadowToast.getTextOfLatestToast());
        // Back opens the exit dialog; cancelling must close it and leave the page usable, as the
        // later taps on settings and the photo button show.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNotNull(AppTestSupport.showingDialog());
        AppTestSupport.showingDialog().findViewById(R.id.basedialog_cancelbtn).performClick();
        assertNull(AppTestSupport.showingDialog());
        click(R.id.homepage_setting);
        assertEquals(SettingActivity.class.getName(), AppTestSupport.nextStartedScreen().getComponent().getClassName());
        click(R.id.homepage_photo_image);
        assertEquals(FileShowManagerActivity.class.getName(), AppTestSupport.nextStartedScreen().getComponent().getClassName());
    }

    @Test
    public void tapsWithinTheGuardTimeAreIgnored() throws Exception {
        startHome("", 1, false);
        click(R.id.homepage_camera_change);
        // A plain performClick right after click falls inside the guard, so the phone preview
        // stays as the first tap left it.
        view(R.id.homepage_camera_change).performClick();
        assertEquals("the second, quick tap is ignored", View.VISIBLE, view(R.id.homepage_camera_phone).getVisibility());
    }
}
