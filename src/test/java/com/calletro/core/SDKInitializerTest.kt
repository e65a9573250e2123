/*
 * Boots the SDK through the startup provider and checks what it set up: the application context,
 * app data, the session's platform, working local storage and the console commands. A television
 * configuration must change the platform.
 */
package com.calletro.core

import com.calletro.console.startSdk
import com.calletro.debugging.ConsoleCommands
import com.calletro.session.SessionStorage
import com.calletro.storage.LocalStorage
import com.calletro.util.AppContext
import com.calletro.util.AppData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class SDKInitializerTest {

    @Test
    fun startsThroughTheManifestProvider() {
        val app = startSdk()

        assertSame(app, AppContext.get())
        assertEquals("calletro", AppData.getProperty("url_scheme_prefix"))
        assertEquals("android", SessionStorage.get("platform"))
        LocalStorage.set("k", "v")
        assertEquals("v", LocalStorage.get("k"))
        // The app is debuggable, so the development tools registered their commands.
        ConsoleCommands.registry.handle("cmdlist", null)
        // cmdlist logs the registered commands as its last ConsoleCommands message.
        val commands = ShadowLog.getLogsForTag("ConsoleCommands").last().msg
        assertTrue(commands, commands.contains("debug.flag.list") && commands.contains("profiler.reset") &&
            commands.contains("storage.session.set"))
    }

    @Test
    @Config(qualifiers = "television")
    fun overridesThePlatformOnTv() {
        startSdk()

        assertEquals("android_tv", SessionStorage.get("platform"))
    }
}
