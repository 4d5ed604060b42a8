/*
 * Drives the gallery screens under Robolectric over three real files: two photos and a video, plus
 * a thumbnail for the video in .Thumbs. The files are dated a day apart, so newest first the grid
 * reads video, Photo_2, Photo_1 at positions 0 to 2. The tests build screens directly with
 * Robolectric.buildActivity, read the intents the app starts instead of following them, and use
 * runUntil so the main looper runs the app's loading and delayed work. They cover opening the
 * gallery from the start page and from the home page behind a secure lock screen, playing the
 * video, deleting with a cancel and a failure, sharing every file, and the photo preview's thumb
 * strip.
 */
package com.valsadex.beautyapparatus;

import static com.valsadex.beautyapparatus.AppTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.VideoView;

import com.valsadex.beautyapparatus.uirelated.HomepageActivity;
import com.valsadex.beautyapparatus.uirelated.functionview.filemanager.FileShowManagerActivity;
import com.valsadex.beautyapparatus.uirelated.functionview.initpage.InitFrameActivity;
import com.valsadex.beautyapparatus.uirelated.functionview.photopreview.PhotoPreviewActivity;
import com.valsadex.beautyapparatus.uirelated.functionview.videoplay.VideoPlayerActivity;
import com.valsadex.beautyapparatus.uirelated.otherabout.diaog.DeleteFiledialog;
import com.valsadex.beautyapparatus.uirelated.otherabout.diaog.SharePopDialog;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.godness.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** The gallery over files made as the home page makes them, behind the screen-lock check. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Kept so the tests can check afterwards which files still exist.
     */
    private File photo1;
    private File photo2;
    private File video;

    @Before
    public void makeFiles() throws Exception {
        AppTestSupport.grantManifestPermissions();
        // The device folder is only used to get a valid JPEG; its properties are empty.
        File frames = AppTestSupport.deviceFolder(tmp.newFolder("frames"), "", 1);
        byte[] jpeg = Files.readAllBytes(new File(frames, "frame0.jpg").toPath());
        String dir = AppPathInfo.getTakePhotoPath();
        // Holds the video's thumbnail, which is not one of the three grid items that openGallery
        // waits for.
        new File(dir, ".Thumbs").mkdirs();
        long day = 24 * 3600 * 1000L;
        // Times are relative to now: Photo_1 is two days old, Photo_2 one day old and the video
        // new.
        long now = System.currentTimeMillis();
        photo1 = write(new File(dir, "Photo_1.jpg"), jpeg, now - 2 * day);
        photo2 = write(new File(dir, "Photo_2.jpg"), jpeg, now - day);
        // The video file holds JPEG bytes; only its name and time are read here.
        video = write(new File(dir, "Video_3.avi"), jpeg, now);
        write(new File(dir, ".Thumbs/Video_3.jpg"), jpeg, now);
    }

    private static File write(File file, byte[] bytes, long modified) throws Exception {
        Files.write(file.toPath(), bytes);
        file.setLastModified(modified);
        return file;
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.resetApp();
    }

    private static Intent startedScreen(Class<? extends Activity> type) {
        Intent intent = AppTestSupport.nextStartedScreen();
        // An absent start compares null with the expected class name, so the failure names what
        // was expected.
        assertEquals(type.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }

    /** The system's lock-screen credentials screen the activity asked for, or null. */
    private static Intent credentialsRequest(Activity activity) {
        org.robolectric.shadows.ShadowActivity.IntentForResult request;
        // Drains the for-result starts; the lock-screen request is the one with no component.
        while ((request = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            if (request.intent.getComponent() == null) {
                return request.intent;
            }
        }
        return null;
    }

    private FileShowManagerActivity openGallery() {
        FileShowManagerActivity gallery = Robolectric.buildActivity(FileShowManagerActivity.class).setup().get();
        RecyclerView grid = gallery.findViewById(R.id.file_manager_grid);
        // The list fills after setup, so the test waits up to 3 s for all three children to be
        // laid out.
        assertTrue(runUntil(() -> grid.getChildCount() == 3, 3000));
        return gallery;
    }

    private static View item(FileShowManagerActivity gallery, int position) {
        // Child index equals adapter position here because all the items are laid out with no
        // scrolling.
        return ((RecyclerView) gallery.findViewById(R.id.file_manager_grid)).getChildAt(position);
    }

    @Test
    public void galleryOpensAtOnceWithoutASecureLockAndAfterTheCredentialsOnce() throws Exception {
        InitFrameActivity search = Robolectric.buildActivity(InitFrameActivity.class).setup().get();
        // No secure lock is set yet, so the start page opens the gallery at once.
        search.findViewById(R.id.select_photo_tv).performClick();
        startedScreen(FileShowManagerActivity.class);

        KeyguardManager keyguard = (KeyguardManager) search.getSystemService(Context.KEYGUARD_SERVICE);
        // From here on the lock screen is secure, for both the keyguard and device checks.
        shadowOf(keyguard).setIsKeyguardSecure(true);
        shadowOf(keyguard).setIsDeviceSecure(true);
        shadowOf(keyguard).setIsDeviceSecure(android.os.UserHandle.myUserId(), true);
        // Stored before HomepageActivity is built, so its creation already sees the value.
        new SpUtils(search).putBoolean(Constant.APP_IS_FIRST_RUN_WIFI, false);
        HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class).setup().get();
        home.findViewById(R.id.homepage_photo_image).performClick();
        Intent credentials = credentialsRequest(home);
        assertTrue(credentials.getAction().startsWith(KeyguardManager.ACTION_CONFIRM_DEVICE_CREDENTIAL));
        // A cancelled confirmation leaves the gallery closed.
        shadowOf(home).receiveResult(credentials, Activity.RESULT_CANCELED, null);
        assertNull("left closed", AppTestSupport.nextStartedScreen());
        // The next click comes 750 ms of wall-clock time later; the looper is not run during the
        // pause.
        Thread.sleep(750);
        home.findViewById(R.id.homepage_photo_image).performClick();
        // A confirmed result opens the gallery.
        shadowOf(home).receiveResult(credentialsRequest(home), Activity.RESULT_OK, null);
        startedScreen(FileShowManagerActivity.class);
        Thread.sleep(750);
        home.findViewById(R.id.homepage_photo_image).performClick();
        // After one confirmation, the same home page opens the gallery without asking again.
        assertNull("asked once a run", credentialsRequest(home));
        startedScreen(FileShowManagerActivity.class);
    }

    @Test
    public void filesShowNewestFirstWithTheVideoMarked() {
        FileShowManagerActivity gallery = openGallery();
        // Position 0 is the video, the newest, with its marker shown; position 1 is a photo
        // without one.
        assertEquals(View.VISIBLE, item(gallery, 0).findViewById(R.id.file_item_video).getVisibility());
        assertEquals(View.GONE, item(gallery, 1).findViewById(R.id.file_item_video).getVisibility());
        item(gallery, 0).performClick();
        Intent player = startedScreen(VideoPlayerActivity.class);
        // The player gets the video's full path in EXTRA_PATH and hands the same path to its
        // VideoView.
        assertEquals(video.getPath(), player.getStringExtra(VideoPlayerActivity.EXTRA_PATH));
        VideoPlayerActivity playing = Robolectric.buildActivity(VideoPlayerActivity.class, player).setup().get();
        VideoView view = playing.findViewById(R.id.video_player_view);
        assertEquals(video.getPath(), shadowOf(view).getVideoPath());
        // Either state is accepted, as the shadow VideoView may report playback through its state
        // rather than isPlaying.
        assertTrue(view.isPlaying() || shadowOf(view).getCurrentVideoState() == org.robolectric.shadows.ShadowVideoView.START);
    }

    @Test
    public void deleteAskesFirstRemovesTheFileAndReportsAFailure() throws Exception {
        FileShowManagerActivity gallery = openGallery();
        // Selection mode on, then Photo_1, the oldest at position 2, is picked.
        gallery.findViewById(R.id.file_manager_select).performClick();
        item(gallery, 2).performClick();
        assertTrue(runUntil(() -> item(gallery, 2).findViewById(R.id.file_item_check).isSelected(), 1000));
        gallery.findViewById(R.id.file_manager_delete).performClick();
        assertTrue(runUntil(() -> ShadowDialog.getLatestDialog() instanceof DeleteFiledialog, 2000));
        // Cancelling first shows that the dialog alone deletes nothing.
        ShadowDialog.getLatestDialog().findViewById(R.id.basedialog_cancelbtn).performClick();
        assertTrue("cancel deletes nothing", photo1.exists());

        // The second press opens a new dialog, and this time it is confirmed.
        gallery.findViewById(R.id.file_manager_delete).performClick();
        assertTrue(runUntil(() -> ShadowDialog.getLatestDialog().isShowing(), 2000));
        ShadowDialog.getLatestDialog().findViewById(R.id.basedialog_okbtn).performClick();
        String deleted = gallery.getString(R.string.File_Manager_Delete_Succful);
        // Waits up to 3 s for the success toast before checking the file is gone.
        assertTrue(runUntil(() -> deleted.equals(ShadowToast.getTextOfLatestToast()), 3000));
        assertFalse(photo1.exists());
        RecyclerView grid = gallery.findViewById(R.id.file_manager_grid);
        // The grid drops to two items: the video and Photo_2.
        assertTrue(runUntil(() -> grid.getChildCount() == 2, 1000));

        photo2.delete();
        // Photo_2 becomes a non-empty folder of the same name, so deleting it fails and gives the
        // failure path.
        new File(photo2, "kept").mkdirs();
        gallery.findViewById(R.id.file_manager_select).performClick();
        // Position 1 is now Photo_2 in the two-item list.
        item(gallery, 1).performClick();
        gallery.findViewById(R.id.file_manager_delete).performClick();
        assertTrue(runUntil(() -> ShadowDialog.getLatestDialog().isShowing(), 2000));
        ShadowDialog.getLatestDialog().findViewById(R.id.basedialog_okbtn).performClick();
        String failed = gallery.getString(R.string.File_Manager_Delete_Fail);
        assertTrue(runUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()), 3000));
        // The adapter count is checked, so the check does not depend on what is laid out.
        assertEquals("the file that stays is still listed", 2, grid.getAdapter().getItemCount());
    }

    @Test
    public void selectAllThenShareHandsEveryFileToTheShareDialog() {
        FileShowManagerActivity gallery = openGallery();
        gallery.findViewById(R.id.file_manager_select).performClick();
        // Select all picks all three files, the video included.
        gallery.findViewById(R.id.file_manager_select_all).performClick();
        gallery.findViewById(R.id.file_manager_share).performClick();
        assertTrue(runUntil(() -> ShadowDialog.getLatestDialog() instanceof SharePopDialog, 2000));
        ShadowDialog.getLatestDialog().findViewById(R.id.share_pop_wechat).performClick();
        // The chooser is started through the application context, so it is read from the
        // application's shadow.
        Intent chooser = shadowOf(AppTestSupport.app()).getNextStartedActivity();
        // The chooser wraps the real send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(3, streams.size());
        // Files are shared as content URIs under the app's file provider authority, not as file
        // paths.
        assertTrue(streams.get(0).toString().startsWith("content://com.valsadex.godness.fileprovider/"));
    }

    @Test
    public void aPhotoOpensThePreviewWhoseThumbStripFollows() {
        FileShowManagerActivity gallery = openGallery();
        // Photo_1 is second among the photos (Photo_2, Photo_1), so the preview opens at index 1.
        item(gallery, 2).performClick();
        Intent intent = startedScreen(PhotoPreviewActivity.class);
        assertEquals("Photo_1 is the second photo", 1, intent.getIntExtra(PhotoPreviewActivity.EXTRA_POSITION, -1));
        PhotoPreviewActivity preview = Robolectric.buildActivity(PhotoPreviewActivity.class, intent).setup().get();
        ViewPager pager = preview.findViewById(R.id.photo_preview_viewpager);
        RecyclerView thumbs = preview.findViewById(R.id.photo_preview_thumb_list);
        assertEquals(1, pager.getCurrentItem());
        // The result is not asserted; if the strip never fills, the checks below fail instead.
        runUntil(() -> thumbs.getChildCount() == 2, 1000);
        // The thumb for the current page shows its big marker.
        assertEquals(View.VISIBLE, thumbs.getChildAt(1).findViewById(R.id.photo_preview_thumb_big).getVisibility());
        // Clicking a thumb moves the pager to it, and the marker moves with it.
        thumbs.getChildAt(0).performClick();
        runUntil(() -> false, 200);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.VISIBLE, thumbs.getChildAt(0).findViewById(R.id.photo_preview_thumb_big).getVisibility());
        assertEquals(View.GONE, thumbs.getChildAt(1).findViewById(R.id.photo_preview_thumb_big).getVisibility());
        // Moving the pager by code also moves the marker on the strip.
        pager.setCurrentItem(1);
        runUntil(() -> false, 200);
        assertEquals(View.VISIBLE, thumbs.getChildAt(1).findViewById(R.id.photo_preview_thumb_big).getVisibility());
        // The top bar's left image finishes the preview.
        preview.findViewById(R.id.app_topbar_left_image).performClick();
        assertTrue(preview.isFinishing());
    }
}
