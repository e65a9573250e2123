// Stand-in for ExoPlayer 2.18's DefaultTrackSelector (see README): keeps the parameters; the player applies them.
package com.google.android.exoplayer2.trackselection;

import android.content.Context;

public class DefaultTrackSelector extends TrackSelector {
    private TrackSelectionParameters parameters;

    public DefaultTrackSelector(Context context) { parameters = TrackSelectionParameters.getDefaults(context); }

    @Override public TrackSelectionParameters getParameters() { return parameters; }

    @Override
    public void setParameters(TrackSelectionParameters parameters) {
        if (parameters.equals(this.parameters)) return;
        this.parameters = parameters;
        invalidate();
    }
}
