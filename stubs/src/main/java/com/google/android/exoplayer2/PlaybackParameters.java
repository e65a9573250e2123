// Stand-in for ExoPlayer 2.18's PlaybackParameters (see README).
package com.google.android.exoplayer2;

public final class PlaybackParameters {
    public static final PlaybackParameters DEFAULT = new PlaybackParameters(1f);

    public final float speed, pitch;

    public PlaybackParameters(float speed) { this(speed, 1f); }

    public PlaybackParameters(float speed, float pitch) {
        // A NaN speed or pitch passes this test, whereas ExoPlayer's checks (speed > 0, pitch > 0)
        // reject NaN.
        if (speed <= 0 || pitch <= 0) throw new IllegalArgumentException();
        this.speed = speed;
        this.pitch = pitch;
    }

    @Override public boolean equals(Object o) { return o instanceof PlaybackParameters p && p.speed == speed && p.pitch == pitch; }
    @Override public int hashCode() { return Float.hashCode(speed) * 31 + Float.hashCode(pitch); }
}
