// Stand-in for ExoPlayer 2.18's VideoSize (see README).
package com.google.android.exoplayer2.video;

public final class VideoSize {
    public static final VideoSize UNKNOWN = new VideoSize(0, 0);

    /**
     * No rotation or pixel ratio, unlike ExoPlayer's VideoSize.
     */
    public final int width, height;

    public VideoSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override public boolean equals(Object o) { return o instanceof VideoSize v && v.width == width && v.height == height; }
    @Override public int hashCode() { return width * 31 + height; }
}
