/*
 * One AppComponent is built on the first getInstance() call and returned on every later call.
 */
package com.calletro.di.component

/**
 * The SDK's dependency-injection component; one for the app.
 */
class AppComponent private constructor() {

    companion object {
        /**
         * Kotlin's lazy is synchronized by default, so concurrent first calls still build one.
         */
        private val component by lazy { AppComponent() }

        @JvmStatic
        fun getInstance(): AppComponent = component
    }
}
