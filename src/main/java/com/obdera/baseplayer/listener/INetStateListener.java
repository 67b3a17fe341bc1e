package com.obdera.baseplayer.listener;

/**
 * 网络状态监听
 */
public interface INetStateListener {

    /**
     * 网络已连接
     */
    void connected();

    /**
     * 网络已断开
     */
    void disconnected();
}
