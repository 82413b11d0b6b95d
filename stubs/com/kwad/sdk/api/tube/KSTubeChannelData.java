// Stand-in for the Kuaishou ad SDK (not served by any registry here): one drama series (tube)
// (name, author, cover, episode count, finished or not) and the episode to start at.
package com.kwad.sdk.api.tube;

/**
 * Holds one series through chained setters that return the same object; obtain() makes a new one
 * on each call, and the episode to start at stays 1 until set.
 */
public class KSTubeChannelData {
    private long tubeId;
    private String tubeName;
    private String authorName;
    private long authorId;
    private String coverUrl;
    private int watchEpisodeNum = 1;
    private int totalEpisodeCount;
    private boolean finished;

    public static KSTubeChannelData obtain() {
        return new KSTubeChannelData();
    }

    public KSTubeChannelData setTubeId(long tubeId) {
        this.tubeId = tubeId;
        return this;
    }

    public long getTubeId() {
        return tubeId;
    }

    public KSTubeChannelData setTubeName(String tubeName) {
        this.tubeName = tubeName;
        return this;
    }

    public String getTubeName() {
        return tubeName;
    }

    public KSTubeChannelData setAuthorName(String authorName) {
        this.authorName = authorName;
        return this;
    }

    public KSTubeChannelData setAuthorId(long authorId) {
        this.authorId = authorId;
        return this;
    }

    public String getAuthorName() {
        return authorName;
    }

    public long getAuthorId() {
        return authorId;
    }

    public KSTubeChannelData setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
        return this;
    }

    public KSTubeChannelData setTotalEpisodeCount(int count) {
        this.totalEpisodeCount = count;
        return this;
    }

    public int getTotalEpisodeCount() {
        return totalEpisodeCount;
    }

    public KSTubeChannelData setFinished(boolean finished) {
        this.finished = finished;
        return this;
    }

    public boolean isFinished() {
        return finished;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public KSTubeChannelData setWatchEpisodeNum(int episode) {
        this.watchEpisodeNum = episode;
        return this;
    }

    public int getWatchEpisodeNum() {
        return watchEpisodeNum;
    }
}
