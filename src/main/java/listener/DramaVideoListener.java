package listener;

import com.obbevel.mygold.drama.DramaItem;

/**
 * Playback events of a recommended ("api") video row (RlRecomendVideoItemView), each with the
 * drama it plays.
 */
public interface DramaVideoListener {
    void onVideoPrepared(DramaItem item);

    void onVideoPlay(DramaItem item);

    void onVideoPause(DramaItem item);

    void onVideoResume(DramaItem item);

    void onVideoComplete(DramaItem item);
}
