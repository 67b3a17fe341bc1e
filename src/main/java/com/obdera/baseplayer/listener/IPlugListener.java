package com.obdera.baseplayer.listener;

/**
 * 耳机插拔（及来电）监听
 */
public interface IPlugListener {

    /**
     * 插入
     */
    void plugIn();

    /**
     * 拔出
     */
    void plugOut();
}
