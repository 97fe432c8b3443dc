/*
 * Runs the app's home screen. If a video or image service is already running, it forwards straight
 * to the progress screen; otherwise it wires storage-gated buttons behind an optional interstitial
 * ad and fills a native ad slot. It also fills a four-column grid with link entries parsed from a
 * remote JSON feed, or from a Gson copy cached in default SharedPreferences when offline.
 * ServiceLoadTask fills the static topServices and gridServices lists and caches them, and
 * NetworkReceiver schedules retryLoadAfterDelay whenever a network appears. The pendingAction
 * field carries the chosen button across the ad's close callback.
 */
package com.aldevo.photovideo.makerwithsong.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import adapter.ServiceAdapter;
import adapter.ServiceClickListener;

import callback.AppCallback;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.aldevo.photovideo.makerwithsong.Acti.MyApplication;
import com.aldevo.photovideo.makerwithsong.R;
import com.aldevo.photovideo.makerwithsong.service.CreateVideoService;
import com.aldevo.photovideo.makerwithsong.service.ImageCreatorService;
import com.aldevo.photovideo.makerwithsong.util.CustomTypefaceSpan;
import com.aldevo.photovideo.makerwithsong.util.JsonFetcher;
import com.aldevo.photovideo.makerwithsong.util.NetworkUtil;
import com.aldevo.photovideo.makerwithsong.util.ServiceItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LauncherActivity extends AppCompatActivity {

    /**
     * JSON keys read by ServiceLoadTask.handleResult: the array under "frame", and in each element
     * the name, link and image strings.
     */
    static String arrayKey = "frame",
            nameUrlKey = "name_url",
            linkUrlKey = "link_url",
            imgUrlKey = "img_url";
    /**
     * SharedPreferences keys that hold the Gson-serialized top list and grid list; only the first
     * one is read back in this class.
     */
    public static String prefsKeyFirst = "servicearraylistfirst", prefsKeyGrid = "servicearraygridsecond";


    public static LauncherActivity activeInstance;
    /**
     * Static, so it outlives the activity within the process; setupServices skips the network
     * fetch and builds the adapter directly whenever this list is non-empty.
     */
    public static ArrayList<ServiceItem> topServices = new ArrayList<>();
    public static ArrayList<ServiceItem> gridServices = new ArrayList<>();

    public static boolean permissionRequested = false;
    /**
     * onResume acts only when this equals 1, and resets it to 0 before acting.
     */
    static int pendingResumeState;
    LinearLayout topLayout;
    ScrollView scrollView;
    private NativeAd nativeAd;
    private NativeAdLayout nativeAdLayout;
    private LinearLayout nativeAdView;
    private RecyclerView serviceRecycler;
    private ServiceAdapter serviceAdapter;
    /**
     * dataLoaded turns true once a non-null JSON result arrives and gates retryLoadAfterDelay;
     * NetworkReceiver sets it back to false on each connectivity broadcast with a usable network.
     */
    boolean loading = false, dataLoaded = false;
    BroadcastReceiver networkReceiver;
    private InterstitialAd interstitialAd;
    /**
     * 1 means open My Videos and 2 means start creation, run from the interstitial's onAdClosed; 0
     * leaves the close callback doing nothing beyond reloading the ad.
     */
    private int pendingAction = 0;


    /**
     * Gson returns null when the key is absent and getString yields null, so callers such as
     * setupServices must null-check before use.
     */
    public static ArrayList<ServiceItem> loadServiceList(Context context, String key) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gson = new Gson();
        String jsonString = sp.getString(key, null);
        Type type = new TypeToken<ArrayList<ServiceItem>>() {
        }.getType();
        return gson.fromJson(jsonString, type);
    }

    /**
     * Wraps the whole title in a span that uses the bundled Comfortaa font; a new Typeface is
     * created from assets on every call.
     */
    public static void setMenuTypeface(Context context, MenuItem item) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Comfortaa-Regular.ttf");
        SpannableString mNewTitle = new SpannableString(item.getTitle());
        mNewTitle.setSpan(new CustomTypefaceSpan("", typeface), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        item.setTitle(mNewTitle);
    }

    /**
     * unregisterView comes first so the ad can be registered again against the freshly inflated
     * view; the layout is then added to the container before the AdOptionsView is placed at index
     * 0 of the cleared ad-choices container.
     */
    private void bindNativeAd(NativeAd ad) {
        ad.unregisterView();
        this.nativeAdLayout = findViewById(R.id.linNative);
        LayoutInflater inflater = LayoutInflater.from(this);
        this.nativeAdView = (LinearLayout) inflater.inflate(R.layout.native_ad_layout_1, this.nativeAdLayout, false);
        this.nativeAdLayout.addView(this.nativeAdView);
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, ad, this.nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        AdIconView nativeAdIcon = this.nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = this.nativeAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = this.nativeAdView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = this.nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = this.nativeAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = this.nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = this.nativeAdView.findViewById(R.id.native_ad_call_to_action);
        nativeAdTitle.setText(ad.getAdvertiserName());
        nativeAdBody.setText(ad.getAdBodyText());
        nativeAdSocialContext.setText(ad.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(ad.getAdCallToAction());
        sponsoredLabel.setText(ad.getSponsoredTranslation());
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Only the title and the call-to-action button are passed as clickable; the media and icon
        // views are passed separately as the ad's media and icon.
        ad.registerViewForInteraction(this.nativeAdView, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    public static boolean hasStoragePermission(Context context) {
        // True only when both write and read storage are granted; either one missing sends callers
        // to requestStoragePermission.
        return ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestStoragePermission(Context context) {
        // The request code 222 is the one onRequestPermissionsResult checks; the cast requires the
        // context to be an Activity.
        ActivityCompat.requestPermissions((Activity) context, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 222);
    }

    private void initViews() {
        topLayout = findViewById(R.id.linTop);
        scrollView = findViewById(R.id.scroolbr);

        // With permission granted and an interstitial ready, the action is deferred through
        // pendingAction 2 and runs when the ad closes; with no ad loaded it runs at once.
        findViewById(R.id.btnCreateVideo).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (hasStoragePermission(LauncherActivity.this)) {
                    if (interstitialAd.isLoaded()) {
                        pendingAction = 2;
                        interstitialAd.show();
                    } else {
                        startCreationFlow();
                        openImageSelection();
                    }
                } else {
                    requestStoragePermission(LauncherActivity.this);
                }
            }
        });

        // Same pattern as the create button, with pendingAction 1 routing the close callback to
        // openMyVideos.
        findViewById(R.id.btnmyVideo).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (hasStoragePermission(LauncherActivity.this))
                {
                    if (interstitialAd.isLoaded()) {
                        pendingAction = 1;
                        interstitialAd.show();
                    } else {
                        openMyVideos();
                    }
                } else {
                    requestStoragePermission(LauncherActivity.this);
                }
            }
        });

        findViewById(R.id.btnrateapp).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                rateApp();
            }
        });
    }

    /**
     * Checks both background services; onCreate redirects to ProgressActivity if either one is
     * running.
     */
    private boolean isServiceRunning() {
        return MyApplication.isServiceRunning(LauncherActivity.this, CreateVideoService.class) || MyApplication.isServiceRunning(LauncherActivity.this, ImageCreatorService.class);
    }

    /**
     * Records this activity in activeInstance, loads device images when permission allows, and
     * always cancels the video service's notification by its id.
     */
    private void startCreationFlow() {
        activeInstance = LauncherActivity.this;
        permissionRequested = true;
        if (hasStoragePermission(LauncherActivity.this)) {
            MyApplication.getInstance().loadImages();
        } else {
            requestStoragePermission(LauncherActivity.this);
        }
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(CreateVideoService.NOTIFICATION_ID);
    }

    /**
     * Load errors are ignored, so the ad container keeps its layout state when no ad arrives.
     */
    private void loadNativeAd() {
        this.nativeAd = new NativeAd(this, getResources().getString(R.string.FBNativeAd));
        this.nativeAd.setAdListener(new NativeAdListener() {
            public void onMediaDownloaded(Ad ad) {
            }

            public void onError(Ad ad, AdError adError) {
            }

            public void onAdLoaded(Ad ad) {
                // A callback for any ad other than the current nativeAd hides the top layout
                // instead of binding it.
                if (nativeAd == null || nativeAd != ad) {
                    topLayout.setVisibility(View.GONE);
                } else {
                    bindNativeAd(nativeAd);
                }
            }

            public void onAdClicked(Ad ad) {
            }

            public void onLoggingImpression(Ad ad) {
            }
        });
        this.nativeAd.loadAd();
    }

    private void openMyVideos() {
        Intent intent = new Intent(LauncherActivity.this, VideoAlbumActivity.class);
        startActivity(intent);
        // finish removes the launcher, so returning from the album does not land back here.
        finish();
    }

    /**
     * Images are reloaded just before the count check. With zero images it shows a toast and stays
     * put; otherwise it clears edit mode, the change flag and the app callback before opening
     * selection.
     */
    private void openImageSelection() {
        MyApplication.getInstance().loadImages();
        if (MyApplication.getInstance().getImages().size() > 0) {
            MyApplication.isEditMode = false;
            MyApplication.isImagesChanged = false;
            MyApplication.getInstance().setCallback((AppCallback) null);
            Intent intent2 = new Intent(LauncherActivity.this, ImageSelectionActivity.class);
            startActivity(intent2);
            return;
        }
        Toast.makeText(getApplicationContext(), R.string.no_images_found_in_device_please_add_images_in_sdcard, Toast.LENGTH_SHORT).show();
    }

    private void rateApp() {
        // Offline taps do nothing. Online, the market: URI is tried first, and the http store page
        // is opened only when no activity handles market:.
        if (NetworkUtil.isNetworkAvailable(this)) {
            Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        }
    }

    /**
     * Three paths: a non-empty static list builds the adapter at once; an empty list with network
     * starts ServiceLoadTask; an empty list offline uses the cached list if one exists, else
     * leaves the grid empty until NetworkReceiver retries.
     */
    private void setupServices() {
        loading = true;
        setupGridLayout();
        if (topServices.size() == 0) {
            if (NetworkUtil.isNetworkAvailable(this)) {
                new ServiceLoadTask(NetworkUtil.serviceUrl, this).execute();
            } else {
                dataLoaded = false;
                if (loadServiceList(this, prefsKeyFirst) != null) {
                    setupSavedAdapter(this);
                }
            }
        } else {
            setupTopAdapter(this);
        }
        // Registration failures are swallowed; onDestroy likewise wraps the unregister call so a
        // missing registration cannot crash teardown.
        try {
            networkReceiver = new NetworkReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            registerReceiver(networkReceiver, filter);
        } catch (Exception e) {
        }

    }

    private void setupGridLayout() {
        serviceRecycler = findViewById(R.id.servicedata);
        // Four columns laid out vertically and not reversed.
        serviceRecycler.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
    }

    /**
     * commit writes synchronously on the calling thread; handleResult calls this once per parsed
     * item, so the stored list grows one entry at a time.
     */
    void saveServiceList(Context context, ArrayList<ServiceItem> arr, String key) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        Gson gson = new Gson();
        String json = gson.toJson(arr);
        editor.putString(key, json);
        editor.commit();
    }

    /**
     * The Handler is created on the calling thread's looper and the check runs 4000 ms later. It
     * runs only if data is still not loaded and the network is up, then refetches when the list is
     * empty or else rebuilds the adapter from the static list.
     */
    public void retryLoadAfterDelay(final Context context) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (!dataLoaded && NetworkUtil.isNetworkAvailable(context)) {
                    try {
                        if (topServices.size() == 0) {
                            new ServiceLoadTask(NetworkUtil.serviceUrl, context).execute();
                        } else {
                            setupTopAdapter(context);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }, 4000);
    }


    /**
     * Clicks index into the static topServices, so the position maps to the same list the adapter
     * shows; parse or launch failures are swallowed, and offline taps show a toast.
     */
    void setupTopAdapter(Context context) {
        serviceAdapter = new ServiceAdapter(context, topServices, new ServiceClickListener() {
            public void onItemClick(View view, int position) {
                if (NetworkUtil.isNetworkAvailable(LauncherActivity.this)) {
                    try {
                        final Uri uri = Uri.parse(topServices.get(position).getLink().toString());
                        final Intent browse = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(browse);
                    } catch (Exception ex) {
                    }
                } else Toast.makeText(LauncherActivity.this, "Start Internet Connection", Toast.LENGTH_SHORT).show();

            }
        });
        serviceRecycler.setAdapter(serviceAdapter);
    }

    /**
     * Each click re-reads the cached list from preferences so the position indexes the same data
     * the adapter was built from.
     */
    void setupSavedAdapter(Context context) {
        serviceAdapter = new ServiceAdapter(context, loadServiceList(this, prefsKeyFirst), new ServiceClickListener() {
            public void onItemClick(View view, int position) {
                if (NetworkUtil.isNetworkAvailable(LauncherActivity.this)) {
                    try {
                        final Uri uri = Uri.parse(loadServiceList(LauncherActivity.this, prefsKeyFirst).get(position).getLink().toString());
                        final Intent browse = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(browse);
                    } catch (Exception e) {
                    }
                } else Toast.makeText(LauncherActivity.this, "Start Internet Connection", Toast.LENGTH_SHORT).show();
            }
        });
        serviceRecycler.setAdapter(serviceAdapter);
    }

    /**
     * Moves the task to the background, then ends the whole process rather than finishing only
     * this activity.
     */
    public void onBackPressed() {
        this.moveTaskToBack(true);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * setupServices runs before initViews assigns scrollView, which ServiceLoadTask's result
     * handler uses; that works because the task's result is delivered on the main thread only
     * after onCreate returns.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isServiceRunning()) {
            startActivity(new Intent(LauncherActivity.this, ProgressActivity.class));
            overridePendingTransition(0, 0);
            finish();
        } else {
            setContentView(R.layout.activity_home_main);
            startCreationFlow();
            setupServices();
            initViews();
            loadNativeAd();
            MyApplication.getInstance().initialize();

            // Zero-distance scrolls leave the position unchanged.
            scrollView.scrollBy(0, 0);
            scrollView.smoothScrollBy(0, 0);

            // The close listener first requests a fresh ad so one can be ready for the next tap,
            // then performs whatever action pendingAction recorded.
            if (interstitialAd == null) {
                interstitialAd = new InterstitialAd(this);
                interstitialAd.setAdUnitId(getApplicationContext().getString(R.string.Admob_Interstitial_Ad));
                interstitialAd.setAdListener(new AdListener() {
                    public void onAdClosed() {
                        super.onAdClosed();
                        interstitialAd.loadAd(new AdRequest.Builder().build());
                        if (pendingAction == 1) {
                            openMyVideos();
                        }
                        if (pendingAction == 2) {
                            startCreationFlow();
                            openImageSelection();
                        }
                    }
                });
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }


        }
    }

    /**
     * Applies the custom font to each submenu item and then to each top-level item; returning true
     * shows the menu.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        for (int p = 0; p < menu.size(); p++) {
            MenuItem mi = menu.getItem(p);
            SubMenu subMenu = mi.getSubMenu();
            if (subMenu != null && subMenu.size() > 0) {
                for (int j = 0; j < subMenu.size(); j++) {
                    MenuItem subMenuItem = subMenu.getItem(j);
                    setMenuTypeface(getApplicationContext(), subMenuItem);
                }
            }
            setMenuTypeface(getApplicationContext(), mi);
        }

        return true;
    }

    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Both grants trigger an image load; a denial where rationale may still be shown asks
        // again; a denial with "don't ask again" does nothing further.
        if (requestCode == 222 && grantResults.length > 0) {
            boolean writeAllowed = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean readAllowed = grantResults[1] == PackageManager.PERMISSION_GRANTED;
            if (writeAllowed && readAllowed) {
                MyApplication.getInstance().loadImages();
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.READ_EXTERNAL_STORAGE") || ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                requestStoragePermission(this);
            }

        }

    }

    /**
     * When the static state is 1 it is cleared and either onStart is called again or permission is
     * requested.
     */
    protected void onResume() {
        super.onResume();
        if (pendingResumeState == 1) {
            pendingResumeState = 0;
            if (hasStoragePermission(this)) {
                onStart();
            } else {
                requestStoragePermission(this);
            }
        }
    }

    protected void onStop() {
        super.onStop();
    }

    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(networkReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * onPreExecute empties both static lists on the main thread, doInBackground fetches the JSON
     * off it, and onPostExecute parses and binds on the main thread.
     */
    private class ServiceLoadTask extends AsyncTask<String, Void, JSONObject> {

        String url;
        Context context;

        JSONArray items = new JSONArray();

        ServiceLoadTask(String url, Context context) {
            this.url = url;
            this.context = context;
        }

        protected JSONObject doInBackground(String... strings) {
            return new JsonFetcher().getJson(url);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            topServices.clear();
            gridServices.clear();
        }

        protected void onPostExecute(JSONObject jsonObject) {
            handleResult(jsonObject);
        }

        /**
         * A null result leaves both lists empty, as cleared in onPreExecute, and leaves dataLoaded
         * false so retries remain possible, yet the adapter is still set to the empty list.
         */
        protected void handleResult(JSONObject jsonObject) {
            if (jsonObject != null) {
                dataLoaded = true;
                topServices.clear();
                gridServices.clear();
                try {
                    items = jsonObject.getJSONArray(arrayKey);
                    int count = 0;
                    // For a 10-element array, indices 0–7 go to topServices (8 items) and indices
                    // 8–9 to gridServices (2 items); a missing key makes getString throw, which
                    // ends the loop and keeps the items added so far.
                    while (count < items.length()) {
                        ServiceItem serviceItem = new ServiceItem();
                        JSONObject jObj = items.getJSONObject(count);
                        final String nameurl = jObj.getString(nameUrlKey);
                        final String linkurl = jObj.getString(linkUrlKey);
                        final String imgurl = jObj.getString(imgUrlKey);
                        serviceItem.setName(nameurl);
                        serviceItem.setLink(linkurl);
                        serviceItem.setImage(imgurl);
                        // the first eight entries feed the top list, the rest the grid list
                        if (count < 8) {
                            topServices.add(serviceItem);
                            scrollView.smoothScrollBy(0, 0);
                            scrollView.scrollBy(0, 0);
                            saveServiceList(this.context, LauncherActivity.topServices, prefsKeyFirst);
                        } else if (count > 7) {
                            gridServices.add(serviceItem);
                            saveServiceList(context, gridServices, prefsKeyGrid);
                        }
                        count++;
                    }
                    scrollView.smoothScrollBy(0, 0);
                    scrollView.scrollBy(0, 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Runs on every result, so the grid is rebound to topServices even after a failed
            // fetch or parse.
            setupTopAdapter(context);


        }
    }

    /**
     * Each broadcast with Wi-Fi or mobile available and a usable connection schedules
     * retryLoadAfterDelay and clears dataLoaded. The delayed check four seconds later therefore
     * always passes, and it refetches or rebuilds the grid from the static list.
     */
    public class NetworkReceiver extends BroadcastReceiver {
        boolean firstReceive = true;

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Only the first broadcast sets loading to true; the flag is set back to false
            // whenever a usable network is found.
            if (firstReceive) {
                firstReceive = false;
                loading = true;
            }
            ConnectivityManager connMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = connMgr
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);


            if ((wifi != null && wifi.isAvailable()) || (mobile != null && mobile.isAvailable())) {
                if (NetworkUtil.isNetworkAvailable(context)) {
                    retryLoadAfterDelay(context);
                    loading = false;
                    dataLoaded = false;
                }
            }
        }
    }
}
