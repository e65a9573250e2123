// Stand-in for ExoPlayer 2.18's HttpDataSource (see README).
package com.google.android.exoplayer2.upstream;

import java.io.IOException;
import java.util.Map;

public interface HttpDataSource extends DataSource {

    interface Factory extends DataSource.Factory {
        @Override HttpDataSource createDataSource();

        /** Headers for every request of the sources it creates. */
        Factory setDefaultRequestProperties(Map<String, String> defaultRequestProperties);
    }

    class HttpDataSourceException extends IOException {
        public final DataSpec dataSpec;

        /**
         * No type is kept, unlike ExoPlayer, whose exception also records whether open, read or
         * close failed.
         */
        public HttpDataSourceException(String message, IOException cause, DataSpec dataSpec) {
            super(message, cause);
            this.dataSpec = dataSpec;
        }
    }

    final class InvalidResponseCodeException extends HttpDataSourceException {
        public final int responseCode;

        public InvalidResponseCodeException(int responseCode, DataSpec dataSpec) {
            super("Response code: " + responseCode, null, dataSpec);
            this.responseCode = responseCode;
        }
    }

    void setRequestProperty(String name, String value);
}
