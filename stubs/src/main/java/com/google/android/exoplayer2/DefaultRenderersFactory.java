// Stand-in for ExoPlayer 2.18's DefaultRenderersFactory (see README): nothing renders.
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory implements RenderersFactory {
    /**
     * The context is ignored and no renderers are made, unlike ExoPlayer's factory, which builds
     * the player's renderers.
     */
    public DefaultRenderersFactory(Context context) {}
}
