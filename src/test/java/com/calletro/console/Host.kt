package com.calletro.console

import android.app.Application
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import org.robolectric.RuntimeEnvironment
import org.robolectric.Robolectric
import java.io.File

/**
 * The host's part: Android gives the app a native library folder, then runs the manifest's
 * startup provider, which starts the SDK. Each test is a new app process, so androidx.startup's
 * process-wide record of what has run starts empty.
 */
fun startSdk(): Application {
    AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
    val app = RuntimeEnvironment.getApplication()
    app.applicationInfo.nativeLibraryDir = File(app.dataDir, "lib").apply { mkdirs() }.path
    Robolectric.buildContentProvider(InitializationProvider::class.java).create()
    return app
}
