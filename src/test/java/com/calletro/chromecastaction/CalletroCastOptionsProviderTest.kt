/*
 * Checks that the cast options provider reads the receiver application id from the configuration
 * most recently set on a ChromecastActionPlugin's model, so the two share that state.
 */
package com.calletro.chromecastaction

import com.calletro.plugin_manager.Plugin
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CalletroCastOptionsProviderTest {

    private fun receiverIdWith(configuration: Map<String, String>): String {
        ChromecastActionPlugin().setPluginModel(Plugin("chromecast", configuration))
        return CalletroCastOptionsProvider().getReceiverApplicationId(RuntimeEnvironment.getApplication())
    }

    @Test
    fun receiverIdIsTheOneConfiguredOnThePlugin() {
        assertEquals("A1B2C3D4", receiverIdWith(mapOf("receiver_app_id" to "A1B2C3D4")))
    }

    @Test
    fun withNoneOrAnEmptyIdTheDefaultMediaReceiverIsUsed() {
        // A missing key and an empty value both give the default id.
        assertEquals("CC1AD845", receiverIdWith(emptyMap()))
        assertEquals("CC1AD845", receiverIdWith(mapOf("receiver_app_id" to "")))
    }
}
