/*
 * Lets the user pick images from MyApplication's image list; the grid's ArrayAdapter is built
 * directly on that list. Each cell decodes its file at a sample size near the cell side, which is
 * a third of the screen width. selected keeps the chosen paths in tap order, and
 * notifyDataSetChanged redraws the frames after each tap. The create button hands that order to
 * ImageCreatorService and opens ProgressActivity to follow the work.
 */
package com.aldevo.photovideo.makerwithsong.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.aldevo.photovideo.makerwithsong.Acti.MyApplication;
import com.aldevo.photovideo.makerwithsong.R;
import com.aldevo.photovideo.makerwithsong.service.ImageCreatorService;

import java.util.ArrayList;

/**
 * A grid of the device's images; taps select or unselect them, in order, and create starts the video.
 */
public class ImageSelectionActivity extends AppCompatActivity {
    final ArrayList<String> selected = new ArrayList<>();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_selection);
        // This becomes each cell's side; for example, a 1080-pixel-wide screen gives 360.
        final int size = getResources().getDisplayMetrics().widthPixels / 3;
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, 0, MyApplication.getInstance().getImages()) {
            public View getView(int position, View view, ViewGroup parent) {
                // GridView hands back a recycled cell as view, and this adapter only returns
                // ImageViews, so the cast holds.
                ImageView image = view == null ? new ImageView(getContext()) : (ImageView) view;
                image.setLayoutParams(new AbsListView.LayoutParams(size, size));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                String path = getItem(position);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // This first decode only reads the size into outWidth and outHeight and allocates
                // no pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                // Divides the shorter side by the cell size, with a minimum of 1. A 4000x3000
                // photo in 360-pixel cells gives 3000/360 = 8, so it decodes at 500x375. An
                // unreadable file leaves the sizes at -1 and falls back to 1. The decoder rounds
                // other values down to a power of two.
                options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / size);
                options.inJustDecodeBounds = false;
                image.setImageBitmap(BitmapFactory.decodeFile(path, options));
                // A selected image is framed in the accent colour.
                int frame = selected.contains(path) ? size / 12 : 0;
                image.setBackgroundColor(frame > 0 ? 0xFFFF4081 : 0);
                // The frame is a twelfth of the cell, for example 30 pixels for a 360-pixel cell.
                // Unselected cells get zero padding and a transparent background, which also
                // resets a recycled cell.
                image.setPadding(frame, frame, frame, frame);
                return image;
            }
        };
        GridView grid = findViewById(R.id.imageGrid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = adapter.getItem(position);
                // remove returns true if the path was selected, so one tap toggles it. Adding
                // appends to the end, and that order is the video's frame order.
                if (!selected.remove(path)) {
                    selected.add(path);
                }
                // Redraws the visible cells so their frames match the selection.
                adapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.btnCreate).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // With nothing selected, a toast is shown and no service starts.
                if (selected.isEmpty()) {
                    Toast.makeText(ImageSelectionActivity.this, "Select images first", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The paths travel as an Intent extra in tap order.
                startService(new Intent(ImageSelectionActivity.this, ImageCreatorService.class)
                        .putStringArrayListExtra(ImageCreatorService.EXTRA_IMAGES, selected));
                // ProgressActivity registers the callback only in its onCreate. Progress reported
                // before then finds no callback and is dropped by ImageCreatorService.report.
                startActivity(new Intent(ImageSelectionActivity.this, ProgressActivity.class));
            }
        });
    }
}
