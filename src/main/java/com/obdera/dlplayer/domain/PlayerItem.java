/*
 * Mutable record for one playable item: its URLs, titles, course and chapter ids, source types,
 * playback state and timing. It crosses component boundaries as a Parcelable, written and read
 * field by field in one fixed order, and can be shallow-copied with clone. Equality depends only
 * on playTitle. Ordering compares numbers inside titles that share the same prefix before a
 * number, and falls back to plain string order otherwise.
 */
package com.obdera.dlplayer.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <pre>
 *     desc   : 播放内容实体类
 * </pre>
 */
public class PlayerItem implements Parcelable, Cloneable, Comparable<PlayerItem> {
    /**
     * The public constructor sets only playUrl; every other field keeps its Java default or the
     * initial value given here until a setter runs.
     */
    private String playUrl;
    private String orgPlayUrl;//原始playUrl
    private String hlsIpSsecPlayUrl;
    private String hlsDomainPlayUrl;
    private String hlsIpSecPlayUrl;
    private String playTitle;
    private String eduSubjectID;
    private String cwareUrl;
    /**
     * Stays -1 until setCurrentSourceType is called; the class itself never assigns another value.
     */
    private int currentSourceType = -1;
    /**
     * Stays -1 until setTargetSourceType is called, separate from currentSourceType.
     */
    private int targetSourceType = -1;
    private boolean isLocal = false;

    private int playStates;
    private int position;
    private int duration;
    private int startTime;
    private int endTime;
    private long startSysTime;
    private long endSysTime;
    /**
     * Defaults to 0.0f, not 1.0, until setSpeed runs.
     */
    private float speed;
    private String mediaType;
    private String downloadPath;
    private String videoId; //视频Id
    private String courseId; //课程Id
    private String uid;
    private boolean isVideo;
    private String androidId;
    private String videoName;
    private String cwID;//章节id
    private String cwareName;//播放视频的章节名称

    /**
     * The only public constructor; playUrl is stored as given, null included, and nothing is
     * validated.
     */
    public PlayerItem(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getOrgPlayUrl() {
        return orgPlayUrl;
    }

    public void setOrgPlayUrl(String orgPlayUrl) {
        this.orgPlayUrl = orgPlayUrl;
    }

    public String getCwID() {
        return cwID;
    }

    public void setCwID(String cwID) {
        this.cwID = cwID;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getEduSubjectID() {
        return eduSubjectID;
    }

    public void setEduSubjectID(String eduSubjectID) {
        this.eduSubjectID = eduSubjectID;
    }

    public String getCwareUrl() {
        return cwareUrl;
    }

    public void setCwareUrl(String cwareUrl) {
        this.cwareUrl = cwareUrl;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    @Override
    public String toString() {
        // Prints every field, including the URLs and identifiers, so any log of an item carries
        // all of them.
        return "PlayerItem{" +
                "playUrl='" + playUrl + '\'' +
                ", orgPlayUrl='" + orgPlayUrl + '\'' +
                ", hlsIpSsecPlayUrl='" + hlsIpSsecPlayUrl + '\'' +
                ", hlsDomainPlayUrl='" + hlsDomainPlayUrl + '\'' +
                ", hlsIpSecPlayUrl='" + hlsIpSecPlayUrl + '\'' +
                ", playTitle='" + playTitle + '\'' +
                ", eduSubjectID='" + eduSubjectID + '\'' +
                ", cwareUrl='" + cwareUrl + '\'' +
                ", currentSourceType=" + currentSourceType +
                ", targetSourceType=" + targetSourceType +
                ", isLocal=" + isLocal +
                ", playStates=" + playStates +
                ", position=" + position +
                ", duration=" + duration +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", startSysTime=" + startSysTime +
                ", endSysTime=" + endSysTime +
                ", speed=" + speed +
                ", mediaType='" + mediaType + '\'' +
                ", downloadPath='" + downloadPath + '\'' +
                ", videoId='" + videoId + '\'' +
                ", courseId='" + courseId + '\'' +
                ", uid='" + uid + '\'' +
                ", isVideo=" + isVideo +
                ", androidId='" + androidId + '\'' +
                ", videoName='" + videoName + '\'' +
                ", cwID='" + cwID + '\'' +
                ", cwareName='" + cwareName + '\'' +
                '}';
    }

    public String getPlayUrl() {
        return playUrl;
    }

    /**
     * Replaces only playUrl; orgPlayUrl and the three HLS URLs keep their values.
     */
    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getPlayTitle() {
        return playTitle;
    }

    public void setPlayTitle(String playTitle) {
        this.playTitle = playTitle;
    }

    /**
     * 当前资源类型
     */
    public int getCurrentSourceType() {
        return currentSourceType;
    }

    public void setCurrentSourceType(int currentSourceType) {
        this.currentSourceType = currentSourceType;
    }

    public boolean isLocal() {
        return isLocal;
    }

    /**
     * isLocal starts false and travels through the parcel as one byte.
     */
    public void setLocal(boolean local) {
        isLocal = local;
    }

    public int getPlayStates() {
        return playStates;
    }

    public void setPlayStates(int playStates) {
        this.playStates = playStates;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * 视频时长
     */
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * 起始时间
     */
    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    /**
     * 结束时间
     */
    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    /**
     * 起始系统时间
     */
    public long getStartSysTime() {
        return startSysTime;
    }

    public void setStartSysTime(long startSysTime) {
        this.startSysTime = startSysTime;
    }

    /**
     * 结束系统时间
     */
    public long getEndSysTime() {
        return endSysTime;
    }

    public void setEndSysTime(long endSysTime) {
        this.endSysTime = endSysTime;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public int getTargetSourceType() {
        return targetSourceType;
    }

    public void setTargetSourceType(int targetSourceType) {
        this.targetSourceType = targetSourceType;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getCwareName() {
        return cwareName;
    }

    public void setCwareName(String cwareName) {
        this.cwareName = cwareName;
    }

    @Override
    public PlayerItem clone() throws CloneNotSupportedException {
        return (PlayerItem) super.clone();
    }

    @Override
    public boolean equals(Object obj) {
        // Two distinct items are equal only when this item's playTitle is non-null and equals the
        // other's; URLs, ids and timing are ignored. An item with a null title equals only itself.
        if (obj == this) {
            return true;
        } else if (obj instanceof PlayerItem) {
            PlayerItem item = (PlayerItem) obj;
            return playTitle == null ?
                    false : playTitle.equals(item.playTitle);
        }
        return false;
    }

    @Override
    public int compareTo(PlayerItem obj) {
        // A null argument sorts before this item, and equal titles give 0.
        if (obj == null) return 1;
        if (this == obj || equals(obj)) return 0;

        String title1 = this.playTitle;
        String title2 = obj.playTitle;
        // A null title sorts before any non-null one; two null titles compare equal.
        if (title1 == null) {
            return title2 == null ? 0 : -1;
        } else {
            if (title2 == null) return 1;
        }

        // 标题前缀相同时按其中的数字大小比较
        int res = 0;
        // Each find yields the next run of digits as group 1; the surrounding \D* parts only
        // consume non-digits.
        Pattern pattern = Pattern.compile("\\D*(\\d+)\\D*");
        Matcher matcher1 = pattern.matcher(title1);
        Matcher matcher2 = pattern.matcher(title2);
        int offset1 = 0, offset2 = 0;
        // Walks the numbers of both titles in step and compares the k-th number of each only while
        // both start at the same index behind an identical prefix.
        while (matcher1.find()) {
            String nub1 = matcher1.group(1);
            if (matcher2.find()) {
                String nub2 = matcher2.group(1);
                // Each search starts at the previous match's start index, so the located position
                // never moves backward in either title.
                int index1 = title1.indexOf(nub1, offset1);
                offset1 = index1;
                int index2 = title2.indexOf(nub2, offset2);
                offset2 = index2;
                // Example: "Lesson 2" and "Lesson 10" both have their first number at index 7
                // after "Lesson ", so 2 and 10 are compared as numbers.
                if (index1 == index2 && title1.substring(0, index1).equals(title2.substring(0, index2))) {
                    // A number longer than five digits ends the numeric pass with res 0, so string
                    // order decides; up to five digits the difference is at most 99999 and always
                    // fits in an int.
                    if (nub1.length() > 5 || nub2.length() > 5) break;
                    try {
                        long i = Long.parseLong(nub1);
                        long j = Long.parseLong(nub2);
                        // Equal numbers move on to the next pair of numbers in both titles.
                        if (i == j) continue;
                        // Continuing the example, res = 2 - 10 = -8, so "Lesson 2" sorts first,
                        // whereas plain String order would put "Lesson 10" first because '1'
                        // precedes '2'.
                        res = (int) (i - j);
                        break;
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        break;
                    }
                } else break;
            } else break;
        }

        // Both titles are non-null here. String.compareTo decides when no differing number was
        // found, e.g. titles without digits or titles whose first numbers sit at different
        // positions.
        return res == 0 ? this.playTitle.compareTo(obj.playTitle) : res;
    }

    public String getHlsIpSsecPlayUrl() {
        return hlsIpSsecPlayUrl;
    }

    public void setHlsIpSsecPlayUrl(String hlsIpSsecPlayUrl) {
        this.hlsIpSsecPlayUrl = hlsIpSsecPlayUrl;
    }

    public String getHlsDomainPlayUrl() {
        return hlsDomainPlayUrl;
    }

    public void setHlsDomainPlayUrl(String hlsDomainPlayUrl) {
        this.hlsDomainPlayUrl = hlsDomainPlayUrl;
    }

    /**
     * Each of the three HLS URLs is an independent field; nothing in this class links them to
     * playUrl or chooses among them.
     */
    public String getHlsIpSecPlayUrl() {
        return hlsIpSecPlayUrl;
    }

    public void setHlsIpSecPlayUrl(String hlsIpSecPlayUrl) {
        this.hlsIpSecPlayUrl = hlsIpSecPlayUrl;
    }

    /**
     * The Parcelable machinery uses this to rebuild single items through the protected Parcel
     * constructor and to allocate typed arrays.
     */
    public static final Creator<PlayerItem> CREATOR = new Creator<PlayerItem>() {
        @Override
        public PlayerItem createFromParcel(Parcel in) {
            return new PlayerItem(in);
        }

        @Override
        public PlayerItem[] newArray(int size) {
            return new PlayerItem[size];
        }
    };

    protected PlayerItem(Parcel in) {
        // Reads fields in exactly the order writeToParcel writes them; adding, removing or
        // reordering a field must change both methods the same way, or every later field is read
        // from the wrong slot.
        playUrl = in.readString();
        orgPlayUrl = in.readString();
        hlsIpSsecPlayUrl = in.readString();
        hlsDomainPlayUrl = in.readString();
        hlsIpSecPlayUrl = in.readString();
        playTitle = in.readString();
        eduSubjectID = in.readString();
        cwareUrl = in.readString();
        currentSourceType = in.readInt();
        targetSourceType = in.readInt();
        // Booleans travel as one byte: 1 for true, 0 for false.
        isLocal = in.readByte() != 0;
        playStates = in.readInt();
        position = in.readInt();
        duration = in.readInt();
        startTime = in.readInt();
        endTime = in.readInt();
        startSysTime = in.readLong();
        endSysTime = in.readLong();
        speed = in.readFloat();
        mediaType = in.readString();
        downloadPath = in.readString();
        videoId = in.readString();
        courseId = in.readString();
        uid = in.readString();
        isVideo = in.readByte() != 0;
        androidId = in.readString();
        videoName = in.readString();
        cwID = in.readString();
        cwareName = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is not consulted; every field is written unconditionally, and a null String is
        // written so that readString returns null on the other side.
        dest.writeString(this.playUrl);
        dest.writeString(this.orgPlayUrl);
        dest.writeString(this.hlsIpSsecPlayUrl);
        dest.writeString(this.hlsDomainPlayUrl);
        dest.writeString(this.hlsIpSecPlayUrl);
        dest.writeString(this.playTitle);
        dest.writeString(this.eduSubjectID);
        dest.writeString(this.cwareUrl);
        dest.writeInt(this.currentSourceType);
        dest.writeInt(this.targetSourceType);
        dest.writeByte(this.isLocal ? (byte) 1 : (byte) 0);
        dest.writeInt(this.playStates);
        dest.writeInt(this.position);
        dest.writeInt(this.duration);
        dest.writeInt(this.startTime);
        dest.writeInt(this.endTime);
        dest.writeLong(this.startSysTime);
        dest.writeLong(this.endSysTime);
        dest.writeFloat(this.speed);
        dest.writeString(this.mediaType);
        dest.writeString(this.downloadPath);
        dest.writeString(this.videoId);
        dest.writeString(this.courseId);
        dest.writeString(this.uid);
        dest.writeByte(this.isVideo ? (byte) 1 : (byte) 0);
        dest.writeString(this.androidId);
        dest.writeString(this.videoName);
        dest.writeString(this.cwID);
        dest.writeString(this.cwareName);
    }
}
