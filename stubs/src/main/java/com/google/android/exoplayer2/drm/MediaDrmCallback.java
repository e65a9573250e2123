// Stand-in for ExoPlayer 2.18's MediaDrmCallback (see README): no keys are requested, so no members.
package com.google.android.exoplayer2.drm;

/**
 * ExoPlayer's interface declares executeProvisionRequest and executeKeyRequest.
 */
public interface MediaDrmCallback {}
