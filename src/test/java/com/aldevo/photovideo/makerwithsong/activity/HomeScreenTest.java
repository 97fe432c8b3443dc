/*
 * Drives LauncherActivity and the splash screen under Robolectric against a local feed server on a
 * free port. The tests check how the feed is split into topServices and gridServices and saved in
 * preferences, how home behaves offline and after a connectivity broadcast, and what each button
 * starts. setUp clears the static service lists, points NetworkUtil.serviceUrl at this test's
 * server and runs AsyncTasks inline. home() builds the activity and idles the main looper before
 * anything is asserted.
 */
package com.aldevo.photovideo.makerwithsong.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.Menu;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.aldevo.photovideo.makerwithsong.Acti.MyApplication;
import com.aldevo.photovideo.makerwithsong.R;
import com.aldevo.photovideo.makerwithsong.testing.Screens;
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
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private HttpServer feed;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Background work of AsyncTasks runs inline, so its results are ready when the looper
        // idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        LauncherActivity.topServices.clear();
        LauncherActivity.gridServices.clear();
        // Port 0 lets the system choose a free port; the bound port is read back into serviceUrl
        // below.
        feed = FeedServer.start(0);
        NetworkUtil.serviceUrl = "http://localhost:" + feed.getAddress().getPort() + "/frame.json";
        Screens.grantStorage();
    }

    @After
    public void tearDown() {
        // stop(0) shuts the server down without waiting for open exchanges.
        feed.stop(0);
    }

    private LauncherActivity home() {
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // A single idle runs what setup and the inline tasks posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void goOffline() {
        // A null active network is what NetworkUtil.isNetworkAvailable treats as offline.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    @Test
    public void splashGoesFullScreenThenOpensHomeAfterOneSecond() {
        Splash_Activity_Screen splash = Robolectric.buildActivity(Splash_Activity_Screen.class).setup().get();
        assertTrue((splash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // One second of clock fires the splash's delayed launch; the splash must also finish
        // itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(LauncherActivity.class.getName(), Screens.started(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void feedFillsTopEightInGridAndRestInSecondList() {
        LauncherActivity activity = home();
        // The served feed yields ten entries here: the first eight in topServices and the other
        // two in gridServices. Both lists are saved under their preference keys.
        assertEquals(8, LauncherActivity.topServices.size());
        assertEquals(2, LauncherActivity.gridServices.size());
        RecyclerView grid = activity.findViewById(R.id.servicedata);
        assertEquals(8, grid.getAdapter().getItemCount());
        assertEquals("App 1", ((TextView) grid.getChildAt(0).findViewById(R.id.txtService)).getText().toString());
        // A non-null drawable shows that the icon load finished and passed the tag check.
        assertNotNull(((android.widget.ImageView) grid.getChildAt(0).findViewById(R.id.imgService)).getDrawable());
        assertEquals(8, LauncherActivity.loadServiceList(app, LauncherActivity.prefsKeyFirst).size());
        assertEquals(2, LauncherActivity.loadServiceList(app, LauncherActivity.prefsKeyGrid).size());
    }

    @Test
    public void aMissingFieldStopsTheParseAndKeepsWhatCameBefore() throws Exception {
        HttpServer bad = HttpServer.create(new java.net.InetSocketAddress(0), 0);
        // org.json accepts the single-quoted JSON. The middle entry has only name_url.
        byte[] body = "{'frame':[{'name_url':'A','link_url':'l','img_url':'i'},{'name_url':'B'},{'name_url':'C','link_url':'l','img_url':'i'}]}".getBytes();
        bad.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        bad.start();
        // The context at / answers every path with the same body.
        NetworkUtil.serviceUrl = "http://localhost:" + bad.getAddress().getPort() + "/";
        LauncherActivity activity = home();
        bad.stop(0);
        // A parses, but B lacks link_url and img_url, so parsing stops there and C is dropped
        // although complete. That leaves one entry in memory, in preferences and in the adapter.
        assertEquals(1, LauncherActivity.topServices.size());
        assertEquals(1, LauncherActivity.loadServiceList(app, LauncherActivity.prefsKeyFirst).size());
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.servicedata)).getAdapter().getItemCount());
    }

    @Test
    public void offlineShowsTheCachedFirstListOnlyWhenOneIsSaved() {
        goOffline();
        // Offline with nothing cached, no adapter is set at all, not even an empty one.
        assertNull(((RecyclerView) home().findViewById(R.id.servicedata)).getAdapter());
        // commit writes synchronously, so the next home() finds this one-entry list saved under
        // prefsKeyFirst.
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(LauncherActivity.prefsKeyFirst, "[{'name':'Cached'}]").commit();
        RecyclerView grid = home().findViewById(R.id.servicedata);
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals("Cached", ((TextView) grid.getChildAt(0).findViewById(R.id.txtService)).getText().toString());
    }

    @Test
    public void tappingAnEntryOpensItsLinkOnlineAndToastsOffline() {
        LauncherActivity activity = home();
        RecyclerView grid = activity.findViewById(R.id.servicedata);
        // Online, tapping row 2 views that entry's link.
        grid.getChildAt(2).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(LauncherActivity.topServices.get(2).getLink(), view.getDataString());
        goOffline();
        // Offline, the same tap starts nothing and shows a toast instead.
        grid.getChildAt(2).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Start Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void connectivityBroadcastRetriesTheLoadFourSecondsLater() {
        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
        // Saved before going offline so it can be restored later.
        android.net.NetworkInfo online = manager.getActiveNetworkInfo();
        goOffline();
        home();
        assertEquals(0, LauncherActivity.topServices.size());
        shadowOf(manager).setActiveNetworkInfo(online);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, online);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Nothing has loaded 3900 ms after the broadcast. After 100 ms more, 4000 ms in all, the
        // retried load brings all eight top entries.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertEquals(0, LauncherActivity.topServices.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(8, LauncherActivity.topServices.size());
    }

    @Test
    public void wifiOnlyDeviceSurvivesAConnectivityBroadcast() {
        goOffline();
        home();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, false, false));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, LauncherActivity.topServices.size());
    }

    @Test
    public void createVideoAsksForStorageThenOpensImageSelectionAfterTheInterstitial() {
        LauncherActivity activity = home();
        // Opening home requests no permission.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // With two device images, create loads both into MyApplication and opens the selection
        // grid.
        Screens.deviceImages("/sdcard/DCIM/b.jpg", "/sdcard/DCIM/a.jpg");
        activity.findViewById(R.id.btnCreateVideo).performClick();
        assertEquals(ImageSelectionActivity.class.getName(), Screens.started(activity));
        assertEquals(2, MyApplication.getInstance().getImages().size());

        // With no device images, the tap shows the no-images toast and starts nothing.
        Screens.deviceImages();
        activity.findViewById(R.id.btnCreateVideo).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(app.getString(R.string.no_images_found_in_device_please_add_images_in_sdcard), ShadowToast.getTextOfLatestToast());

        // Once WRITE_EXTERNAL_STORAGE is denied, the tap requests permissions with code 222.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.btnCreateVideo).performClick();
        assertEquals(222, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void permissionResultLoadsImagesWhenGrantedAndAsksAgainWithRationale() {
        LauncherActivity activity = home();
        Screens.deviceImages("/sdcard/DCIM/a.jpg");
        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // A grant result of 0 is PERMISSION_GRANTED, so the one device image is loaded.
        activity.onRequestPermissionsResult(222, asked, new int[]{0, 0});
        assertEquals(1, MyApplication.getInstance().getImages().size());

        // -1 is PERMISSION_DENIED; without a rationale, no new request follows.
        activity.onRequestPermissionsResult(222, asked, new int[]{-1, -1});
        assertNull(shadowOf(activity).getLastRequestedPermission());
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        // With a rationale for READ_EXTERNAL_STORAGE, the denial triggers a fresh request with
        // code 222.
        activity.onRequestPermissionsResult(222, asked, new int[]{-1, -1});
        assertEquals(222, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void myVideosOpensTheAlbumAfterTheInterstitialAndFinishesHome() {
        LauncherActivity activity = home();
        activity.findViewById(R.id.btnmyVideo).performClick();
        assertEquals(VideoAlbumActivity.class.getName(), Screens.started(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateAppOpensTheStoreOnlineAndNothingOffline() {
        LauncherActivity activity = home();
        activity.findViewById(R.id.btnrateapp).performClick();
        // Online, the tap views the store page built from the package name; offline it starts
        // nothing.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        goOffline();
        activity.findViewById(R.id.btnrateapp).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void nativeAdBindsIntoItsLayout() {
        LauncherActivity activity = home();
        // Each container holds exactly one child once the ad binds.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.linNative)).getChildCount());
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.ad_choices_container)).getChildCount());
    }

    @Test
    public void optionsMenuUsesTheAppFont() {
        Menu menu = new android.support.v7.view.menu.MenuBuilder(app);
        // onCreateOptionsMenu must return true, and the first item's title becomes a
        // SpannableString.
        assertTrue(home().onCreateOptionsMenu(menu));
        SpannableString title = (SpannableString) menu.getItem(0).getTitle();
        CustomTypefaceSpan[] spans = title.getSpans(0, title.length(), CustomTypefaceSpan.class);
        assertEquals(1, spans.length);
        // A single CustomTypefaceSpan must cover the whole title.
        assertEquals(title.length(), title.getSpanEnd(spans[0]));
    }
}
