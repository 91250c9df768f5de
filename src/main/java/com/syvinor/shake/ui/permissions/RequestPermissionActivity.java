/*
 * Launches the system screen-capture consent screen on first creation. When it returns, the result
 * code and data go to the recording manager from the service locator, and the activity finishes.
 */
package com.syvinor.shake.ui.permissions;

import android.app.Activity;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;

import com.syvinor.shake.internal.ScreenRecordingManager;
import com.syvinor.shake.internal.ServiceLocator;

/**
 * Asks the user to allow a recording of the screen and hands the answer to the recorder.
 */
public class RequestPermissionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped on recreation, such as after rotation, so the consent screen is not launched
        // twice.
        if (savedInstanceState == null) {
            startActivityForResult(getSystemService(MediaProjectionManager.class).createScreenCaptureIntent(), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ScreenRecordingManager recorder = ServiceLocator.getScreenRecordingManager();
        // With no recorder the answer is dropped; the request code is not checked, and the
        // activity always finishes.
        if (recorder != null) {
            recorder.onPermissionResult(resultCode, data);
        }
        finish();
    }
}
