package com.aldevo.photovideo.makerwithsong.activity;

import android.support.v7.app.AppCompatActivity;

public class VideoAlbumActivity extends AppCompatActivity {
}
