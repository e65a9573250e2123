// Stand-in for ExoPlayer 2.18's DrmSessionEventListener (see README): no DRM events, so no callbacks.
package com.google.android.exoplayer2.drm;

/**
 * ExoPlayer's interface has default DRM session callbacks such as onDrmKeysLoaded.
 */
public interface DrmSessionEventListener {}
