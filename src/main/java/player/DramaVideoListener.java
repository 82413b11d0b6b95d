package player;

import com.obbevel.mygold.drama.DramaItem;

/**
 * Playback events of an episode view, each with the drama it plays.
 */
public interface DramaVideoListener {
    void onPlay(DramaItem item);

    void onPause(DramaItem item);

    void onStop(DramaItem item);

    void onComplete(DramaItem item);

    void onResume(DramaItem item);
}
