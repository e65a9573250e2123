// Stand-in for ExoPlayer 2.18's TrackGroup (see README): the formats of one kind of track.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.util.MimeTypes;
import java.util.Arrays;

public final class TrackGroup {
    public final int length;
    public final String id;
    /** The C.TRACK_TYPE_* of the formats' MIME type. */
    public final int type;
    private final Format[] formats;

    public TrackGroup(Format... formats) { this("", formats); }

    public TrackGroup(String id, Format... formats) {
        this.id = id;
        this.formats = formats.clone();
        length = formats.length;
        // With no formats this throws ArrayIndexOutOfBoundsException, where ExoPlayer throws
        // IllegalArgumentException.
        type = MimeTypes.getTrackType(formats[0].sampleMimeType);
    }

    public Format getFormat(int index) { return formats[index]; }

    public int indexOf(Format format) { return Arrays.asList(formats).indexOf(format); }

    @Override public boolean equals(Object o) { return o instanceof TrackGroup g && g.id.equals(id) && Arrays.equals(g.formats, formats); }
    @Override public int hashCode() { return id.hashCode() * 31 + Arrays.hashCode(formats); }
}
