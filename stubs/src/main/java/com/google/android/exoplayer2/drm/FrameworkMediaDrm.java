// Stand-in for ExoPlayer 2.18's FrameworkMediaDrm (see README): remembers its scheme, opens no MediaDrm.
package com.google.android.exoplayer2.drm;

import java.util.UUID;

public final class FrameworkMediaDrm implements ExoMediaDrm {
    private final UUID uuid;

    private FrameworkMediaDrm(UUID uuid) { this.uuid = uuid; }

    public static FrameworkMediaDrm newInstance(UUID uuid) { return new FrameworkMediaDrm(uuid); }

    /**
     * Does nothing; ExoPlayer's release() frees the platform MediaDrm once its reference count
     * reaches zero.
     */
    @Override public void release() {}
}
