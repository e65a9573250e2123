// Stand-in for ExoPlayer 2.18's DrmSessionManager (see README): nothing is decrypted, so no members.
package com.google.android.exoplayer2.drm;

public interface DrmSessionManager {
    /**
     * Has no behaviour here; ExoPlayer's DRM_UNSUPPORTED fails sessions for encrypted formats.
     */
    DrmSessionManager DRM_UNSUPPORTED = new DrmSessionManager() {};
}
