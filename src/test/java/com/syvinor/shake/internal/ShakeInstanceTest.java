/*
 * Checks that ShakeInstance.start registers the theme loader, session controller and view model
 * store in ServiceLocator. It also checks that start keeps the context, key and API URL, and keeps
 * the device id across later starts. It then checks that SessionController.onShakeClosed clears
 * the session's title and report.
 */
package com.syvinor.shake.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import androidx.lifecycle.ViewModelStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShakeInstanceTest {

    @Test
    public void startRegistersTheServices() {
        Application app = RuntimeEnvironment.getApplication();
        ShakeInstance.start(app, "app-key", "http://127.0.0.1:1/");

        assertNotNull(ServiceLocator.getThemeLoader());
        assertNotNull(ServiceLocator.getSessionController());
        ViewModelStore store = ServiceLocator.getViewModelStore();
        assertNotNull(store);
        // The store owner hands out the same store the locator exposes, so view models obtained
        // through either are shared.
        assertSame(store, ServiceLocator.getViewModelStoreOwner().getViewModelStore());
        assertSame(app, ShakeInstance.getAppContext());
        assertEquals("app-key", ShakeInstance.getAppId());
        assertEquals("http://127.0.0.1:1/", ShakeInstance.getApiUrl());

        // The device id is made once and kept by later starts
        String deviceId = new DeviceInfo(app).getDeviceId();
        assertNotNull(deviceId);
        ShakeInstance.start(app, "app-key", "http://127.0.0.1:1/");
        assertEquals(deviceId, SharedPrefs.getString(app, "app_uuid"));
    }

    @Test
    public void closingShakeEndsTheSession() {
        SessionController session = new SessionController();
        session.setTitle("Title");
        session.setShakeReport(new com.syvinor.shake.internal.domain.models.ShakeReport());
        session.onShakeClosed(false);
        assertNull(session.getTitle());
        assertNull(session.getShakeReport());
    }
}
