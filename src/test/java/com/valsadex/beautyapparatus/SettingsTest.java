/*
 * Robolectric tests that drive the settings screens: each test builds activities, acts on their
 * views, then polls with AppTestSupport.runUntil so posted and background work can finish before
 * the asserts. A device is described by a folder written by AppTestSupport.deviceFolder and named
 * in the standin.device system property, which the device command handle reads. The firmware tests
 * also go through the singletons MainFrameHandleInstance and FiramwareUpgradeInstance. Tests set
 * process-wide state such as that property and Constant.AOA_CAMERA_EXITS, which is why tearDown
 * hands the app back to AppTestSupport.resetApp after each one.
 */
package com.valsadex.beautyapparatus;

import static com.valsadex.beautyapparatus.AppTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valsadex.beautyapparatus.logicrelated.fwup.FiramwareUpgradeInstance;
import com.valsadex.beautyapparatus.logicrelated.fwup.IFiramwareUpgradeDelegate;
import com.valsadex.beautyapparatus.uirelated.functionview.MainFrameHandleInstance;
import com.valsadex.beautyapparatus.uirelated.functionview.initpage.InitFrameActivity;
import com.valsadex.beautyapparatus.uirelated.functionview.setting.SettingActivity;
import com.valsadex.beautyapparatus.uirelated.functionview.setting.activity.WSLanguageCVActivity;
import com.valsadex.beautyapparatus.uirelated.functionview.setting.activity.WsAboutCVActivity;
import com.valsadex.beautyapparatus.uirelated.functionview.setting.activity.WsPrivacyActivity;
import com.valsadex.beautyapparatus.uirelated.functionview.setting.view.ProgressWebView;
import com.valsadex.beautyapparatus.uirelated.otherabout.diaog.CenterProgressDialog;
import com.valsadex.beautyapparatus.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.godness.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Settings list, language, about with the firmware check and upgrade, privacy page. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * A fresh folder for each test holds the device files that about() writes; JUnit deletes it
     * after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() throws Exception {
        AppTestSupport.resetApp();
    }

    /**
     * Throws if the id is missing from the activity's layout or is not a TextView.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsListsLanguageAboutAndPrivacyAndOpensThem() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The list is found by position: the first child of the first child of
        // setting_content_view. Any change to that nesting breaks this lookup.
        ListView list = (ListView) ((ViewGroup) ((ViewGroup) settings.findViewById(R.id.setting_content_view)).getChildAt(0)).getChildAt(0);
        assertEquals(3, list.getChildCount());
        String[] titles = {"Language", "About", "Privacy policy"};
        Class<?>[] screens = {WSLanguageCVActivity.class, WsAboutCVActivity.class, WsPrivacyActivity.class};
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], ((TextView) list.getChildAt(i).findViewById(R.id.ws_list_item_titletv)).getText().toString());
            // The click goes through the list's item listener with position and id both i. The
            // started intent must name the matching screen, so the order of the titles and screens
            // arrays must match the row order.
            list.performItemClick(list.getChildAt(i), i, i);
            assertEquals(screens[i].getName(), AppTestSupport.nextStartedScreen().getComponent().getClassName());
        }
    }

    @Test
    public void chosenLanguageIsFollowedByTheOpenScreens() {
        // The settings screen is built before any language is chosen, so its top bar checks that a
        // screen already open relabels itself, not only screens created later.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        for (String language : Arrays.asList("简体中文", "English")) {
            WSLanguageCVActivity choice = Robolectric.buildActivity(WSLanguageCVActivity.class).setup().get();
            ViewGroup rows = choice.findViewById(R.id.language_list);
            // Rows are matched by their shown name, so the loop does not depend on row order; only
            // the matching row is clicked.
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (language.equals(((TextView) rows.getChildAt(i).findViewById(R.id.language_item_name)).getText().toString())) {
                    rows.getChildAt(i).performClick();
                }
            }
            assertTrue(choice.isFinishing());
            // A condition that never holds makes runUntil simply pass 100 ms, so posted relabel
            // work runs before the screens are checked.
            runUntil(() -> false, 100);
            // Device search is built after the switch, so it checks a newly created screen in the
            // chosen language.
            InitFrameActivity search = Robolectric.buildActivity(InitFrameActivity.class).setup().get();
            boolean chinese = language.equals("简体中文");
            assertEquals(chinese ? "设置" : "Settings", text(settings, R.id.app_topbar_center_text));
            assertEquals(chinese ? "未发现设备" : "No device found", text(search, R.id.app_scan_device));
            WSLanguageCVActivity marked = Robolectric.buildActivity(WSLanguageCVActivity.class).setup().get();
            ViewGroup list = marked.findViewById(R.id.language_list);
            // The check mark follows the choice: after Chinese the second row is selected, after
            // English the first.
            assertTrue(list.getChildAt(chinese ? 1 : 0).findViewById(R.id.language_item_check).isSelected());
        }
    }

    /**
     * With a version, it writes an aoa device folder reporting that firmware version, points
     * standin.device at it and sets Constant.AOA_CAMERA_EXITS. With null it sets nothing up.
     * Either way it waits up to 2 s for the firmware line, which is filled only after setup
     * returns.
     */
    private WsAboutCVActivity about(String fwVersion) throws Exception {
        if (fwVersion != null) {
            System.setProperty("standin.device", AppTestSupport.deviceFolder(tmp.newFolder(),
                    "transport=aoa\nfwVersion=" + fwVersion + "\n", 1).getPath());
            Constant.AOA_CAMERA_EXITS = true;
        }
        WsAboutCVActivity about = Robolectric.buildActivity(WsAboutCVActivity.class).setup().get();
        assertTrue(text(about, R.id.about_app_version).endsWith(" 1.0"));
        assertTrue(runUntil(() -> text(about, R.id.about_device_firmware).length() > 0, 2000));
        return about;
    }

    @Test
    public void aboutOffersAndRunsTheFirmwareUpgradeOnlyWhenTheVersionDiffers() throws Exception {
        WsAboutCVActivity about = about("4.000.029");
        assertTrue(text(about, R.id.about_device_firmware).endsWith("4.000.029"));
        View upgrade = about.findViewById(R.id.about_upgrade);
        // 4.000.030 hides the button below, so 4.000.029 differs from the version the app offers,
        // and the button shows.
        assertEquals(View.VISIBLE, upgrade.getVisibility());
        upgrade.performClick();
        // The click shows a CenterProgressDialog at once. The toast and the dialog's dismissal
        // come only when the upgrade ends, hence the wait of up to 3 s.
        assertTrue(ShadowDialog.getLatestDialog() instanceof CenterProgressDialog && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(runUntil(() -> "Firmware upgraded".equals(ShadowToast.getTextOfLatestToast()), 3000));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());

        // about() sets the property again, so this second screen sees a device already at
        // 4.000.030 and hides the upgrade button.
        assertEquals(View.GONE, about("4.000.030").findViewById(R.id.about_upgrade).getVisibility());
        // about(null) changes no setting, so this reset is what leaves no device for the screen to
        // find.
        AppTestSupport.resetApp();
        WsAboutCVActivity none = about(null);
        assertTrue(text(none, R.id.about_device_firmware).startsWith("The device's firmware cannot be read"));
        // An offline notice from MainFrameHandleInstance closes the about screen; the 100 ms pass
        // lets it be delivered.
        MainFrameHandleInstance.getInstance().sendDeviceOfflineBoradcastNotify();
        runUntil(() -> false, 100);
        assertTrue(none.isFinishing());
    }

    @Test
    public void privacyPageLoadsWithProgressAndClosesWhenTheDeviceGoesOffline() throws Exception {
        // Settings is built too, so the offline notice at the end can be seen to close both
        // screens.
        WsPrivacyActivity privacy = Robolectric.buildActivity(WsPrivacyActivity.class).setup().get();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ProgressWebView web = privacy.findViewById(R.id.wv_settingView_privacy_content);
        assertEquals(FunctionSwitch.contentURL, shadowOf(web).getLastLoadedUrl());
        assertTrue(privacy.getAssets().list("").length > 0
                && Arrays.asList(privacy.getAssets().list("")).contains(FunctionSwitch.contentURL.replace("file:///android_asset/", "")));
        // The bar is taken as the web view's first child, so ProgressWebView must keep adding it
        // first.
        android.widget.ProgressBar bar = (android.widget.ProgressBar) web.getChildAt(0);
        // Progress is fed by hand through the registered WebChromeClient. At 40 the bar shows that
        // value, and at 100 it hides.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, bar.getProgress());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, bar.getVisibility());
        MainFrameHandleInstance.getInstance().sendDeviceOfflineBoradcastNotify();
        runUntil(() -> false, 100);
        assertTrue(privacy.isFinishing() && settings.isFinishing());
    }

    @Test
    public void firmwareUpgradeReportsTheFailingStageAndRunsNoLaterStage() throws Exception {
        // The list is safe for concurrent use, so the test can read it while callbacks may be
        // added from another thread.
        List<String> calls = new CopyOnWriteArrayList<>();
        IFiramwareUpgradeDelegate delegate = new IFiramwareUpgradeDelegate() {
            public void fwUpgradeFinish() {
                calls.add("finish");
            }

            public void checkFwVersion(boolean fwUpdate, String currentVersion, String newVersion) {
                calls.add("version " + fwUpdate);
            }

            public void checkOrUpError(int errorType, int errorCode) {
                calls.add(errorType + "/" + errorCode);
            }
        };
        // With no device set up, the version check ends with one callback: ACCEPT_FW_ERROR with
        // code -1, as the final assert shows.
        FiramwareUpgradeInstance.getInstance().checkFwUpBegin(delegate);
        assertTrue(runUntil(() -> calls.size() == 1, 2000));
        FiramwareUpgradeInstance.getInstance().fwUpgradeBegin(delegate, AppTestSupport.app());
        // The upgrade then fails at its first stage and reports FW_UP_START_ERROR with -1.
        assertTrue(runUntil(() -> calls.size() == 2, 2000));
        // The extra 300 ms of real time gives any later stage a chance to call back; the exact
        // list then proves that no finish or further error followed.
        Thread.sleep(300);
        assertEquals(Arrays.asList(IFiramwareUpgradeDelegate.ACCEPT_FW_ERROR + "/-1",
                IFiramwareUpgradeDelegate.FW_UP_START_ERROR + "/-1"), calls);
    }
}
