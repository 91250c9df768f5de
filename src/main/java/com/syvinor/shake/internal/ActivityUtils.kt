/*
 * Classifies an Activity by comparing its localClassName with the class names of three SDK
 * screens, checks whether a service class is running, and opens a URL in an external viewer.
 * isRegularActivity combines the three screen checks, so it is true only when none of them
 * matches. For a null activity the safe call yields null, each screen check returns false, and
 * isRegularActivity(null) is therefore true. The object holds no state.
 */
package com.syvinor.shake.internal

import android.app.Activity
import android.app.ActivityManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.syvinor.shake.ui.ChatLauncherActivity
import com.syvinor.shake.ui.ShakeActivity
import com.syvinor.shake.ui.permissions.RequestPermissionActivity

internal object ActivityUtils {

    @JvmStatic
    fun isRegularActivity(activity: Activity?): Boolean {
        return !isShakeActivity(activity) && !isChatLauncherActivity(activity) && !isRequestPermissionActivity(
            activity
        )
    }

    @JvmStatic
    fun isServiceRunning(context: Context, serviceClass: Class<*>): Boolean {
        val manager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Integer.MAX_VALUE asks for the whole list, and services are matched by fully qualified
        // class name only.
        for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.name == service.service.className) {
                return true
            }
        }
        return false
    }

    @JvmStatic
    fun isChatLauncherActivity(activity: Activity?): Boolean {
        return activity?.localClassName == ChatLauncherActivity::class.java.name
    }

    @JvmStatic
    fun isRequestPermissionActivity(activity: Activity?): Boolean {
        return activity?.localClassName == RequestPermissionActivity::class.java.name
    }

    @JvmStatic
    fun isShakeActivity(activity: Activity?): Boolean {
        return activity?.localClassName == ShakeActivity::class.java.name
    }

    fun openUrl(context: Context, url: String) {
        val webIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // When no installed app can handle ACTION_VIEW for this Uri, startActivity throws, and the
        // user gets a toast and a log entry instead of a crash.
        try {
            context.startActivity(webIntent)
        } catch (ex: ActivityNotFoundException) {
            Toast.makeText(
                context,
                " You don't have any browser to open the web page",
                Toast.LENGTH_LONG
            ).show()
            Logger.error("No browser installed on the device.", ex)
        }
    }
}
