package com.obdera.download.speed;

/**
 * <br/>监听器，错误回调
 * 
 */
public interface SpeedErrorListener {
    /**
     * <br/>
     * 
     * @param message :错误信息
     */
    void onError(String message);
}
