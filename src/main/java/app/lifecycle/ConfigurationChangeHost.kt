package app.lifecycle

import android.content.res.Configuration
import androidx.core.util.Consumer as Callback

/**
 * Listeners are registered and unregistered in pairs; pass the same instance to both.
 */
interface ConfigurationChangeHost {
    fun addOnConfigurationChangedListener(listener: Callback<Configuration>)
    fun removeOnConfigurationChangedListener(listener: Callback<Configuration>)
}
