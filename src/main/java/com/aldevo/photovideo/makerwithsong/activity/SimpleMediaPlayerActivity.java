/*
 * Plays one video file whose path arrives as the intent's EXTRA_TEXT and lets the user share or
 * delete it. onResume checks storage permissions, reads the path, position and source extras,
 * stores the path in the static videoPath and starts playback. The share handlers and the delete
 * dialog all read that static path. A native banner ad is requested in onCreate and drawn into the
 * static bannerContainer once its listener reports a load, and that same container is hidden in
 * landscape. Deleting removes either the file at videoPath or entry videoPosition of
 * MediaList.videos, chosen by the "KEY" source extra, then returns to VideoAlbumActivity.
 */
package com.aldevo.photovideo.makerwithsong.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import model.MediaList;

import util.FileUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdViewAttributes;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.aldevo.photovideo.makerwithsong.R;

import java.io.File;

public class SimpleMediaPlayerActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Same view as bannerLayout, assigned in loadBannerAd; onConfigurationChanged shows or hides
     * it, so it must be set before any configuration change arrives.
     */
    public static LinearLayout bannerContainer;
    /**
     * Path of the video now shown, written in onResume. Being static, it holds whatever value the
     * last resumed instance wrote, and the share and delete code reads it.
     */
    public static String videoPath;
    private NativeBannerAd bannerAd;
    private LinearLayout bannerLayout;
    private int backgroundColor;
    private int buttonColor;
    private int descriptionTextColor;
    private ImageView facebookIcon;
    private ImageView instagramIcon;
    /**
     * Value of the "KEY" extra; it picks the branch taken in DeleteConfirmListener.
     */
    String source = null;
    private int titleTextColor;
    private Toolbar toolbar;

    private TextView pathText;

    private VideoView videoView;

    /**
     * Index into MediaList.videos, used by delete only when source matches neither named value.
     * setupToolbar resets it to 0, and onResume then reads it from the intent.
     */
    private int videoPosition;

    ImageView playPauseIcon;
    LinearLayout playPauseLayout;
    private ImageView shareIcon;
    private ImageView whatsAppIcon;
    private final NativeAdViewAttributes adAttributes = new NativeAdViewAttributes();
    private NativeBannerAdView.Type bannerType = NativeBannerAdView.Type.HEIGHT_100;

    /**
     * Calls mutate first so the colour filter changes only this item's drawable, not other
     * drawables sharing the same resource state. SRC_ATOP paints the icon in the given colour
     * while keeping its own shape and alpha. An item with no icon is left unchanged.
     */
    public static void tintIcon(MenuItem menuItem, int color) {
        Drawable icon = menuItem.getIcon();
        if (icon != null) {
            icon.mutate();
            icon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Returns true only when both storage permissions are granted. Any other combination returns
     * false.
     */
    public static boolean hasStoragePermission(Context context) {
        int writePermission = ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");
        int readPermission = ContextCompat.checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE");
        if (writePermission == PackageManager.PERMISSION_GRANTED) {
            if (readPermission == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
            return false;
        } else if (readPermission == PackageManager.PERMISSION_GRANTED) {
            return false;
        } else {
            return false;
        }
    }

    /**
     * Treats a package as installed when the PackageManager returns its info; a
     * NameNotFoundException means it is absent.
     */
    private boolean isPackageInstalled(String packageName, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Does nothing until the ad has loaded. Clearing old views keeps repeated loads from stacking,
     * the colours come from loadBannerAd, and the rendered view goes in at index 0.
     */
    private void showBannerAd() {
        if (bannerAd != null && bannerAd.isAdLoaded()) {
            bannerLayout.removeAllViews();
            adAttributes.setBackgroundColor(backgroundColor);
            adAttributes.setTitleTextColor(titleTextColor);
            adAttributes.setDescriptionTextColor(descriptionTextColor);
            adAttributes.setButtonBorderColor(buttonColor);
            adAttributes.setButtonTextColor(buttonColor);
            View adView = NativeBannerAdView.render(this, bannerAd, bannerType, adAttributes);
            bannerLayout.addView(adView, 0);
            bannerLayout.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Resetting here means onResume must read the intent's position after calling this, or the
        // value would be lost.
        videoPosition = 0;
    }

    private void bindViews() {
        videoView = findViewById(R.id.play_video_texture);
        pathText = findViewById(R.id.lltextpath);
        playPauseLayout = findViewById(R.id.llPlayPause);
        playPauseIcon = findViewById(R.id.imgPlayPause);
        playPauseLayout.setOnClickListener(this);
    }

    private int getOrientation() {
        return getResources().getConfiguration().orientation;
    }

    /**
     * Returns the text after the last slash, e.g. "/sdcard/Movies/clip.mp4" gives "clip.mp4"; a
     * path without a slash comes back whole.
     */
    public String getFileName(String path) {
        String[] pathArray = path.split("/");
        return pathArray[pathArray.length - 1];
    }

    public void shareVideo(String packageName, String appName) {
        // Up to API 23 a plain file Uri is used; newer versions get a content Uri from the
        // FileProvider whose authority is the package name plus ".provider".
        Uri contentUri = Build.VERSION.SDK_INT <= 23 ? Uri.fromFile(new File(videoPath)) : FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(videoPath));
        Intent shareIntent = new Intent("android.intent.action.SEND");
        shareIntent.setType("video/mp4");
        shareIntent.putExtra("android.intent.extra.STREAM", contentUri);
        // setPackage limits the chooser to that one app; if it is not installed, only a toast is
        // shown.
        if (isPackageInstalled(packageName, getApplicationContext())) {
            shareIntent.setPackage(packageName);
            startActivity(Intent.createChooser(shareIntent, "SHARE"));
            return;
        }
        Toast.makeText(this, "Please Install " + appName, Toast.LENGTH_SHORT).show();
    }

    /**
     * Must run after setContentView, since it looks up linBanner. Loading is asynchronous: the ad
     * view appears only when onAdLoaded fires, and errors are ignored, leaving the container as
     * laid out.
     */
    protected void loadBannerAd() {
        bannerLayout = findViewById(R.id.linBanner);
        bannerContainer = bannerLayout;
        backgroundColor = Color.parseColor("#F3F1F1");
        titleTextColor = Color.DKGRAY;
        buttonColor = Color.BLUE;
        descriptionTextColor = Color.DKGRAY;
        bannerAd = new NativeBannerAd(this, getString(R.string.FBNativeBanner));
        bannerAd.setAdListener(new NativeAdListener() {
            public void onMediaDownloaded(Ad ad) {
            }

            public void onError(Ad ad, AdError adError) {
            }

            public void onAdLoaded(Ad ad) {
                // Ignores callbacks for any ad other than the one this activity holds.
                if (bannerAd != null && bannerAd == ad) {
                    showBannerAd();
                }
            }

            public void onAdClicked(Ad ad) {
            }

            public void onLoggingImpression(Ad ad) {
            }
        });
        bannerAd.loadAd();
    }

    public void onBackPressed() {
        // The album screen is started before the default handling, which then finishes this
        // activity.
        startActivity(new Intent(this, VideoAlbumActivity.class));
        super.onBackPressed();
    }

    public void onClick(View view) {
        // Installs a VM policy built with no detections enabled, replacing any earlier one, on
        // every click that reaches this listener.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        if (view.getId() == R.id.llPlayPause) {
            // Toggles playback; the overlay icon is visible only while the video is paused.
            if (videoView.isPlaying()) {
                videoView.pause();
                playPauseIcon.setVisibility(View.VISIBLE);
                return;
            }
            videoView.start();
            playPauseIcon.setVisibility(View.GONE);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In landscape the banner and toolbar are hidden to leave room for the video. Any other
        // orientation shows them again.
        if (getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            bannerContainer.setVisibility(View.GONE);
            toolbar.setVisibility(View.GONE);
            return;
        }
        bannerContainer.setVisibility(View.VISIBLE);
        toolbar.setVisibility(View.VISIBLE);
    }

    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound, the toolbar is set and the ad is requested here, but playback is set up
        // in onResume, which binds the views again.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_media_player);
        bindViews();
        setupToolbar();
        loadBannerAd();

        facebookIcon = findViewById(R.id.imgFacebook);
        whatsAppIcon = findViewById(R.id.imgWhatsApp);
        instagramIcon = findViewById(R.id.imgInstagram);
        shareIcon = findViewById(R.id.imgShare);

        facebookIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                shareVideo("com.facebook.katana", "Facebook");
            }
        });
        instagramIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                shareVideo("com.instagram.android", "Instagram");
            }
        });
        whatsAppIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                shareVideo("com.whatsapp", "Whatsapp");
            }
        });
        shareIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Makes the same Uri choice as shareVideo, but the chooser is not limited to one
                // package, and the receiver is granted read access to the Uri.
                Uri contentUri;
                if (Build.VERSION.SDK_INT <= 23) {
                    contentUri = Uri.fromFile(new File(videoPath));
                } else {
                    contentUri = FileProvider.getUriForFile(SimpleMediaPlayerActivity.this, getPackageName() + ".provider", new File(videoPath));

                }
                Intent shareIntent = new Intent("android.intent.action.SEND");
                shareIntent.setType("video/mp4");
                shareIntent.putExtra("android.intent.extra.STREAM", contentUri);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(shareIntent, "SHARE"));
            }
        });
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.delete_video, menu);
        MenuItem deleteItem = menu.findItem(R.id.action_delete);
        // The menu's icon is replaced before being tinted white.
        deleteItem.setIcon(R.drawable.delete_close);
        tintIcon(deleteItem, Color.WHITE);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.action_delete) {
            String file = getFileName(videoPath);
            // Yes runs DeleteConfirmListener; No only dismisses the dialog.
            new AlertDialog.Builder(this, R.style.adilog).setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("Delete Video !!!").setMessage("Are you sure to Delete Video..")
                    .setPositiveButton("Yes", new DeleteConfirmListener())
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void onPause() {
        super.onPause();
        // Pausing keeps the video from playing while the activity is not in the foreground.
        if (videoView != null) {
            videoView.pause();
        }
    }

    protected void onResume() {
        super.onResume();
        // Without both storage permissions, the album screen is opened instead and nothing plays;
        // this activity is not finished.
        if (!hasStoragePermission(this)) {
            startActivity(new Intent(this, VideoAlbumActivity.class));
            return;
        }
        // Views and toolbar are bound again on every resume. setupToolbar resets videoPosition, so
        // the intent's value is read afterwards.
        bindViews();
        setupToolbar();
        videoPosition = getIntent().getIntExtra(getString(R.string.video_position_key), 0);

        source = getIntent().getStringExtra("KEY");

        String videoName = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        pathText.setText(videoName);
        // The share buttons and DeleteConfirmListener read this static copy of the path.
        videoPath = videoName;

        // A new MediaController is attached on each resume, and setVideoPath reopens the file, so
        // playback starts again from the beginning.
        MediaController playbackControl = new MediaController(this);
        playbackControl.setAnchorView(videoView);
        videoView.setMediaController(playbackControl);
        videoView.setVideoPath(videoName);
        videoView.start();
    }

    /**
     * Runs when deletion is confirmed. For the two named source values, it deletes the file at
     * videoPath, reopens the album with EXTRA_FROM_VIDEO set to true and finishes this activity.
     */
    class DeleteConfirmListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int which) {
            if (source.equals("FromProgress")) {
                FileUtils.delete(new File(videoPath));
                startActivity(new Intent(getApplicationContext(), VideoAlbumActivity.class).putExtra("EXTRA_FROM_VIDEO", true));
                finish();
            } else if (source.equals("FromNotify")) {
                FileUtils.delete(new File(videoPath));
                startActivity(new Intent(getApplicationContext(), VideoAlbumActivity.class).putExtra("EXTRA_FROM_VIDEO", true));
                finish();
            } else {
                // Otherwise videoPosition must index MediaList.videos. That entry is removed from
                // the list and its file deleted. FLAG_ACTIVITY_CLEAR_TOP clears activities above an
                // existing album screen.
                FileUtils.delete(new File(MediaList.videos.remove(videoPosition).path));
                Intent intent = new Intent(SimpleMediaPlayerActivity.this, VideoAlbumActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
    }
}
