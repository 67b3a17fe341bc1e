package com.obdera.dlbizplayer.playurl;

/**
 * <pre>
 *     @desc   : 获得播放url的统一接口
 * </pre>
 */
public interface IBasePlayUrl {
    /**
     * Frees what a source set up for playing. Several HLS sources have nothing to free.
     */
    void release();
}
