/*
 * Adds to DLBaseException's code and message a second, separate message string, which PaperUtil
 * fills with a short Chinese description of the failure.
 */
package com.obdera.dlbizplayer.paper;

import com.obdera.dlbizplayer.DLBaseException;

/**
 * 描述：课件异常类
 */

public class PaperException extends DLBaseException{
    private String userVisibleMsg;

    public PaperException(int error, String msg ,String vmessage) {
        super(error, msg);
        userVisibleMsg = vmessage;
    }

    public String getUserVisibleMsg() {
        return userVisibleMsg;
    }

    public void setUserVisibleMsg(String userVisibleMsg) {
        this.userVisibleMsg = userVisibleMsg;
    }
}
