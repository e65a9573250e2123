package com.calletro.chromecastaction

import android.content.Context
import com.reactnative.googlecast.GoogleCastOptionsProvider

class CalletroCastOptionsProvider : GoogleCastOptionsProvider() {

    override fun a(context: Context): String {
        val receiverAppId = ChromecastActionPlugin.getInstance()?.receiverAppId
        // An empty receiver id counts as unset. The fallback's !! throws if the superclass returns
        // null.
        return if (receiverAppId.isNullOrEmpty()) {
            super.a(context)!!
        } else {
            receiverAppId
        }
    }
}
