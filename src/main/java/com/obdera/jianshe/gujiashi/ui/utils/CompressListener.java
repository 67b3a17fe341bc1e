package com.obdera.jianshe.gujiashi.ui.utils;

import java.io.File;

/**
 * Funtion: 压缩监听
 */

public interface CompressListener {

    /**
     * 压缩成功后调用，返回压缩后的图片文件
     *
     * @param tempFile 压缩后的图片文件
     */
    void onSuccess(File tempFile);

    /**
     * 当压缩过程出现问题时调用
     */
    void onFail(String errMsg);
}
