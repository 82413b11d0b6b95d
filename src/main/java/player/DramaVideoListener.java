package player;

import com.obbevel.mygold.drama.DramaItem;

/**
 * Playback events of an episode view, each with the drama it plays. The drama card
 * (NativeCardVideoView) reports onPlay/onPause/onStop/onComplete/onResume, the episode pager
 * (DramaDetailVideoMainView) onPlayStart/onPlayPause/onPlayResume/onPlayComplete/onPlayError and
 * onItemShow; each listener overrides the ones it hears.
 */
public interface DramaVideoListener {
    default void onPlay(DramaItem item) {
    }

    default void onPause(DramaItem item) {
    }

    default void onStop(DramaItem item) {
    }

    default void onComplete(DramaItem item) {
    }

    default void onResume(DramaItem item) {
    }

    default void onPlayStart(DramaItem item) {
    }

    default void onPlayPause(DramaItem item) {
    }

    default void onPlayResume(DramaItem item) {
    }

    default void onPlayComplete(DramaItem item) {
    }

    default void onPlayError(DramaItem item) {
    }

    /** An episode has become the one on screen. */
    default void onItemShow(DramaItem item) {
    }
}
