package com.aldevo.photovideo.makerwithsong.testing;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.shadows.ShadowContentResolver;

/** Answers MediaStore image queries with the given paths, in that order. */
public class FakeMediaStore extends ContentProvider {
    private final String[] paths;

    private FakeMediaStore(String... paths) {
        this.paths = paths;
    }

    public static void register(String... paths) {
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new FakeMediaStore(paths));
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        for (String path : paths) {
            cursor.addRow(new Object[]{path});
        }
        return cursor;
    }

    public boolean onCreate() {
        return true;
    }

    public String getType(Uri uri) {
        return null;
    }

    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
