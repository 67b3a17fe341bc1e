/*
 * Player-level error that only forwards its code and message to DLBaseException.
 */
package com.obdera.dlbizplayer;

/**
 * 播放器异常
 */

public class DLPlayerException extends DLBaseException {

    public DLPlayerException(int errorCode, String errorMessage) {
        super(errorCode, errorMessage);
    }
}
