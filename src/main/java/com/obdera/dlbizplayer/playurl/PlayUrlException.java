/*
 * Error type for play URL building failures, carrying a numeric code with its message.
 */
package com.obdera.dlbizplayer.playurl;

import com.obdera.dlbizplayer.DLBaseException;

/**
 * playUrl 构造失败 抛出的异常
 */
public class PlayUrlException extends DLBaseException {
    public PlayUrlException(int code, String message) {
        super(code, message);
    }

}
