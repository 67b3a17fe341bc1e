package com.obdera.download.speed;

/**
 * <br/>监听器，下载速度回调
 * 
 */
public interface SpeedSuccessListener {
    /**
     * <br/>
     * 
     * @param speed :下载速度
     */
    void onSucess(int speed);
}
