/*
 * Records AMR narrowband voice clips from the microphone into an amr folder under the app cache
 * and reports start and stop to a ChatRecorderListenter. Call startRecord, then stopRecord; a
 * non-null recorder marks a recording in progress. The static upload methods reuse the parent's
 * postFile and postImage and post a message with what 0 for success or 1 for failure.
 */
package com.obdera.jianshe.gujiashi.ui.chat;

import android.app.Activity;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Message;

import com.obdera.framework.log.Logger;
import com.obdera.framework.utils.WeakHandler;
import com.obdera.jianshe.gujiashi.ui.WebMainDataController;

import java.io.File;
import java.util.Map;

/**
 * 在线客服：录制amr语音，上传语音和图片。取路径、压缩和上传与WebMainDataController共用。
 * 上传结果以Bundle的"json"（服务器返回的内容，失败时为null）交给handler，语音另带"name"（文件名）
 */
public class ChatMsgWebDataController extends WebMainDataController {

    private static final String TAG = "ChatMsgWebDataController";

    /** 语音文件所在目录 */
    private final File amrDir;
    private MediaRecorder recorder;
    /** 当前录制的amr文件名 */
    private String mAmrName = "";
    private ChatRecorderListenter recorderListenter;

    public ChatMsgWebDataController(Activity activity) {
        // Only the folder path is fixed here; the folder itself is created on each startRecord.
        amrDir = new File(activity.getCacheDir(), "amr");
    }

    public void setRecorderListenter(ChatRecorderListenter recorderListenter) {
        this.recorderListenter = recorderListenter;
    }

    /**
     * 开始录音，是否开始成功经onRecordStart告知
     */
    public void startRecord() {
        amrDir.mkdirs();
        // Each recording gets a new name from the millisecond timestamp, and getmAmrName returns
        // that name afterwards.
        mAmrName = System.currentTimeMillis() + ".amr";
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(new File(amrDir, mAmrName).getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            // 没有录音权限或麦克风被占用
            Logger.e(TAG, "startRecord failed: " + e);
            // Releasing the recorder and setting it to null makes the listener receive false and
            // keeps isStarted false.
            recorder.release();
            recorder = null;
        }
        // The listener is used without a null check, so setRecorderListenter must be called first.
        recorderListenter.onRecordStart(recorder != null);
    }

    /**
     * 结束录音，生成文件
     */
    public void stopRecord() {
        // Stopping when no recording is active does nothing and fires no callback.
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // 录音太短时没有数据
            Logger.e(TAG, "stopRecord failed: " + e);
        }
        // The recorder is released even after a failed stop, so the microphone is not left held.
        recorder.release();
        recorder = null;
        recorderListenter.onRecordStop();
    }

    public boolean isStarted() {
        return recorder != null;
    }

    public String getmAmrName() {
        return mAmrName;
    }

    /**
     * 语音文件所在目录
     */
    public String getAmrPath() {
        return amrDir.getAbsolutePath();
    }

    /**
     * 删除用过或作废的语音文件
     */
    public void scanOldFile(String name) {
        // The name is resolved inside the amr folder, and a missing file is ignored.
        new File(amrDir, name).delete();
    }

    /**
     * 上传语音文件amrPath/amrName，在工作线程中调用
     */
    public static void postAmr(String url, Map<String, String> params, String amrPath, WeakHandler handler, String amrName) {
        String json = postFile(url, params, "audio/amr", new File(amrPath, amrName));
        Message msg = handler.obtainMessage();
        msg.what = json != null ? 0 : 1;
        Bundle data = new Bundle();
        data.putString("json", json);
        // The name lets the receiver match the reply to its voice clip.
        data.putString("name", amrName);
        msg.setData(data);
        handler.sendMessage(msg);
    }

    /**
     * 把图片压缩到tempPath后上传，在工作线程中调用
     */
    public static void postImg(String url, Map<String, String> params, String file, WeakHandler handler, String tempPath) {
        // Unlike the parent's postImg, this sends text params along with the image.
        String json = postImage(url, params, file, tempPath);
        Message msg = handler.obtainMessage();
        msg.what = json != null ? 0 : 1;
        Bundle data = new Bundle();
        data.putString("json", json);
        msg.setData(data);
        handler.sendMessage(msg);
    }
}
