package com.calletro.quickbrickplayerplugin.playerexo

import androidx.lifecycle.MutableLiveData

import com.calletro.quickbrickplayerplugin.api.IPlayer

/**
 * Holds the player shared with [PlayerService].
 *
 * Releasing the holder releases the player and clears the live data,
 * so observing services can stop.
 */
class SharedPlayerHolder: ReferenceCountedHolder() {
    companion object {
        /**
         * One holder per process. getOrCreate and release are synchronized on the companion, so
         * creation and release never interleave.
         */
        private var instance: SharedPlayerHolder? = null

        @JvmStatic
        @Synchronized
        fun getOrCreate(): SharedPlayerHolder {
            if (instance == null)
                instance = SharedPlayerHolder()
            return instance!!
        }

        @Synchronized
        fun release() {
            // The player is read before the live data is cleared, so it can still be released
            // afterwards. The cleared value is what makes observers such as PlayerService stop.
            val player: IPlayer? = instance?.playerLiveData?.value
            instance?.playerLiveData?.value = null
            player?.release()
            instance = null
        }
    }

    val playerLiveData = MutableLiveData<IPlayer?>()

    /**
     * Also releases the shared instance and its player.
     */
    override fun onLastReferenceRemoved() {
        super.onLastReferenceRemoved()
        release()
    }
}
