// Stand-in for ExoPlayer 2.18's Metadata (see README): timed metadata entries.
package com.google.android.exoplayer2.metadata;

import java.util.List;

public final class Metadata {
    public interface Entry {}

    private final List<Entry> entries;

    public Metadata(List<? extends Entry> entries) { this.entries = List.copyOf(entries); }

    public int length() { return entries.size(); }
    public Entry get(int index) { return entries.get(index); }
}
