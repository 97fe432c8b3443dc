/*
 * Registers itself as MyApplication's AppCallback on creation and unregisters on destroy, so the
 * creation services report into this screen while it exists. The services call it from their
 * IntentService worker threads, so both callbacks post to the UI thread before touching views.
 */
package com.aldevo.photovideo.makerwithsong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ProgressBar;
import android.widget.TextView;

import callback.AppCallback;

import com.aldevo.photovideo.makerwithsong.Acti.MyApplication;
import com.aldevo.photovideo.makerwithsong.R;

/**
 * Shows the running creation's progress and opens the player when the video is done.
 */
public class ProgressActivity extends AppCompatActivity implements AppCallback {
    private ProgressBar progressBar;
    private TextView progressText;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress);
        progressBar = findViewById(R.id.progressBar);
        progressText = findViewById(R.id.txtProgress);
        MyApplication.getInstance().setCallback(this);
    }

    protected void onDestroy() {
        // Cleared only if the callback is still this instance, so a newer ProgressActivity that
        // has already registered keeps its own.
        if (MyApplication.getInstance().getCallback() == this) {
            MyApplication.getInstance().setCallback(null);
        }
        super.onDestroy();
    }

    public void onProgress(final int percent) {
        runOnUiThread(new Runnable() {
            public void run() {
                progressBar.setProgress(percent);
                progressText.setText(percent + "%");
            }
        });
    }

    public void onVideoCreated(final String videoPath) {
        runOnUiThread(new Runnable() {
            public void run() {
                // The path goes in EXTRA_TEXT, as the album and the notification also send it,
                // each with its own KEY value.
                startActivity(new Intent(ProgressActivity.this, SimpleMediaPlayerActivity.class)
                        .putExtra(Intent.EXTRA_TEXT, videoPath).putExtra("KEY", "FromProgress"));
                // Finishing removes this screen from the back stack once the player opens.
                finish();
            }
        });
    }
}
