/*
 * Holds a playlist that mixes String entries with Video entries, along with the current index and
 * the Video found at that index. Moving forward or back steps one slot and skips a single String,
 * then refreshes video through getVideoByIndex. That method returns null for a String slot or for
 * an index outside the list. setUrl then picks the audio, video or HD video URL from the action
 * flag and the Preference settings, and stores it and the media type on the current Video.
 */
package com.obdera.jianshe.gujiashi.player;

import com.obdera.framework.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频对象，用于视频播放
 */
public class Media {

    private int videoIndex;

    /**
     * Raw list of String and Video entries; every entry that is not a String is cast to Video.
     */
    private List partAndVideos;
    /**
     * Size of the whole list, Strings included; every index check uses it.
     */
    public int partAndVideoCount = 0;
    /**
     * Counts the String entries, not the videos (see setVideoCount).
     */
    public int videoCount = 0;
    private Video video;
    private int action;

    private int downloadVideoType = -1;

    /**
     * Both counts must be set before getVideoByIndex runs, because it rejects any index at or
     * above partAndVideoCount. With the count still 0, video would be null.
     */
    public Media(int vPosition, ArrayList list) {
        videoIndex = vPosition;
        partAndVideos = list;

        videoCount = setVideoCount(list);
        partAndVideoCount = setPartAndVideoCount(partAndVideos);
        video = getVideoByIndex(videoIndex);
    }

    public List getVideos() {
        return partAndVideos;
    }

    /**
     * A null list is ignored. The counts are not recomputed, so indexes are still checked against
     * the old size.
     */
    public void setPartAndVideos(List list) {
        if (null != list) {
            this.partAndVideos = list;
        }
    }

    /**
     * Returns "" when there is no current Video, for example when the index points at a String.
     */
    public String getVideoID() {
        if (video != null)
            return StringUtil.formatVid(video.getVideoID());
        return "";
    }

    public String getVideoHDurl() {
        if (video != null)
            return video.getVideoHDUrl();
        return "";
    }

    public String getVideourl() {
        if (video != null)
            return video.getVideoUrl();
        return "";
    }

    public String getAudiourl() {
        if (video != null)
            return video.getAudioUrl();
        return "";
    }

    /**
     * Unlike the getters above, these three assume a current Video and throw NullPointerException
     * when video is null.
     */
    public int getVideoType() {
        return video.getMediaType();
    }

    public int getVideoDownloadStatus() {

        return video.getDownloadStatus();
    }

    public String getPlayUrl() {
        return video.getPlayUrl();
    }

    /**
     * Checks the index against partAndVideoCount rather than the list's live size, and returns
     * null for String slots.
     */
    public Video getVideoByIndex(int position) {
        if (null != partAndVideos && (position > -1) && (position < partAndVideoCount)
                && !(partAndVideos.get(position) instanceof String)) {
            return (Video) partAndVideos.get(position);
        } else {
            return null;
        }
    }

    public Video getVideo() {
        return video;
    }

    public int getVideoIndex() {
        return videoIndex;
    }

    public String getVideoPath() {
        if (video != null) {
            return video.getDownloadPath();
        }
        return "";
    }

    /***
     * 视频类型 1 音频/0 视频
     *
     * @param mediaType
     */
    public void setVideoMeidaType(int mediaType) {
        if (video != null) {
            video.setMediaType(mediaType);
        }
    }

    /**
     * Steps back one and skips a single String entry. In ["A", v1, "B", v2], index 3 moves to 1
     * (v1). From index 1 there is no video before it, so it stays and returns false.
     */
    public boolean setPreviousVideoIndex() {
        if ((partAndVideos != null) && (videoIndex > 0) && getPreviousVideo() != null) {
            videoIndex = videoIndex - 1;
            if (partAndVideos.get(videoIndex) instanceof String) {
                --videoIndex;
            }
            video = getVideoByIndex(videoIndex);

            return true;
        } else {
            return false;
        }
    }

    /**
     * Looks one slot back, or two when that slot is a String. In ["A", v1, "B", v2], index 3 gives
     * v1; index 1 reaches -1 and gives null.
     */
    public Video getPreviousVideo() {
        if ((partAndVideos != null) && (videoIndex > 0)) {
            int previousIndex = videoIndex - 1;
            if (partAndVideos.get(previousIndex) instanceof String) {
                --previousIndex;
            }
            return getVideoByIndex(previousIndex);
        }
        return null;
    }

    public Video getNextVideo() {

        // In ["A", v1, "B", v2], index 1 checks index 2, finds a String, and returns v2 at index
        // 3. From the last slot it returns null.
        if ((partAndVideos != null) && (videoIndex < partAndVideoCount - 1)) {
            int nextIndex = videoIndex + 1;
            if (partAndVideos.get(nextIndex) instanceof String) {
                ++nextIndex;
            }
            return getVideoByIndex(nextIndex);
        } else {
            return null;
        }
    }

    public boolean setNextVideoIndex() {
        // Only one String is skipped, and true is returned once the index moves, even when the new
        // slot holds no Video; video is then null.
        if ((partAndVideos != null) && (videoIndex < partAndVideoCount - 1)) {
            videoIndex = videoIndex + 1;

            if (partAndVideos.get(videoIndex) instanceof String) {
                ++videoIndex;
            }
            video = getVideoByIndex(videoIndex);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Compares against the last slot of the whole list, so a trailing String entry keeps this
     * false while the final video is playing.
     */
    public boolean isVideosEnd() {
        if (videoIndex == partAndVideoCount - 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True when no Video lies one slot back, or two slots back past a String.
     */
    public boolean isVideosFirset() {
        if (getPreviousVideo() == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * String slots are accepted too, in which case video becomes null.
     */
    public boolean setVideoIndex(int videoPosition) {
        if ((videoPosition > -1) && (videoPosition < partAndVideoCount)) {
            videoIndex = videoPosition;
            video = getVideoByIndex(videoIndex);

            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the size of the list passed in, but only when partAndVideos is already non-null;
     * otherwise it returns 0. It also replaces partAndVideos with that list.
     */
    public int setPartAndVideoCount(List list) {
        if (partAndVideos != null) {
            partAndVideos = list;
            int partAndVideoCount = partAndVideos.size();
            return partAndVideoCount;
        } else {
            return 0;
        }
    }

    /**
     * Counts the String entries and also stores a non-null list in partAndVideos; a null list
     * gives 0.
     */
    public int setVideoCount(List list) {
        int count = 0;
        if (null != list) {
            partAndVideos = list;
            for (Object obj : partAndVideos) {
                if (obj instanceof String) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Requires a current Video, because the result is stored on it. A normal load reads
     * "mediacheck": 0 picks a video URL and any other value picks the audio URL. An unknown action
     * stores a null play URL.
     */
    public void setUrl(int mediaAction) {
        action = mediaAction;

        setDownloadVideoType(downloadVideoType);

        String url = null;
        if (action == PlayerConstants.ACTION_LOAD_NORMAL_FLAG) {
            int media_check = Preference.getInstance().readMediaCheck();
            if (media_check == 0) {
                url = setVideoUrl();
            } else {
                url = setAudioUrl();
            }
        } else if (action == PlayerConstants.ACTION_LOAD_AUDIO_FLAG) {
            url = setAudioUrl();
        } else if (action == PlayerConstants.ACTION_LOAD_VIDEO_FLAG) {
            url = setVideoUrl();
        }
        video.setPlayUrl(url);
    }

    /**
     * True only when the play URL equals the audio URL, as it does after setUrl chose audio; both
     * must be non-null.
     */
    public boolean playUrlIsAudio() {
        String playurl = video.getPlayUrl();
        String audioUrl = video.getAudioUrl();
        if (null != playurl && null != audioUrl && playurl.equals(audioUrl)) {
            return true;
        }
        return false;
    }

    private String setAudioUrl() {
        String url;

        url = getAudiourl();
        setVideoMeidaType(1);
        return url;
    }

    /**
     * Play video type "1" prefers the HD URL and falls back to the normal one when the HD URL is
     * empty; any other value uses the normal URL. Either way the media type becomes 0.
     */
    private String setVideoUrl() {
        String url;
        String video_type = Preference.getInstance().readPlayVideoType();
        if ("1".equals(video_type)) {
            url = getVideoHDurl();
            if (StringUtil.isEmpty(url)) {
                url = getVideourl();
            }
        } else {
            url = getVideourl();
        }
        setVideoMeidaType(0);
        return url;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getDownloadVideoType() {
        return downloadVideoType;
    }

    public void setDownloadVideoType(int downloadVideoType) {
        this.downloadVideoType = downloadVideoType;
    }
}
