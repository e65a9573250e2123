// Stand-in for ExoPlayer 2.18's DefaultDrmSessionManager (see README): keeps its settings; opens no sessions.
package com.google.android.exoplayer2.drm;

import com.google.android.exoplayer2.C;
import java.util.UUID;

public final class DefaultDrmSessionManager implements DrmSessionManager {
    private final UUID uuid;
    private final ExoMediaDrm.Provider exoMediaDrmProvider;
    private final boolean multiSession;
    private final MediaDrmCallback callback;

    /**
     * The provider is stored but never asked for an ExoMediaDrm; ExoPlayer's manager acquires one
     * when it is prepared.
     */
    private DefaultDrmSessionManager(Builder b, MediaDrmCallback callback) {
        uuid = b.uuid;
        exoMediaDrmProvider = b.exoMediaDrmProvider;
        multiSession = b.multiSession;
        this.callback = callback;
    }

    /** Not in ExoPlayer: for tests. */
    public UUID getUuid() { return uuid; }

    /** Not in ExoPlayer: for tests. */
    public boolean isMultiSession() { return multiSession; }

    /** Not in ExoPlayer: for tests. */
    public MediaDrmCallback getMediaDrmCallback() { return callback; }

    public static final class Builder {
        private UUID uuid = C.WIDEVINE_UUID;
        private ExoMediaDrm.Provider exoMediaDrmProvider = FrameworkMediaDrm::newInstance;
        private boolean multiSession;

        /**
         * A null uuid or provider is stored as given here, whereas ExoPlayer's builder rejects
         * both with checkNotNull.
         */
        public Builder setUuidAndExoMediaDrmProvider(UUID uuid, ExoMediaDrm.Provider provider) {
            this.uuid = uuid;
            this.exoMediaDrmProvider = provider;
            return this;
        }

        public Builder setMultiSession(boolean multiSession) { this.multiSession = multiSession; return this; }

        public DefaultDrmSessionManager build(MediaDrmCallback mediaDrmCallback) {
            return new DefaultDrmSessionManager(this, mediaDrmCallback);
        }
    }
}
