package com.obdera.dlplayer.base.video.dialog;

/**
 * <pre>
 *     desc   : 视频格式选择监听
 * </pre>
 */
public interface IVideoDefinitionListener {

    /**
     * 高清视频点击
     */
    void onHDVideoClick();

    /**
     * 标清视频点击
     */
    void onSDVideoClick();
}
