// Stand-in for ExoPlayer 2.18's ExoMediaDrm (see README): no platform MediaDrm behind it.
package com.google.android.exoplayer2.drm;

import java.util.UUID;

public interface ExoMediaDrm {

    interface Provider {
        ExoMediaDrm acquireExoMediaDrm(UUID uuid);
    }

    /** Hands out the instance the app created. */
    final class AppManagedProvider implements Provider {
        private final ExoMediaDrm exoMediaDrm;

        public AppManagedProvider(ExoMediaDrm exoMediaDrm) { this.exoMediaDrm = exoMediaDrm; }

        /**
         * Hands the instance back without calling acquire(), whereas ExoPlayer's provider calls
         * exoMediaDrm.acquire() first.
         */
        @Override public ExoMediaDrm acquireExoMediaDrm(UUID uuid) { return exoMediaDrm; }
    }

    void release();
}
