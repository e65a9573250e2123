/*
 * Reports whether the active network is connected, through the deprecated NetworkInfo API; having
 * no active network gives false.
 */
package com.calletro.util

import android.content.Context
import android.net.ConnectivityManager

object APConnectivity {

    @JvmStatic
    @Suppress("DEPRECATION")
    fun isConnected(context: Context): Boolean =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true
}
