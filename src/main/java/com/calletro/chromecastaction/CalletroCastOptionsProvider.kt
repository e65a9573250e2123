/*
 * Supplies the cast receiver app id, using the ChromecastActionPlugin instance's id when it is
 * non-empty and otherwise the parent provider's default.
 */
package com.calletro.chromecastaction

import android.content.Context
import com.reactnative.googlecast.GoogleCastOptionsProvider

class CalletroCastOptionsProvider : GoogleCastOptionsProvider() {

    override fun getReceiverApplicationId(context: Context): String {
        val receiverAppId = ChromecastActionPlugin.getInstance()?.receiverAppId
        return if (receiverAppId.isNullOrEmpty()) {
            // The default must be non-null here, because !! throws NullPointerException otherwise.
            super.getReceiverApplicationId(context)!!
        } else {
            receiverAppId
        }
    }
}
