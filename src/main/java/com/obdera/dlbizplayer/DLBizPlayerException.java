/*
 * Error raised by the business player layer. It carries an int code from DLBizPlayerExceptionCode,
 * and toString prints that code ahead of the base text.
 */
package com.obdera.dlbizplayer;

/**
 * 业务播放器异常
 */

public class DLBizPlayerException extends DLBaseException {

    public interface DLBizPlayerExceptionCode {
        int CODE_PARAMS_EXCEPTION = 0x0001;
        int CODE_PLAYER_ERROR = 0x0002;
    }

    public DLBizPlayerException(int errorCode, String errorMessage) {
        super(errorCode, errorMessage);
    }

    @Override
    public String toString() {
        return "errorCode " + getErrorCode() + " ," + super.toString();
    }
}
