/*
 * Keeps app-wide state in the Application object. onCreate stores the object in a static field, so
 * services and activities reach it through getInstance. It holds the image paths loaded from
 * MediaStore, the AppCallback that the creation services report to, and the videos folder.
 * ProgressActivity sets the callback, and both creation services read it each time they report.
 * initialize creates the folder that CreateVideoService writes into.
 */
package com.aldevo.photovideo.makerwithsong.Acti;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;

import callback.AppCallback;

import com.aldevo.photovideo.makerwithsong.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The application: holds the device's images for selection, the callback of a running video
 * creation and the folder that saved videos go to.
 */
public class MyApplication extends Application {
    public static boolean isEditMode;
    public static boolean isImagesChanged;
    private static MyApplication instance;
    private final ArrayList<String> images = new ArrayList<>();
    private AppCallback callback;

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Compares the fully qualified class name against each running service the system reports.
     */
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity or service is created, so getInstance is
        // set for them from here on.
        instance = this;
    }

    /**
     * Reads the paths of the device's images from MediaStore, newest first.
     */
    public void loadImages() {
        // Clearing keeps a reload from appending duplicates. The same list object is kept, so
        // adapters built on getImages see the new contents.
        images.clear();
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves the list empty.
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                // Column 0 is DATA, the only projected column: the file path.
                images.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public AppCallback getCallback() {
        return callback;
    }

    public void setCallback(AppCallback callback) {
        this.callback = callback;
    }

    /**
     * The folder that created videos are saved in and the album lists.
     */
    public File getVideoFolder() {
        // Built fresh on each call as external storage root, then Movies, then the app name;
        // nothing is created here.
        return new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MOVIES + "/" + getString(R.string.app_name));
    }

    public void initialize() {
        // mkdirs returns false when the folder already exists and the result is ignored, so this
        // may run before every video.
        getVideoFolder().mkdirs();
    }
}
