/*
 * Checked exception that carries an integer error code alongside its message, so callers can
 * branch on the code.
 */
package com.obdera.dlbizplayer;

/**
 * 播放器相关异常的基类，带错误码
 */
public class DLBaseException extends Exception {

    private int errorCode;

    public DLBaseException(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
