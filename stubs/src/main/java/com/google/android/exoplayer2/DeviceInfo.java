// Stand-in for ExoPlayer 2.18's DeviceInfo (see README).
package com.google.android.exoplayer2;

/**
 * No equals or hashCode here, unlike ExoPlayer's.
 */
public final class DeviceInfo {
    public static final int PLAYBACK_TYPE_LOCAL = 0, PLAYBACK_TYPE_REMOTE = 1;

    public final int playbackType, minVolume, maxVolume;

    public DeviceInfo(int playbackType, int minVolume, int maxVolume) {
        this.playbackType = playbackType;
        this.minVolume = minVolume;
        this.maxVolume = maxVolume;
    }
}
