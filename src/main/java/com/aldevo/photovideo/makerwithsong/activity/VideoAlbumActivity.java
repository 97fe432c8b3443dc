/*
 * Lists the .mp4 files in MyApplication's video folder, rebuilt in every onResume so new or
 * removed videos show on return. The static MediaList.videos is filled in the same order as the
 * names list. A tapped row's position therefore indexes it for the path sent to
 * SimpleMediaPlayerActivity, along with the position itself. Back opens LauncherActivity and
 * finishes this screen.
 */
package com.aldevo.photovideo.makerwithsong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import model.MediaList;

import com.aldevo.photovideo.makerwithsong.Acti.MyApplication;
import com.aldevo.photovideo.makerwithsong.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Lists the saved videos, newest first, by name; a tap plays one.
 */
public class VideoAlbumActivity extends AppCompatActivity {
    private ListView videoList;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_album);
        videoList = findViewById(R.id.videoList);
        videoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The position matches MediaList.videos because onResume fills it and the adapter from
            // the same sorted array.
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(VideoAlbumActivity.this, SimpleMediaPlayerActivity.class)
                        .putExtra(Intent.EXTRA_TEXT, MediaList.videos.get(position).path)
                        .putExtra(getString(R.string.video_position_key), position)
                        .putExtra("KEY", "FromAlbum"));
            }
        });
    }

    protected void onResume() {
        super.onResume();
        // listFiles returns null when the folder is missing or unreadable, for example before any
        // video was saved.
        File[] files = MyApplication.getInstance().getVideoFolder().listFiles((dir, name) -> name.endsWith(".mp4"));
        if (files == null) {
            files = new File[0];
        }
        // Newest first: a file modified later sorts ahead.
        Arrays.sort(files, Comparator.comparingLong(File::lastModified).reversed());
        // Cleared before refilling so positions keep matching the names list.
        MediaList.videos.clear();
        ArrayList<String> names = new ArrayList<>();
        for (File file : files) {
            MediaList.videos.add(new MediaList(file.getPath()));
            names.add(file.getName());
        }
        videoList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    public void onBackPressed() {
        startActivity(new Intent(this, LauncherActivity.class));
        finish();
    }
}
