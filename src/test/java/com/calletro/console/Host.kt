/*
 * A shared test helper that boots the SDK the way the device would and returns the Robolectric
 * application.
 */
package com.calletro.console

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.Robolectric
import java.io.File

/**
 * The host's part: Android gives the app a native library folder and the app's launcher activity,
 * then runs the manifest's startup provider, which starts the SDK. Each test is a new app process, so androidx.startup's
 * process-wide record of what has run starts empty.
 */
fun startSdk(): Application {
    // The static singleton is cleared by reflection so the next access builds a fresh one.
    AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
    val app = RuntimeEnvironment.getApplication()
    // The folder is created so it exists on disk.
    app.applicationInfo.nativeLibraryDir = File(app.dataDir, "lib").apply { mkdirs() }.path
    val launcher = ComponentName(app, Activity::class.java)
    shadowOf(app.packageManager).apply {
        addActivityIfNotPresent(launcher)
        // The activity is registered with a main launcher filter so a lookup of the launcher
        // activity finds it.
        addIntentFilterForActivity(launcher, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }
    // Creating the provider runs its onCreate, which runs the startup initializers.
    Robolectric.buildContentProvider(InitializationProvider::class.java).create()
    return app
}
