/*
 * Follows the app from its launcher entry through the permission request to device search, and
 * checks device search with no device, with an AOA device whose licence is refused, after
 * permission denials and after a drops intent, plus the separate splash that opens home after two
 * seconds. launchToDeviceSearch builds the launcher screen, answers its permission request and
 * returns device search built only as far as create, so each test chooses when it starts and
 * resumes. Static state is reset after every test.
 */
package com.valsadex.beautyapparatus;

import static com.valsadex.beautyapparatus.AppTestSupport.app;
import static com.valsadex.beautyapparatus.AppTestSupport.runUntil;
import static com.valsadex.beautyapparatus.AppTestSupport.screenTexts;
import static com.valsadex.beautyapparatus.AppTestSupport.showingDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsadex.beautyapparatus.uirelated.HomepageActivity;
import com.valsadex.beautyapparatus.uirelated.functionview.initpage.InitFrameActivity;
import com.valsadex.beautyapparatus.uirelated.functionview.initpage.ListenPopupActivity;
import com.valsadex.beautyapparatus.uirelated.functionview.setting.activity.WsAboutCVActivity;
import com.valsadex.godness.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The launch path from the manifest's launcher to device search, and the second splash. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() throws Exception {
        AppTestSupport.resetApp();
    }

    /** The splash from the launcher filter: it asks for the permissions, then opens device search. */
    private ActivityController<InitFrameActivity> launchToDeviceSearch() throws Exception {
        // The intent comes from the manifest's launcher filter, so checking that it names
        // ListenPopupActivity keeps the launcher entry pointing at this splash.
        Intent launcher = AppTestSupport.launcherIntent();
        assertEquals(ListenPopupActivity.class.getName(), launcher.getComponent().getClassName());
        ListenPopupActivity splash = Robolectric.buildActivity(ListenPopupActivity.class, launcher).setup().get();
        ImageView image = splash.findViewById(R.id.launcher_bg);
        assertTrue("the splash shows its image", runUntil(() -> image.getDrawable() != null, 2000));
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertNotNull("the splash asks for its permissions", request);
        // Permissions are granted in the package manager before the result is delivered, so any
        // check the splash makes then sees them held.
        AppTestSupport.grantManifestPermissions();
        // A new int array is all zeros, which is PERMISSION_GRANTED, so every requested permission
        // reads as granted.
        int[] granted = new int[request.requestedPermissions.length];
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);

        final Intent[] next = new Intent[1];
        // Up to 8 s are allowed for the splash to open device search.
        assertTrue(runUntil(() -> (next[0] = AppTestSupport.nextStartedScreen()) != null, 8000));
        assertEquals(InitFrameActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Only create is run, so the caller can attach listeners before start and resume.
        return Robolectric.buildActivity(InitFrameActivity.class, next[0]).create();
    }

    @Test
    public void noDeviceShowsNoDeviceTextsAndBackAsksToExit() throws Exception {
        InitFrameActivity search = launchToDeviceSearch().start().postCreate(null).resume().visible().get();
        // One second lets the search run and settle on its no-device texts.
        runUntil(() -> false, 1000);
        List<String> texts = screenTexts(search);
        assertTrue(texts.contains(search.getString(R.string.Init_Frame_NoDevice_Message)));
        assertTrue(texts.contains(search.getString(R.string.Init_Frame_NoDevice_Tip_Message)));
        assertNull(AppTestSupport.nextStartedScreen());
        search.findViewById(R.id.app_init_about).performClick();
        assertEquals(WsAboutCVActivity.class.getName(), AppTestSupport.nextStartedScreen().getComponent().getClassName());

        // Back on device search must ask for confirmation; cancelling closes the dialog and keeps
        // the screen open.
        search.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNotNull(showingDialog());
        assertTrue(AppTestSupport.visibleTexts(showingDialog().getWindow().getDecorView())
                .contains(search.getString(R.string.App_Exit_Title_Content)));
        showingDialog().findViewById(R.id.basedialog_cancelbtn).performClick();
        assertNull(showingDialog());
        assertFalse(search.isFinishing());
    }

    @Test
    public void aoaDeviceInitialisesThenItsLicenceIsRefused() throws Exception {
        File device = AppTestSupport.deviceFolder(tmp.newFolder("aoa"), "transport=aoa\nmanufacturer=Leisa\nmodel=G1\n", 2);
        System.setProperty("standin.device", device.getPath());
        // The device is connected before launch, so the search finds it once resumed.
        AppTestSupport.connectHost(device);
        ActivityController<InitFrameActivity> controller = launchToDeviceSearch();
        InitFrameActivity search = controller.get();
        TextView message = search.findViewById(R.id.app_scan_device);
        List<String> shown = new ArrayList<>();
        // Every text the message takes is recorded, since it passes through the initialising text
        // before the error and reading the view afterwards would give only the last one.
        message.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                shown.add(s.toString());
            }
        });
        // Started only after the watcher is in place, so no early message is missed.
        controller.start().postCreate(null).resume().visible();
        String error = search.getString(R.string.Init_Frame_Device_Init_Error_Message);
        assertTrue(runUntil(() -> shown.contains(error), 5000));
        // The initialising message must come before the error.
        assertTrue(shown.indexOf(search.getString(R.string.Init_Frame_Device_Init_Message)) < shown.indexOf(error));
        // A further second checks that the error stays and no home screen is opened.
        runUntil(() -> false, 1000);
        assertEquals(error, message.getText().toString());
        assertNull("home is not opened", AppTestSupport.nextStartedScreen());
    }

    @Test
    public void secondSplashOpensHomeAfterTwoSeconds() throws Exception {
        AppTestSupport.grantManifestPermissions();
        // This splash is the InitFrameActivity in the uirelated package, not the device-search
        // screen of the same name.
        Activity splash = Robolectric.buildActivity(com.valsadex.beautyapparatus.uirelated.InitFrameActivity.class).setup().get();
        // Idling 1900 ms then 200 ms brackets the two-second delay: nothing has started at 1.9 s,
        // and home has started by 2.1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(AppTestSupport.nextStartedScreen());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent home = AppTestSupport.nextStartedScreen();
        assertEquals(HomepageActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        ActivityController<com.valsadex.beautyapparatus.uirelated.InitFrameActivity> left =
                Robolectric.buildActivity(com.valsadex.beautyapparatus.uirelated.InitFrameActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Destroyed after 1 s and then idled 2 s more, past the delay, so a callback left pending
        // would start a home screen.
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNull("a splash left early opens no home", AppTestSupport.nextStartedScreen());
    }

    @Test
    public void deviceSearchAsksAgainOnlyWhileThePermissionMayBeAsked() {
        InitFrameActivity search = Robolectric.buildActivity(InitFrameActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(search).getLastRequestedPermission();
        int[] denied = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // The permission is denied while a rationale may be shown, so the screen must ask again;
        // with the rationale turned off, the same denial must leave the last request unchanged.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(request.requestedPermissions[0], true);
        search.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        ShadowActivity.PermissionsRequest again = shadowOf(search).getLastRequestedPermission();
        assertNotSame("a plain denial asks again", request, again);
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(request.requestedPermissions[0], false);
        search.onRequestPermissionsResult(again.requestCode, again.requestedPermissions, denied);
        assertSame("not asked again once the user chose so", again, shadowOf(search).getLastRequestedPermission());
    }

    @Test
    public void aDropsNewIntentDoesNotAttachTheDeviceAgain() throws Exception {
        AppTestSupport.grantManifestPermissions();
        ActivityController<InitFrameActivity> controller = Robolectric.buildActivity(InitFrameActivity.class).setup();
        TextView message = controller.get().findViewById(R.id.app_scan_device);
        String noDevice = controller.get().getString(R.string.Init_Frame_NoDevice_Message);
        runUntil(() -> false, 500);
        assertEquals(noDevice, message.getText().toString());
        // The accessory is attached before a new intent with isDrops set is delivered; the
        // no-device text staying after 1 s shows that this intent does not attach the device.
        AppTestSupport.attachAccessory();
        controller.newIntent(new Intent(app(), InitFrameActivity.class).putExtra("isDrops", true));
        runUntil(() -> false, 1000);
        assertEquals(noDevice, message.getText().toString());
    }
}
