package com.aldevo.photovideo.makerwithsong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.aldevo.photovideo.makerwithsong.R;

public class Splash_Activity_Screen extends Activity {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);
        // 1024 is FLAG_FULLSCREEN, which hides the status bar.
        getWindow().setFlags(1024,1024);
        new Handler().postDelayed(new Runnable() { public void run() {
            // Starts the launcher after one second. finish() keeps back navigation from returning
            // to the splash.
            Splash_Activity_Screen.this.startActivity(new Intent(Splash_Activity_Screen.this, LauncherActivity.class).addFlags(67108864));
            Splash_Activity_Screen.this.finish();
        }}, 1000);
    }
}
