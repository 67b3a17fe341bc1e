/*
 * Mutable bean of four string fields, each with a getter and setter. Every field starts null, and
 * the setters store values unchanged with no validation or trimming.
 */
package com.obdera.dlconfig.config.bean;

/**
 * 论坛页面信息：标题、地址、版块ID、帖子ID
 */
public class BBSInfo {
    private String bbsTitle;
    private String bbsUrl;
    private String bbsFroumID;
    private String bbsNoteID;

    public String getBbsTitle() {
        return bbsTitle;
    }

    public void setBbsTitle(String bbsTitle) {
        this.bbsTitle = bbsTitle;
    }

    public String getBbsUrl() {
        return bbsUrl;
    }

    public void setBbsUrl(String bbsUrl) {
        this.bbsUrl = bbsUrl;
    }

    public String getBbsFroumID() {
        return bbsFroumID;
    }

    public void setBbsFroumID(String bbsFroumID) {
        this.bbsFroumID = bbsFroumID;
    }

    public String getBbsNoteID() {
        return bbsNoteID;
    }

    public void setBbsNoteID(String bbsNoteID) {
        this.bbsNoteID = bbsNoteID;
    }
}
