// Stand-in for ExoPlayer 2.18's TrackSelectionParameters (see README): preferred languages, disabled types, overrides.
package com.google.android.exoplayer2.trackselection;

import android.content.Context;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.source.TrackGroup;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class TrackSelectionParameters {
    public final List<String> preferredAudioLanguages, preferredTextLanguages;
    public final Set<Integer> disabledTrackTypes;
    public final Map<TrackGroup, TrackSelectionOverride> overrides;

    protected TrackSelectionParameters(Builder b) {
        preferredAudioLanguages = b.preferredAudioLanguages;
        preferredTextLanguages = b.preferredTextLanguages;
        disabledTrackTypes = Set.copyOf(b.disabledTrackTypes);
        overrides = Collections.unmodifiableMap(new LinkedHashMap<>(b.overrides));
    }

    public static TrackSelectionParameters getDefaults(Context context) { return new Builder(context).build(); }

    public Builder buildUpon() { return new Builder(this); }

    @Override
    public boolean equals(Object o) {
        return o instanceof TrackSelectionParameters p && p.preferredAudioLanguages.equals(preferredAudioLanguages)
                && p.preferredTextLanguages.equals(preferredTextLanguages) && p.disabledTrackTypes.equals(disabledTrackTypes)
                && p.overrides.equals(overrides);
    }

    @Override public int hashCode() { return Objects.hash(preferredAudioLanguages, preferredTextLanguages, disabledTrackTypes, overrides); }

    public static class Builder {
        private List<String> preferredAudioLanguages = List.of(), preferredTextLanguages = List.of();
        private final Set<Integer> disabledTrackTypes = new HashSet<>();
        private final Map<TrackGroup, TrackSelectionOverride> overrides = new LinkedHashMap<>();

        /**
         * The context is ignored here. ExoPlayer's builder uses it to take the preferred text
         * language from the system caption settings and to set the viewport to the display size.
         */
        public Builder(Context context) {}

        protected Builder(TrackSelectionParameters p) {
            preferredAudioLanguages = p.preferredAudioLanguages;
            preferredTextLanguages = p.preferredTextLanguages;
            disabledTrackTypes.addAll(p.disabledTrackTypes);
            overrides.putAll(p.overrides);
        }

        /**
         * The tag is kept exactly as given, unlike ExoPlayer, which normalizes the language code
         * first.
         */
        public Builder setPreferredAudioLanguage(@Nullable String language) {
            preferredAudioLanguages = language == null ? List.of() : List.of(language);
            return this;
        }

        public Builder setPreferredTextLanguage(@Nullable String language) {
            preferredTextLanguages = language == null ? List.of() : List.of(language);
            return this;
        }

        public Builder setTrackTypeDisabled(int trackType, boolean disabled) {
            if (disabled) disabledTrackTypes.add(trackType);
            else disabledTrackTypes.remove(trackType);
            return this;
        }

        public Builder addOverride(TrackSelectionOverride override) { overrides.put(override.mediaTrackGroup, override); return this; }

        /** Replaces the overrides of the override's track type with this one. */
        public Builder setOverrideForType(TrackSelectionOverride override) {
            return clearOverridesOfType(override.getType()).addOverride(override);
        }

        public Builder clearOverridesOfType(int trackType) { overrides.values().removeIf(o -> o.getType() == trackType); return this; }
        public Builder clearOverrides() { overrides.clear(); return this; }
        public TrackSelectionParameters build() { return new TrackSelectionParameters(this); }
    }
}
