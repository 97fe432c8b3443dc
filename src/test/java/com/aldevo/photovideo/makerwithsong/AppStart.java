/*
 * Runs the app's startup path under Robolectric with native graphics on a 360x640 dp screen. The
 * feed server starts on 8089, the port in NetworkUtil's default serviceUrl when feed.url is unset.
 * AsyncTask background work runs inline. The launch intent comes from the package manager, so the
 * first screen is the one the manifest declares. After the clock advances one second, the activity
 * the splash started is built and captured the same way, and the number of loaded feed entries is
 * printed.
 */
package com.aldevo.photovideo.makerwithsong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.aldevo.photovideo.makerwithsong.activity.LauncherActivity;

import feedserver.FeedServer;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the app as the host would (README: mvn test -Dtest=AppStart): the feed stand-in, then the
 * manifest's launcher activity, its one-second timer, and the screen it opens. Each screen is saved
 * as a PNG under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {
    @Test
    public void start() throws Exception {
        FeedServer.start(8089);
        // Runnable::run executes each AsyncTask's background work as soon as it is started,
        // leaving onPostExecute for the main-looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = launch(launch);
        save(splash, "target/screen-splash.png");
        // Advances the paused main looper's clock by one second so the splash's delayed start
        // fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Activity home = launch(shadowOf(splash).getNextStartedActivity());
        save(home, "target/screen-home.png");
        System.out.println("Home shows " + LauncherActivity.topServices.size() + " feed entries; screens saved under target/");
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // The named component is loaded by class name; asSubclass throws ClassCastException if it
        // is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, postCreate, resume and visible, so the window is attached
        // before it is drawn.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs work posted during setup, such as finished tasks' onPostExecute.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void save(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Sized to the laid-out decor view; a zero width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
