// Stand-in for ExoPlayer 2.18's DataSource (see README): reads the bytes a DataSpec names.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;
import androidx.annotation.Nullable;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public interface DataSource {

    interface Factory {
        DataSource createDataSource();
    }

    void addTransferListener(TransferListener transferListener);

    /** Returns how many bytes can be read, or C.LENGTH_UNSET. */
    long open(DataSpec dataSpec) throws IOException;

    /** Returns how many bytes were read, or C.RESULT_END_OF_INPUT. */
    int read(byte[] buffer, int offset, int length) throws IOException;

    @Nullable Uri getUri();

    default Map<String, List<String>> getResponseHeaders() { return Map.of(); }

    void close() throws IOException;
}
