/*
 * Mutable bean with no validation. The start and end timestamps are stored as strings, so the
 * caller converts any millisecond number before setting it.
 */
package com.obdera.dlbizplayer.studyrecord.entity;

/*
 *  学习时间段实体类：p1、p2 为视频起止位置（秒），sp 为倍速，timeStart、timeEnd 为起止时间戳（毫秒）
 */
public class RecordTimeBean {

    /**
     * Unset positions and the speed default to 0.
     */
    private long p1;

    private long p2;

    private float sp;

    private String timeStart;

    private String timeEnd;

    public long getP1() {
        return p1;
    }

    public void setP1(long p1) {
        this.p1 = p1;
    }

    public long getP2() {
        return p2;
    }

    public void setP2(long p2) {
        this.p2 = p2;
    }

    public void setSp(float sp) {
        this.sp = sp;
    }

    public void setTimeStart(String timeStart) {
        this.timeStart = timeStart;
    }

    public void setTimeEnd(String timeEnd) {
        this.timeEnd = timeEnd;
    }
}
