/*
 * Robolectric tests of the video player screen. Each test calls player(key), which starts
 * SimpleMediaPlayerActivity with the path of an empty clip.mp4 and a "KEY" extra, then drives it
 * through clicks, menu items, configuration changes and back presses. The tests check view state,
 * started intents, toasts and whether the file still exists. setUp must run before player because
 * it grants storage, initializes MyApplication and creates the clip. The delete test calls setUp
 * again on each loop round because the previous round removed the file.
 */
package com.aldevo.photovideo.makerwithsong.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.aldevo.photovideo.makerwithsong.Acti.MyApplication;
import com.aldevo.photovideo.makerwithsong.R;
import com.aldevo.photovideo.makerwithsong.testing.Screens;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayerScreenTest {
    private Application app;
    /**
     * Empty clip in the folder MyApplication reports after initialize; every player this class
     * builds is given its path.
     */
    private File video;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Screens.grantStorage();
        MyApplication.getInstance().initialize();
        video = new File(MyApplication.getInstance().getVideoFolder(), "clip.mp4");
        // createNewFile returns false instead of failing when the file already exists, so running
        // setUp twice still leaves exactly one clip.
        video.createNewFile();
    }

    /**
     * Tests pass "FromProgress" or "FromNotify" as the key, the two values the player is launched
     * with elsewhere.
     */
    private ActivityController<SimpleMediaPlayerActivity> player(String key) {
        Intent intent = new Intent(app, SimpleMediaPlayerActivity.class)
                .putExtra(Intent.EXTRA_TEXT, video.getPath()).putExtra("KEY", key);
        // setup() takes the activity through create, start and resume, so it is fully on screen
        // when returned.
        ActivityController<SimpleMediaPlayerActivity> controller = Robolectric.buildActivity(SimpleMediaPlayerActivity.class, intent).setup();
        // Idles the main looper so work the activity posted during setup has run before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void playsTheGivenPathAndTapTogglesPlayAndPause() {
        SimpleMediaPlayerActivity activity = player("FromProgress").get();
        VideoView videoView = activity.findViewById(R.id.play_video_texture);
        assertEquals(video.getPath(), ((TextView) activity.findViewById(R.id.lltextpath)).getText().toString());
        assertEquals(video.getPath(), shadowOf(videoView).getVideoPath());
        assertTrue(videoView.isPlaying());
        // The first tap pauses playback and shows the imgPlayPause overlay; the second resumes it
        // and sets the overlay to GONE, so both directions of the toggle are checked.
        View playPause = activity.findViewById(R.id.llPlayPause);
        playPause.performClick();
        assertFalse(videoView.isPlaying());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgPlayPause).getVisibility());
        playPause.performClick();
        assertTrue(videoView.isPlaying());
        assertEquals(View.GONE, activity.findViewById(R.id.imgPlayPause).getVisibility());
    }

    @Test
    public void sharesToAnInstalledAppAndAsksToInstallAMissingOne() {
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // Only WhatsApp is registered with the package manager, so the WhatsApp button finds its
        // target while the Facebook button does not.
        shadowOf(app.getPackageManager()).installPackage(whatsApp);
        SimpleMediaPlayerActivity activity = player("FromProgress").get();

        activity.findViewById(R.id.imgWhatsApp).performClick();
        // The tap starts a wrapping intent; the send aimed at com.whatsapp sits inside it under
        // EXTRA_INTENT. getNextStartedActivity removes what it returns, so later reads see only
        // newer starts.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", send.getPackage());

        activity.findViewById(R.id.imgFacebook).performClick();
        assertEquals("Please Install Facebook", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.imgShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent any = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared clip must go out as a content: URI with read permission granted to the
        // receiver, not as a file path.
        assertEquals("content", ((Uri) any.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        assertTrue((any.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void deleteOfAVideoFromProgressOrNotificationRemovesItsFileAndOpensTheAlbum() throws Exception {
        for (String key : new String[]{"FromProgress", "FromNotify"}) {
            // @Before has already run once, so the first round calls setUp a second time; this is
            // harmless because createNewFile tolerates an existing file.
            setUp();
            SimpleMediaPlayerActivity activity = player(key).get();
            shadowOf(activity).clickMenuItem(R.id.action_delete);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            // While the confirmation dialog is open the file must still exist: deletion waits for
            // the positive button.
            assertTrue(video.exists());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idle so any work the positive click posted has run before the file is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(video.exists());
            assertEquals(VideoAlbumActivity.class.getName(), Screens.started(activity));
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void landscapeHidesTheToolbarAndBannerAndPortraitShowsThem() {
        ActivityController<SimpleMediaPlayerActivity> controller = player("FromProgress");
        SimpleMediaPlayerActivity activity = controller.get();
        // setQualifiers changes the global configuration; configurationChange then delivers it to
        // the running activity. Views are read from the instance taken before the change.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(app.getResources().getConfiguration());
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.linBanner).getVisibility());
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange(app.getResources().getConfiguration());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linBanner).getVisibility());
    }

    @Test
    public void bannerRendersAndBackOrMissingPermissionOpensTheAlbum() {
        SimpleMediaPlayerActivity activity = player("FromProgress").get();
        // After setup the banner container holds exactly one child, the rendered ad view.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.linBanner)).getChildCount());
        activity.onBackPressed();
        assertEquals(VideoAlbumActivity.class.getName(), Screens.started(activity));

        // A fresh player started without read permission must also go straight to the album.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        assertEquals(VideoAlbumActivity.class.getName(), Screens.started(player("FromProgress").get()));
    }
}
