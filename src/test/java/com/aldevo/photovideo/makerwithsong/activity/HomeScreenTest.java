package com.aldevo.photovideo.makerwithsong.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.aldevo.photovideo.makerwithsong.R;
import com.aldevo.photovideo.makerwithsong.util.CustomTypefaceSpan;
import com.aldevo.photovideo.makerwithsong.util.NetworkUtil;
import com.sun.net.httpserver.HttpServer;

import feedserver.FeedServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private HttpServer feed;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        LauncherActivity.topServices.clear();
        LauncherActivity.gridServices.clear();
        feed = FeedServer.start(0);
        NetworkUtil.serviceUrl = "http://localhost:" + feed.getAddress().getPort() + "/frame.json";
    }

    @After
    public void tearDown() {
        feed.stop(0);
    }

    private LauncherActivity home() {
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private void goOffline() {
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    @Test
    public void splashGoesFullScreenThenOpensHomeAfterOneSecond() {
        Splash_Activity_Screen splash = Robolectric.buildActivity(Splash_Activity_Screen.class).setup().get();
        assertTrue((splash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(LauncherActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void feedFillsTopEightInGridAndRestInSecondList() {
        LauncherActivity activity = home();
        assertEquals(8, LauncherActivity.topServices.size());
        assertEquals(2, LauncherActivity.gridServices.size());
        assertEquals("App 9", LauncherActivity.gridServices.get(0).getName());
        RecyclerView grid = activity.findViewById(R.id.servicedata);
        assertEquals(8, grid.getAdapter().getItemCount());
        assertEquals("App 1", ((TextView) grid.getChildAt(0).findViewById(R.id.txtService)).getText().toString());
        assertNotNull(((android.widget.ImageView) grid.getChildAt(0).findViewById(R.id.imgService)).getDrawable());
        assertEquals(8, LauncherActivity.loadServiceList(app, LauncherActivity.prefsKeyFirst).size());
        assertEquals(2, LauncherActivity.loadServiceList(app, LauncherActivity.prefsKeyGrid).size());
    }
}
