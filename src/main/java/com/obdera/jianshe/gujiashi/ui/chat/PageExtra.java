/*
 * Holds page and course context in static fields behind static getter and setter pairs. Any code
 * in the process reads whatever value was last written by any other code, with no instance
 * involved. Values last until they are overwritten or the process ends, and nothing here resets
 * them, so a caller that needs a fresh state must set each field itself. Setters store their
 * argument unchanged with no checks, so a null or empty string passes straight through to later
 * readers.
 */
package com.obdera.jianshe.gujiashi.ui.chat;

public class PageExtra {
    private static boolean planne = true;
    private static boolean patch = false;
    /**
     * Unlike the string fields below, guId has no initializer and starts as null, so getGuId
     * returns null until setGuId is called.
     */
    private static String guId;
    /**
     * Starts at 0 by Java default until setPageId runs.
     */
    private static int pageId;
    /**
     * The string fields from here on start as empty strings, so their getters return "" rather
     * than null before any set, unless a caller later passes null.
     */
    private static String majorName = "";
    private static String majorid = "";
    private static String topicid = "";
    private static String subjectName = "";
    /**
     * Starts false until setIsBuy(true) is called.
     */
    private static boolean isBuy = false;
    private static String subjectid = "";
    private static String siteCourseID = "";
    private static String boardid = "";
    private static String browserFrom = "";
    private static String urlData = "";
    private static String eduSubjectID = "";
    private static String courseEduID = "";
    private static String courseID = "";
    private static String eduSubjectName = "";
    /**
     * Starts true, so isIsShowPermessionWindow reports true until a caller turns it off with
     * setIsShowPermessionWindow(false).
     */
    private static boolean isShowPermessionWindow = true;
    private static boolean isFreeForQue = false;//判断是否免费
    /**
     * Has no initializer, so it starts false by Java default.
     */
    private static boolean faceSchool;//面授

    public static boolean isIsShowPermessionWindow() {
        return isShowPermessionWindow;
    }

    /**
     * Stores the flag for every later reader in the process, not just the caller.
     */
    public static void setIsShowPermessionWindow(boolean isShowPermessionWindow) {
        PageExtra.isShowPermessionWindow = isShowPermessionWindow;
    }

    public static boolean isFreeForQue() {
        return isFreeForQue;
    }

    public static void setIsFreeForQue(boolean isFreeForQue) {
        PageExtra.isFreeForQue = isFreeForQue;
    }

    public static String getEduSubjectName() {
        return eduSubjectName;
    }

    public static void setEduSubjectName(String eduSubjectName) {
        PageExtra.eduSubjectName = eduSubjectName;
    }

    public static String getCourseID() {
        return courseID;
    }

    public static void setCourseID(String courseID) {
        PageExtra.courseID = courseID;
    }

    public static String getCourseEduID() {
        return courseEduID;
    }

    public static void setCourseEduID(String courseEduID) {
        PageExtra.courseEduID = courseEduID;
    }

    public static String getEduSubjectID() {
        return eduSubjectID;
    }

    public static void setEduSubjectID(String eduSubjectID) {
        PageExtra.eduSubjectID = eduSubjectID;
    }

    public static String getUrlData() {
        return urlData;
    }

    public static void setUrlData(String urlData) {
        PageExtra.urlData = urlData;
    }

    public static String getBrowserFrom() {
        return browserFrom;
    }

    public static void setBrowserFrom(String browserFrom) {
        PageExtra.browserFrom = browserFrom;
    }

    public static String getSubjectid() {
        return subjectid;
    }

    public static void setSubjectid(String subjectid) {
        PageExtra.subjectid = subjectid;
    }

    public static String getSiteCourseID() {
        return siteCourseID;
    }

    public static void setSiteCourseID(String siteCourseID) {
        PageExtra.siteCourseID = siteCourseID;
    }

    public static String getBoardid() {
        return boardid;
    }

    public static void setBoardid(String boardid) {
        PageExtra.boardid = boardid;
    }

    public static boolean isBuy() {
        return isBuy;
    }

    public static void setIsBuy(boolean isBuy) {
        PageExtra.isBuy = isBuy;
    }

    public static String getSubjectName() {
        return subjectName;
    }

    public static void setSubjectName(String subjectName) {
        PageExtra.subjectName = subjectName;
    }

    public static String getTopicid() {
        return topicid;
    }

    public static void setTopicid(String topicid) {
        PageExtra.topicid = topicid;
    }

    public static String getMajorid() {
        return majorid;
    }

    public static void setMajorid(String majorid) {
        PageExtra.majorid = majorid;
    }

    public static String getMajorName() {
        return majorName;
    }

    public static void setMajorName(String majorName) {
        PageExtra.majorName = majorName;
    }

    public static String getGuId() {
        return guId;
    }

    public static void setGuId(String guId) {
        PageExtra.guId = guId;
    }

    public static int getPageId() {
        return pageId;
    }

    public static void setPageId(int pageId) {
        PageExtra.pageId = pageId;
    }

    public static boolean isFaceSchool() {
        return faceSchool;
    }

    public static void setFaceSchool(boolean faceSchool) {
        PageExtra.faceSchool = faceSchool;
    }
}
