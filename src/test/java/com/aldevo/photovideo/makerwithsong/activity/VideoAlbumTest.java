/*
 * A single Robolectric test walks through the album. It seeds the video folder with two .mp4 files
 * and a .txt file, then checks that the album lists only the videos, newest first. The test then
 * opens the older clip, deletes it from the player and checks that the album's shared list
 * shrinks. Finally it checks that back from the album leads home.
 */
package com.aldevo.photovideo.makerwithsong.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import model.MediaList;

import com.aldevo.photovideo.makerwithsong.Acti.MyApplication;
import com.aldevo.photovideo.makerwithsong.R;
import com.aldevo.photovideo.makerwithsong.testing.Screens;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VideoAlbumTest {
    @Test
    public void listsSavedVideosNewestFirstAndDeleteFromTheAlbumRemovesTheEntry() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Screens.grantStorage();
        MyApplication.getInstance().initialize();
        File folder = MyApplication.getInstance().getVideoFolder();
        File older = new File(folder, "older.mp4");
        File newer = new File(folder, "newer.mp4");
        // notes.txt sits in the same folder so the test can show that non-mp4 files are left out
        // of the list.
        assertTrue(older.createNewFile() && newer.createNewFile() && new File(folder, "notes.txt").createNewFile());
        // Moves older far into the past, while newer keeps the time it was just created, so newer
        // must sort first.
        older.setLastModified(1000000000000L);

        VideoAlbumActivity album = Robolectric.buildActivity(VideoAlbumActivity.class).setup().get();
        ListView list = album.findViewById(R.id.videoList);
        // Two entries, not three: the .txt file is excluded.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("newer.mp4", list.getAdapter().getItem(0));
        // The static MediaList.videos holds the same order as the adapter, with full paths.
        assertEquals(newer.getPath(), MediaList.videos.get(0).path);

        shadowOf(list).performItemClick(1);
        Intent play = shadowOf(album).getNextStartedActivity();
        assertEquals(older.getPath(), play.getStringExtra(Intent.EXTRA_TEXT));
        // Tapping row 1 passes both the path and position 1, under the key from
        // R.string.video_position_key.
        assertEquals(1, play.getIntExtra(app.getString(R.string.video_position_key), -1));

        // The player is built from the exact intent the album started, so it sees the same extras.
        SimpleMediaPlayerActivity player = Robolectric.buildActivity(SimpleMediaPlayerActivity.class, play).setup().get();
        shadowOf(player).clickMenuItem(R.id.action_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(older.exists());
        // Deleting through the player also removes the entry from MediaList.videos, leaving one.
        assertEquals(1, MediaList.videos.size());
        assertEquals(VideoAlbumActivity.class.getName(), Screens.started(player));

        album.onBackPressed();
        assertEquals(LauncherActivity.class.getName(), Screens.started(album));
    }
}
