/*
 * Shows the splash layout full screen for one second, then opens LauncherActivity with
 * FLAG_ACTIVITY_CLEAR_TOP and finishes itself, so back navigation does not return here.
 */
package com.aldevo.photovideo.makerwithsong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.aldevo.photovideo.makerwithsong.R;

public class Splash_Activity_Screen extends Activity {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The Handler is created on the thread running onCreate, so the launch runs on that thread
        // after 1000 ms.
        new Handler().postDelayed(new Runnable() { public void run() {
            Splash_Activity_Screen.this.startActivity(new Intent(Splash_Activity_Screen.this, LauncherActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            Splash_Activity_Screen.this.finish();
        }}, 1000);
    }
}
