/*
 * End-to-end checks of making a video from device images. Fake MediaStore rows point at PNGs
 * written by image(), and the test goes from home to image selection and picks images. It then
 * runs ImageCreatorService and after it CreateVideoService by hand, since started services are
 * only recorded, not run. The resulting mp4 is decoded with jcodec to check frame count, width and
 * colour order, and the notification's intent is checked too. The other tests cover pressing
 * Create with nothing selected, and home redirecting to progress while CreateVideoService is
 * listed as running.
 */
package com.aldevo.photovideo.makerwithsong.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.aldevo.photovideo.makerwithsong.R;
import com.aldevo.photovideo.makerwithsong.testing.Screens;
import com.aldevo.photovideo.makerwithsong.activity.ImageSelectionActivity;
import com.aldevo.photovideo.makerwithsong.activity.LauncherActivity;
import com.aldevo.photovideo.makerwithsong.activity.ProgressActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.Picture;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateVideoTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Screens.grantStorage();
    }

    /**
     * Writes a solid-colour PNG of the given size to the app's files folder and returns its path
     * for Screens.deviceImages.
     */
    private String image(String name, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /**
     * Starts home, taps Create Video and builds the selection screen from the intent home started,
     * because Robolectric only records started activities rather than launching them.
     */
    private ImageSelectionActivity selectionFromHome() {
        LauncherActivity home = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        home.findViewById(R.id.btnCreateVideo).performClick();
        ImageSelectionActivity selection = Robolectric.buildActivity(ImageSelectionActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return selection;
    }

    /** The chroma sample at the centre of a decoded frame: plane 1 is blue-difference, 2 red-difference. */
    private static int centre(Picture picture, int plane) {
        int width = picture.getPlaneWidth(plane);
        // Index of the middle sample is row height/2 times the plane width plus width/2; for a
        // chroma plane 8 wide and 6 high that is 3*8+4 = 28. Samples are Java bytes, so the
        // callers compare against signed bounds.
        return picture.getPlaneData(plane)[picture.getPlaneHeight(plane) / 2 * width + width / 2];
    }

    @Test
    public void selectedImagesBecomeAnMp4ThatProgressAndTheNotificationOpen() throws Exception {
        // Red is landscape (40x30) and blue portrait (30x40), so both orientations go through
        // frame making.
        Screens.deviceImages(image("red.png", 40, 30, Color.RED), image("blue.png", 30, 40, Color.BLUE));
        ImageSelectionActivity selection = selectionFromHome();
        GridView grid = selection.findViewById(R.id.imageGrid);
        // Clicks select 0, select 1, deselect 0 and reselect 0, leaving blue (1) chosen before red
        // (0); the asserts below expect the video in that selection order, not grid order.
        for (int position : new int[]{0, 1, 0, 0}) {
            shadowOf(grid).performItemClick(position);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // A left padding above zero on the cell is what the test takes as the mark of a selected
        // image.
        assertTrue(grid.getChildAt(1).getPaddingLeft() > 0);
        selection.findViewById(R.id.btnCreate).performClick();
        assertEquals(ProgressActivity.class.getName(), Screens.started(selection));
        // ProgressActivity is built separately so it exists to receive progress while the services
        // run.
        ProgressActivity progress = Robolectric.buildActivity(ProgressActivity.class).setup().get();

        Intent makeFrames = shadowOf(selection).getNextStartedService();
        ImageCreatorService frames = Robolectric.buildService(ImageCreatorService.class, makeFrames).create().get();
        // onHandleIntent is called directly, so the work runs synchronously on the test thread.
        frames.onHandleIntent(makeFrames);
        // Progress reads 50 once frame making has finished and before encoding starts.
        assertEquals(50, ((ProgressBar) progress.findViewById(R.id.progressBar)).getProgress());
        // The frame service itself starts the encoding service, which the test then runs the same
        // way.
        Intent encode = shadowOf(frames).getNextStartedService();
        Robolectric.buildService(CreateVideoService.class, encode).create().get().onHandleIntent(encode);
        shadowOf(Looper.getMainLooper()).idle();

        Intent play = shadowOf(progress).getNextStartedActivity();
        assertEquals("FromProgress", play.getStringExtra("KEY"));
        File video = new File(play.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(video.getName().endsWith(".mp4"));
        FrameGrab grab = FrameGrab.createFrameGrab(NIOUtils.readableChannel(video));
        Picture first = grab.getNativeFrame();
        assertEquals(ImageCreatorService.WIDTH, first.getWidth());
        // Blue gives a large positive blue-difference and a negative red-difference; red is the
        // reverse below.
        assertTrue("blue first", centre(first, 1) > 60 && centre(first, 2) < 0);
        Picture second = grab.getNativeFrame();
        assertTrue("red second", centre(second, 2) > 60 && centre(second, 1) < 0);
        // A third read returns null, so the video holds exactly two frames.
        assertNull(grab.getNativeFrame());

        // Notification 307 carries a PendingIntent whose saved intent must open the same file with
        // the "FromNotify" key.
        Intent fromNotify = shadowOf(shadowOf(app.getSystemService(NotificationManager.class))
                .getNotification(307).contentIntent).getSavedIntent();
        assertEquals("FromNotify", fromNotify.getStringExtra("KEY"));
        assertEquals(video.getPath(), fromNotify.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void createWithNothingSelectedToastsAndStays() {
        // One listed image is enough to populate the grid; nothing is tapped, so the selection
        // stays empty.
        Screens.deviceImages("/sdcard/DCIM/a.jpg");
        ImageSelectionActivity selection = selectionFromHome();
        selection.findViewById(R.id.btnCreate).performClick();
        assertEquals("Select images first", ShadowToast.getTextOfLatestToast());
        // Neither an activity nor a service may start when nothing is selected.
        assertNull(shadowOf(selection).getNextStartedActivity());
        assertNull(shadowOf(selection).getNextStartedService());
    }

    @Test
    public void homeGoesToProgressWhileACreationServiceRuns() {
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, CreateVideoService.class);
        // Only the running-services list is faked; home must see CreateVideoService in it, open
        // progress and finish itself.
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
        LauncherActivity home = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertEquals(ProgressActivity.class.getName(), Screens.started(home));
        assertTrue(home.isFinishing());
    }
}
