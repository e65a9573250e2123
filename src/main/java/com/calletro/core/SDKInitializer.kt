/*
 * Runs the SDK's startup sequence through androidx.startup, which calls create with a context.
 * Because dependencies() is empty, no other initializer has to run first. The steps run in a fixed
 * order: native loader, global context, app properties, error monitoring, storage, locale, session
 * storage, platform override, dependency injection, debug tools and push providers.
 * overridePlatform writes into SessionStorage, so it comes after initSessionStorage.
 */
package com.calletro.core

import android.app.Application
import android.content.Context
import android.util.Log
import androidx.startup.Initializer
import com.calletro.debugging.ConsoleCommands
import com.calletro.di.component.AppComponent
import com.calletro.plugin_manager.push_plugin.PushManager
import com.calletro.session.SessionStorage
import com.calletro.storage.LocalStorage
import com.calletro.storage.SecureSharedPreferencesRepository
import com.calletro.storage.SharedPreferencesRepository
import com.calletro.util.APDebugUtil
import com.calletro.util.AppContext
import com.calletro.util.AppData
import com.calletro.util.ErrorMonitoringUtil
import com.calletro.util.LocaleUtil
import com.calletro.util.OSUtil
import com.facebook.soloader.SoLoader

class SDKInitializer : Initializer<Unit> {

    override fun create(context: Context) {
        Log.d(TAG, "Initializing Calletro Application")

        SoLoader.init(context, false)
        // Set early so that later steps and helpers can call AppContext.get(), as
        // ConsoleCommands.openUrl does.
        AppContext.set(context)
        loadAppProperties(context)
        initErrorMonitoringPlugins(context)
        initStorage(context)
        initInternationalization()
        initSessionStorage(context)
        overridePlatform()
        initDependencyInjection()
        initDevelopmentToolsIfNeeded(context)
        initPushManager(context)
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()

    private fun loadAppProperties(context: Context) {
        AppData.loadProperties(context)
    }

    private fun initErrorMonitoringPlugins(context: Context) {
        // The cast throws ClassCastException if the application context is not an Application.
        ErrorMonitoringUtil.initPlugins(context.applicationContext as Application)
    }

    private fun initStorage(context: Context) {
        LocalStorage.init(SharedPreferencesRepository(context),
                SecureSharedPreferencesRepository(context))
    }

    private fun initInternationalization() {
        LocaleUtil.initialize()
    }

    private fun initSessionStorage(context: Context) {
        SessionStorage.init(context)
    }

    private fun initDependencyInjection() {
        // Called only to create the component; the returned instance is discarded.
        AppComponent.getInstance()
    }

    private fun initDevelopmentToolsIfNeeded(context: Context) {
        // Reading registry forces creation of the ConsoleCommands singleton, whose init registers
        // the built-in handlers and subscribes to the event bus.
        ConsoleCommands.registry
        APDebugUtil.OnApplicationLoaded(context)
    }

    private fun initPushManager(context: Context) {
        PushManager.initPushProviders(context)
    }

    companion object {

        const val TAG: String = "SDKInitializer"

        @JvmStatic
        fun overridePlatform() {
            // On non-TV devices the "platform" session value is left untouched.
            if (!OSUtil.isTv()) {
                return
            }
            SessionStorage.set("platform", "android_tv")
        }
    }
}
