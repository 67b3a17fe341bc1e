package com.obdera.jianshe.gujiashi.ui.chat;

/**
 * 录音状态回调
 */
public interface ChatRecorderListenter {

    /**
     * 录音开始，start为false表示没能开始
     */
    void onRecordStart(boolean start);

    /**
     * 录音结束
     */
    void onRecordStop();
}
