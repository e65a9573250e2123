// Stand-in for ExoPlayer 2.18's RenderersFactory (see README): nothing renders, so no members.
package com.google.android.exoplayer2;

/**
 * ExoPlayer's RenderersFactory declares createRenderers, which the player calls to get its
 * renderers.
 */
public interface RenderersFactory {}
