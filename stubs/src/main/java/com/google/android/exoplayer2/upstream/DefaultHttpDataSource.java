// Stand-in for ExoPlayer 2.18's DefaultHttpDataSource (see README): real HTTP through HttpURLConnection.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.C;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DefaultHttpDataSource implements HttpDataSource {

    /** getUserAgent, getDefaultRequestProperties: not in ExoPlayer, for tests. */
    public static final class Factory implements HttpDataSource.Factory {
        private final Map<String, String> defaultRequestProperties = new HashMap<>();
        @Nullable private TransferListener transferListener;
        @Nullable private String userAgent;

        @Override
        public Factory setDefaultRequestProperties(Map<String, String> properties) {
            defaultRequestProperties.clear();
            defaultRequestProperties.putAll(properties);
            return this;
        }

        public Factory setUserAgent(@Nullable String userAgent) { this.userAgent = userAgent; return this; }
        public Factory setTransferListener(@Nullable TransferListener listener) { transferListener = listener; return this; }
        @Nullable public String getUserAgent() { return userAgent; }
        public Map<String, String> getDefaultRequestProperties() { return Map.copyOf(defaultRequestProperties); }

        @Override
        public DefaultHttpDataSource createDataSource() {
            DefaultHttpDataSource source = new DefaultHttpDataSource(userAgent, defaultRequestProperties);
            if (transferListener != null) source.addTransferListener(transferListener);
            return source;
        }
    }

    @Nullable private final String userAgent;
    private final Map<String, String> requestProperties;
    private final List<TransferListener> transferListeners = new ArrayList<>();
    @Nullable private DataSpec dataSpec;
    @Nullable private HttpURLConnection connection;
    @Nullable private InputStream inputStream;
    private long bytesToRead, bytesRead;

    private DefaultHttpDataSource(@Nullable String userAgent, Map<String, String> defaultRequestProperties) {
        this.userAgent = userAgent;
        requestProperties = new HashMap<>(defaultRequestProperties);
    }

    @Override public void addTransferListener(TransferListener listener) { transferListeners.add(listener); }
    @Override public void setRequestProperty(String name, String value) { requestProperties.put(name, value); }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        this.dataSpec = dataSpec;
        bytesRead = 0;
        transferListeners.forEach(l -> l.onTransferInitializing(this, dataSpec, true));
        int responseCode;
        try {
            connection = (HttpURLConnection) new URL(dataSpec.uri.toString()).openConnection();
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(8000);
            // No Accept-Encoding header is added here; ExoPlayer sends identity by default.
            requestProperties.forEach(connection::setRequestProperty);
            if (userAgent != null) connection.setRequestProperty("User-Agent", userAgent);
            responseCode = connection.getResponseCode();
            if (responseCode >= 200 && responseCode <= 299) inputStream = connection.getInputStream();
        } catch (IOException e) {
            closeConnection();
            throw new HttpDataSourceException("Unable to connect: " + e.getMessage(), e, dataSpec);
        }
        if (inputStream == null) {
            closeConnection();
            // Only the code is kept, unlike ExoPlayer, whose exception also carries the response
            // headers and body.
            throw new InvalidResponseCodeException(responseCode, dataSpec);
        }
        // Content-Range is not consulted here, unlike ExoPlayer, which uses it together with
        // Content-Length.
        long length = connection.getContentLengthLong();
        bytesToRead = length < 0 ? C.LENGTH_UNSET : length;
        transferListeners.forEach(l -> l.onTransferStart(this, dataSpec, true));
        return bytesToRead;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (length == 0) return 0;
        if (bytesToRead != C.LENGTH_UNSET) {
            if (bytesRead == bytesToRead) return C.RESULT_END_OF_INPUT;
            length = (int) Math.min(length, bytesToRead - bytesRead);
        }
        int n = inputStream.read(buffer, offset, length);
        if (n == -1) return C.RESULT_END_OF_INPUT;
        bytesRead += n;
        transferListeners.forEach(l -> l.onBytesTransferred(this, dataSpec, true, n));
        return n;
    }

    @Override
    @Nullable
    public Uri getUri() { return connection != null ? Uri.parse(connection.getURL().toString()) : dataSpec != null ? dataSpec.uri : null; }

    /** Keyed case-insensitively, e.g. "Content-Type". */
    @Override
    public Map<String, List<String>> getResponseHeaders() {
        Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        if (connection != null) connection.getHeaderFields().forEach((k, v) -> { if (k != null) headers.put(k, v); });
        return Collections.unmodifiableMap(headers);
    }

    @Override
    public void close() throws IOException {
        InputStream in = inputStream;
        inputStream = null;
        try {
            if (in != null) in.close();
        } finally {
            closeConnection();
            if (in != null) transferListeners.forEach(l -> l.onTransferEnd(this, dataSpec, true));
        }
    }

    private void closeConnection() {
        if (connection != null) connection.disconnect();
        connection = null;
    }
}
