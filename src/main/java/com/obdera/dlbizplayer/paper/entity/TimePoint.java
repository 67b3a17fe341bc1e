/*
 * Mutable bean linking a handout node id to a time range in seconds. The no-argument constructor
 * leaves id null and both bounds at 0.
 */
package com.obdera.dlbizplayer.paper.entity;

/**
 * 讲义时间点：讲义节点 id 与视频时间段（秒），end 为 0 表示到结尾
 */
public class TimePoint {

    private String id;
    private int start;
    /**
     * Since 0 means open-ended, a segment cannot be marked as ending at second 0.
     */
    private int end;

    public TimePoint() {
    }

    public TimePoint(String id, int start, int end) {
        this.id = id;
        this.start = start;
        this.end = end;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }
}
