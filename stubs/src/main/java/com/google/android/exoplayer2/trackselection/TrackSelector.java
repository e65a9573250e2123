// Stand-in for ExoPlayer 2.18's TrackSelector (see README): holds the parameters the player applies.
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {

    public interface InvalidationListener {
        void onTrackSelectionsInvalidated();
    }

    private InvalidationListener listener;

    /** Called by the player that uses this selector. */
    public void init(InvalidationListener listener) { this.listener = listener; }

    public abstract TrackSelectionParameters getParameters();

    public abstract void setParameters(TrackSelectionParameters parameters);

    /** Tells the player to select again. */
    protected final void invalidate() { if (listener != null) listener.onTrackSelectionsInvalidated(); }
}
