/*
 * Lets components register and unregister callbacks that receive the host's new Configuration.
 */
package app.lifecycle

import android.content.res.Configuration
import androidx.core.util.Consumer

interface ConfigurationChangeHost {
    fun addOnConfigurationChangedListener(listener: Consumer<Configuration>)
    fun removeOnConfigurationChangedListener(listener: Consumer<Configuration>)
}
