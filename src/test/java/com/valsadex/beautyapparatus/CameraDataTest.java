/*
 * Checks how InitCameraDataInstance reads the take-photo folder. Four empty files with set
 * modification times are created, and the test then checks that the full, photo and video lists
 * are newest first, that photos fall under one day tag per day with the newer day first, and which
 * head id each photo gets.
 */
package com.valsadex.beautyapparatus;

import static org.junit.Assert.assertEquals;

import com.valsadex.beautyapparatus.logicrelated.datasource.InitCameraDataInstance;
import com.valsadex.beautyapparatus.uirelated.otherabout.bean.FileNode;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.UtilTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The saved files as the gallery and the home page read them. */
@RunWith(RobolectricTestRunner.class)
public class CameraDataTest {

    /**
     * One day in milliseconds, so the photos fall on two different days.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    private static void file(String name, long modified) throws Exception {
        File file = new File(AppPathInfo.getTakePhotoPath(), name);
        UtilTools.createFileInfSdcard(file.getPath());
        // The time is set after the file is created, so the creation does not overwrite it.
        file.setLastModified(modified);
    }

    @Test
    public void filesAreNewestFirstAndPhotosGroupedByDay() throws Exception {
        // A fixed base time keeps the test off the clock; the expected day tags come from the same
        // UtilTools calls instead of fixed strings.
        long day1 = 1_700_000_000_000L;
        file("Photo_a.jpg", day1);
        // The video is 1 s after Photo_a on the same day, and Photo_d is 1 s after Photo_c on the
        // next day.
        file("Video_b.avi", day1 + 1000);
        file("Photo_c.jpg", day1 + DAY);
        file("Photo_d.jpg", day1 + DAY + 1000);
        InitCameraDataInstance data = InitCameraDataInstance.getInstance();
        data.initCamerData(null);
        data.selectHeadIdDay();

        assertEquals(Arrays.asList("Photo_d.jpg", "Photo_c.jpg", "Video_b.avi", "Photo_a.jpg"), names(data.getFileArray()));
        assertEquals(Arrays.asList("Photo_d.jpg", "Photo_c.jpg", "Photo_a.jpg"), names(data.getFilePhototArray()));
        assertEquals(Arrays.asList("Video_b.avi"), names(data.getFileVideoArray()));
        List<String> days = new ArrayList<>(data.getTimeTagArrays().keySet());
        // Only two day tags, newer first, although all four files are counted.
        assertEquals(Arrays.asList(UtilTools.getTimeTag(UtilTools.getTimeFromLong(day1 + DAY)),
                UtilTools.getTimeTag(UtilTools.getTimeFromLong(day1))), days);
        // The newer day holds Photo_c and Photo_d.
        assertEquals(2, data.getTimeTagArrays().get(days.get(0)).size());
        // Photos of the newer day get head id 0 and Photo_a, on the older day, gets 1: one id per
        // day.
        assertEquals(Arrays.asList(0, 0, 1), headIds(data.getFilePhototArray()));
    }

    private static List<String> names(List<FileNode> nodes) {
        List<String> names = new ArrayList<>();
        for (FileNode node : nodes) {
            names.add(node.getmFileName());
        }
        return names;
    }

    private static List<Integer> headIds(List<FileNode> nodes) {
        List<Integer> ids = new ArrayList<>();
        for (FileNode node : nodes) {
            ids.add(node.getHeadId());
        }
        return ids;
    }
}
