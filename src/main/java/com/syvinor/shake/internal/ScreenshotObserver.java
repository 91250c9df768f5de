/*
 * Watches content changes for images taken as screenshots. When an image URI under the external
 * images collection changes and storage read permission is granted, it looks up the newest row,
 * resolves its file path, and notifies the listener on the main thread if the path mentions a
 * screenshot. onChange filters the URIs, handleNewImage queries and resolves them, and
 * isScreenshot makes the final call.
 */
package com.syvinor.shake.internal;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

public class ScreenshotObserver extends ContentObserver {

    /**
     * isImageUri uses it as a regular-expression prefix, so any URI that starts with it passes,
     * including single-item URIs.
     */
    private static final String imagesUriString =
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString();
    private final Context context;
    private final ContentResolver resolver;
    private final ScreenshotListener listener;
    private final String[] projection =
            new String[]{
                    MediaStore.Images.ImageColumns._ID,
                    MediaStore.Images.ImageColumns.DISPLAY_NAME,
                    MediaStore.Images.ImageColumns.DATA,
                    MediaStore.Images.ImageColumns.DATE_ADDED,
                    MediaStore.MediaColumns._ID
            };

    public ScreenshotObserver(
            Context context, Handler handler, ContentResolver resolver,
            ScreenshotListener listener) {

        super(handler);
        this.context = context;
        this.resolver = resolver;
        this.listener = listener;
    }

    private void handleNewImage(final Uri uri) {
        // Sorted by DATE_ADDED descending, so the first row is the most recently added image for
        // the changed URI.
        Cursor cursor =
                resolver.query(uri, projection, null, null, MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");
        try {
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }

            int columnIndexId = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
            // getColumnIndex returns -1 for a missing _ID column, and the method then gives up
            // without notifying.
            if (0 > columnIndexId) {
                return;
            }

            long imageId = cursor.getLong(columnIndexId);
            Uri imageUri =
                    Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString() + "/" + imageId);

            String uriFullPath = BitmapDecoder.getFilePath(context, imageUri);
            // A path that cannot be resolved becomes empty and so never counts as a screenshot.
            String imageFullPath = uriFullPath == null ? "" : uriFullPath;
            if (isScreenshot(imageFullPath)) {
                // onChange runs on the handler given to the constructor, so the callback is moved
                // to the main looper explicitly.
                new Handler(Looper.getMainLooper()).post(
                    new Runnable() {
                        @Override
                        public void run() {
                            listener.onScreenshot();
                        }
                    }
                );
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private boolean isScreenshot(String path) {
        // Case-insensitive substring test. For example, a path ending in
        // /Pictures/Screenshots/a.png contains screenshot once lowercased, so it returns true.
        String lPath = path.toLowerCase();
        return lPath.contains("screenshot");
    }

    private boolean isImageUri(Uri uri) {
        String uriString = uri.toString();
        return uriString.matches(imagesUriString + ".*");
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);

        boolean isPermissionGranted = false;

        // Screenshot detection is only enabled below Android 13.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            isPermissionGranted = PermissionUtils.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (isImageUri(uri) && isPermissionGranted) {
            handleNewImage(uri);
        }
    }
}
