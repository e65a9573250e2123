// Stand-in for ExoPlayer 2.18's DefaultBandwidthMeter (see README): the bitrate of the network transfers it hears of.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.os.SystemClock;

public final class DefaultBandwidthMeter implements TransferListener {

    public static final class Builder {
        public Builder(Context context) {}

        public DefaultBandwidthMeter build() { return new DefaultBandwidthMeter(); }
    }

    /**
     * The estimate starts at a fixed 1,000,000, while ExoPlayer's initial estimate depends on the
     * country and network type.
     */
    private long bitrateEstimate = 1_000_000, bytes, elapsedMs, startMs;
    private int activeTransfers;

    /** Bits per second over the transfers so far; 1 Mbit/s before the first one ends. */
    public synchronized long getBitrateEstimate() { return bitrateEstimate; }

    @Override public void onTransferInitializing(DataSource source, DataSpec dataSpec, boolean isNetwork) {}

    @Override
    public synchronized void onTransferStart(DataSource source, DataSpec dataSpec, boolean isNetwork) {
        if (isNetwork && activeTransfers++ == 0) startMs = SystemClock.elapsedRealtime();
    }

    @Override
    public synchronized void onBytesTransferred(DataSource source, DataSpec dataSpec, boolean isNetwork, int bytesTransferred) {
        if (isNetwork) bytes += bytesTransferred;
    }

    @Override
    public synchronized void onTransferEnd(DataSource source, DataSpec dataSpec, boolean isNetwork) {
        if (!isNetwork || activeTransfers == 0 || --activeTransfers > 0) return;
        elapsedMs += SystemClock.elapsedRealtime() - startMs;
        // All transfers are averaged together; ExoPlayer takes a sliding weighted median of
        // samples.
        if (elapsedMs > 0 && bytes > 0) bitrateEstimate = bytes * 8000 / elapsedMs;
    }
}
