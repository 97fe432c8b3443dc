/*
 * Static helpers shared by the screen tests. grantStorage gives the app both storage permissions,
 * started reads the next recorded activity start, and deviceImages installs a MediaStore provider
 * that answers image queries with fixed paths. The helpers share no state; each acts on
 * Robolectric's application or content resolver.
 */
package com.aldevo.photovideo.makerwithsong.testing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

public class Screens {
    public static void grantStorage() {
        // Both permissions are granted on the application; a test can still revoke one afterwards
        // with denyPermissions, as the player test does.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The class of the activity that the given one started last, or null. */
    public static String started(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so a second call on the same
        // activity gives the following start or null.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** MediaStore answers each query for images with these paths, in this order. */
    public static void deviceImages(final String... paths) {
        // Registers under MediaStore.AUTHORITY; a later call registers a new provider with its own
        // paths.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            // The URI, projection, selection, arguments and sort order are all ignored: every
            // query gets the same single DATA column with one row per path, in argument order.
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

            // Writes are accepted and ignored: insert gives null, and delete and update report
            // zero rows.
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
    }
}
