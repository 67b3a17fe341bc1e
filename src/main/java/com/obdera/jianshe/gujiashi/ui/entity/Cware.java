/*
 * Stores one courseware entry as plain properties with getters and setters, and does nothing
 * beyond storing and returning values. It implements Serializable, so a whole instance can be
 * written with Java object serialization. Several string fields start as empty strings and the int
 * fields start at zero, so their getters return those values until a setter runs. The remaining
 * string fields start as null. isChecked is a mutable flag kept alongside the data fields.
 */
package com.obdera.jianshe.gujiashi.ui.entity;

import java.io.Serializable;

public class Cware implements Serializable {
    /**
     * Setting the version explicitly lets a serialized instance still be read after compatible
     * changes such as adding a field. Changing this number makes instances serialized earlier
     * unreadable.
     */
    private static final long serialVersionUID = 1L;
    private String eduSubjectID;
    private String eduSubjectName;
    private String cwid;
    private String cwareid;
    private String cwareImg;
    private String cwareClassID;
    private String enddate;
    private String className;
    private String cwTitle;
    private String yearName;
    private String teacherName;
    private String cwareName;
    private String cwareUrl;
    private String updateTime;
    private int specialFlag;
    /**
     * Exposed through isChecked() and setChecked() rather than getIsChecked(), so bean-style
     * introspection reports a boolean property named checked.
     */
    private boolean isChecked;
    /**
     * Defaults to "0" rather than null. It is written by setMoblieOpen and read by getMobileOpen.
     * The two accessor names are spelled differently, so code that pairs getters and setters by
     * name treats them as separate properties.
     */
    private String moblieOpen = "0";
    /**
     * Starts empty, like the other fields initialised to "" in this class, so reading it before
     * any setter runs gives a non-null string.
     */
    private String boardid = "";
    private int isMobileClass = 0;

    public int getIsMobileClass() {
        return isMobileClass;
    }

    public void setIsMobileClass(int isMobileClass) {
        this.isMobileClass = isMobileClass;
    }

    private int classOrder = 0;

    public int getClassOrder() {
        return classOrder;
    }

    public void setClassOrder(int classOrder) {
        this.classOrder = classOrder;
    }

    private String mobileTitle = "";

    private String openTime = "";

    public String getOpenTime() {
        return openTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public String getCourseOpenExplain() {
        return courseOpenExplain;
    }

    public void setCourseOpenExplain(String courseOpenExplain) {
        this.courseOpenExplain = courseOpenExplain;
    }

    public String getCourseOpenState() {
        return courseOpenState;
    }

    public void setCourseOpenState(String courseOpenState) {
        this.courseOpenState = courseOpenState;
    }

    /**
     * These two fields have no initializer, so getCourseOpenExplain and getCourseOpenState return
     * null until their setters run.
     */
    private String courseOpenExplain;
    private String courseOpenState;

    public String getMobileTitle() {
        return mobileTitle;
    }

    public void setMobileTitle(String mobileTitle) {
        this.mobileTitle = mobileTitle;
    }

    private String homeShowYear = "";

    public String getHomeShowYear() {
        return homeShowYear;
    }

    public void setHomeShowYear(String homeShowYear) {
        this.homeShowYear = homeShowYear;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    private String majorId;

    public String getMajorId() {
        return majorId;
    }

    public void setMajorId(String majorId) {
        this.majorId = majorId;
    }

    /**
     * rownum is an int that reads 0 when never set, while queNum and datNum are strings that stay
     * null until set.
     */
    private int rownum;
    private String queNum;
    private String datNum;

    public String getDatNum() {
        return datNum;
    }

    public void setDatNum(String datNum) {
        this.datNum = datNum;
    }

    public String getQueNum() {
        return queNum;
    }

    public void setQueNum(String queNum) {
        this.queNum = queNum;
    }

    public int getRownum() {
        return rownum;
    }

    public void setRownum(int rownum) {
        this.rownum = rownum;
    }

    public String getZbFlag() {
        return zbFlag;
    }

    public void setZbFlag(String zbFlag) {
        this.zbFlag = zbFlag;
    }

    private String zbFlag = "";

    public String getZbStartTime() {
        return ZbStartTime;
    }

    public void setZbStartTime(String zbStartTime) {
        ZbStartTime = zbStartTime;
    }

    /**
     * Unlike zbFlag, livingFlag and zbCode, this field has no initializer, so getZbStartTime
     * returns null until setZbStartTime runs.
     */
    private String ZbStartTime;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * msg also stays null until setMsg is called.
     */
    private String msg;

    public String getLivingFlag() {
        return livingFlag;
    }

    public void setLivingFlag(String livingFlag) {
        this.livingFlag = livingFlag;
    }

    public String getZbCode() {
        return zbCode;
    }

    public void setZbCode(String zbCode) {
        this.zbCode = zbCode;
    }

    private String livingFlag = "";
    private String zbCode = "";

    public String getHighClass() {
        return highClass;
    }

    public void setHighClass(String highClass) {
        this.highClass = highClass;
    }

    private String highClass = "";

    private int downloadOpen;
    /**
     * progress is a double that defaults to 0.0. setProgress does no range check, so any value,
     * including negative ones or NaN, is stored as given.
     */
    private double progress;
    private String siteCourseid;

    public String getSiteCourseid() {
        return siteCourseid;
    }

    public void setSiteCourseid(String siteCourseid) {
        this.siteCourseid = siteCourseid;
    }

    public String getBoardid() {
        return boardid;
    }

    public void setBoardid(String boardid) {
        this.boardid = boardid;
    }

    public void setMoblieOpen(String moblieOpen) {
        this.moblieOpen = moblieOpen;
    }

    public String getMobileOpen() {
        return moblieOpen;
    }

    public String getEduSubjectID() {
        return eduSubjectID;
    }

    public void setEduSubjectID(String eduSubjectID) {
        this.eduSubjectID = eduSubjectID;
    }

    public String getEduSubjectName() {
        return eduSubjectName;
    }

    public void setEduSubjectName(String eduSubjectName) {
        this.eduSubjectName = eduSubjectName;
    }

    /**
     * The field is cwid, but the accessors spell it CwID, so JavaBeans introspection reports the
     * property as cwID. getCwareID similarly reports cwareID for the field cwareid.
     */
    public String getCwID() {
        return cwid;
    }

    public void setCwID(String cwid) {
        this.cwid = cwid;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getCwTitle() {
        return cwTitle;
    }

    public void setCwTitle(String cwTitle) {
        this.cwTitle = cwTitle;
    }

    public String getYearName() {
        return yearName;
    }

    public void setYearName(String yearName) {
        this.yearName = yearName;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getCwareID() {
        return cwareid;
    }

    public void setCwareID(String cwareid) {
        this.cwareid = cwareid;
    }

    public String getCwareName() {
        return cwareName;
    }

    public void setCwareName(String cwareName) {
        this.cwareName = cwareName;
    }

    public String getCwareUrl() {
        return cwareUrl;
    }

    public void setCwareUrl(String cwareUrl) {
        this.cwareUrl = cwareUrl;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getCwareImg() {
        return cwareImg;
    }

    public void setCwareImg(String cwareImg) {
        this.cwareImg = cwareImg;
    }

    public String getCwareClassID() {
        return cwareClassID;
    }

    public void setCwareClassID(String cwareClassID) {
        this.cwareClassID = cwareClassID;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public int getDownloadOpen() {
        return downloadOpen;
    }

    public void setDownloadOpen(int downloadOpen) {
        this.downloadOpen = downloadOpen;
    }

    public double getProgress() {
        return progress;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    /**
     * specialFlag is stored without validation and reads 0 until set.
     */
    public int getSpecialFlag() {
        return specialFlag;
    }

    public void setSpecialFlag(int specialFlag) {
        this.specialFlag = specialFlag;
    }
}
