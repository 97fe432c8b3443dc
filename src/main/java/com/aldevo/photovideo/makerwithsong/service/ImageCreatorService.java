/*
 * Runs on the IntentService worker thread with the selected image paths. It empties and recreates
 * a frames folder in the cache directory. Each decodable image is drawn onto a 640x480 black
 * bitmap and saved as a numbered PNG, with progress reported after every input. The saved paths
 * then go to CreateVideoService, which continues the count above 50. report is shared by both
 * services and forwards to whatever callback MyApplication holds at that moment, if any.
 */
package com.aldevo.photovideo.makerwithsong.service;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import callback.AppCallback;

import com.aldevo.photovideo.makerwithsong.Acti.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import util.FileUtils;

/**
 * Makes one frame per selected image, in order, each scaled to fit the frame on black, then starts
 * CreateVideoService with them. Its progress is the first half of the creation's.
 */
public class ImageCreatorService extends IntentService {
    public static final String EXTRA_IMAGES = "images";
    static final int WIDTH = 640, HEIGHT = 480;

    public ImageCreatorService() {
        super("ImageCreatorService");
    }

    protected void onHandleIntent(Intent intent) {
        ArrayList<String> images = intent.getStringArrayListExtra(EXTRA_IMAGES);
        File folder = new File(getCacheDir(), "frames");
        // Clears frames left from an earlier run; only the paths collected below are passed on.
        FileUtils.delete(folder);
        folder.mkdirs();
        ArrayList<String> frames = new ArrayList<>();
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        for (int i = 0; i < images.size(); i++) {
            Bitmap image = BitmapFactory.decodeFile(images.get(i));
            if (image != null) {
                Bitmap frame = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(frame);
                canvas.drawColor(Color.BLACK);
                // The smaller ratio fits the whole image inside the frame. A 4000x3000 photo gives
                // 0.16, so it fills 640x480. A 1000x2000 photo gives min(0.64, 0.24) = 0.24, so it
                // becomes 240x480, centred with 200-pixel black bars at left and right.
                float scale = Math.min(WIDTH / (float) image.getWidth(), HEIGHT / (float) image.getHeight());
                int w = Math.round(image.getWidth() * scale), h = Math.round(image.getHeight() * scale);
                canvas.drawBitmap(image, null, new Rect((WIDTH - w) / 2, (HEIGHT - h) / 2, (WIDTH + w) / 2, (HEIGHT + h) / 2), paint);
                // Named by input index, so a skipped image leaves a gap in the numbering, while
                // the frames list keeps selection order.
                File file = new File(folder, "frame" + i + ".png");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    frame.compress(Bitmap.CompressFormat.PNG, 100, out);
                    frames.add(file.getPath());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Reported even for skipped images, so this half reaches 50 once every input is
            // visited; with 3 images it reports 16, 33 and 50.
            report(50 * (i + 1) / images.size());
        }
        // Started even when no image decoded, in which case the list is empty.
        startService(new Intent(this, CreateVideoService.class).putStringArrayListExtra(CreateVideoService.EXTRA_FRAMES, frames));
    }

    static void report(int percent) {
        AppCallback callback = MyApplication.getInstance().getCallback();
        if (callback != null) {
            callback.onProgress(percent);
        }
    }
}
