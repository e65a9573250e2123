// Stand-in for ExoPlayer 2.18's PlayerView (see README): a FrameLayout that keeps its player; nothing is drawn.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.Player;

public class PlayerView extends FrameLayout implements AdViewProvider {
    private final SubtitleView subtitleView;
    @Nullable private Player player;
    private boolean useController = true;

    public PlayerView(Context context) { this(context, null); }

    public PlayerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        subtitleView = new SubtitleView(context);
        addView(subtitleView);
    }

    public void setPlayer(@Nullable Player player) { this.player = player; }
    @Nullable public Player getPlayer() { return player; }
    public void setUseController(boolean useController) { this.useController = useController; }
    public boolean getUseController() { return useController; }
    @Nullable public SubtitleView getSubtitleView() { return subtitleView; }
    /**
     * This returns the view itself, unlike ExoPlayer, which returns its inner ad overlay frame.
     */
    @Override public ViewGroup getAdViewGroup() { return this; }
}
