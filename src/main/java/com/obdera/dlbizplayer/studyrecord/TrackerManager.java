/*
 * Runs study-record saving on a dedicated background thread. saveRecord posts a message carrying
 * whether the video was switched; the handler thread passes that flag to the IRefreshRecord
 * registered through tracker. The callback is kept in a static field, so each registration
 * replaces the previous one, and messages are handled one at a time in the order sent.
 */
package com.obdera.dlbizplayer.studyrecord;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import com.obdera.dlconfig.util.utils.WeakHandler;
import com.obdera.player.util.LogUtil;

/**
 * 任意界面统计学习记录
 */
public class TrackerManager {

    private static TrackerManager sInstance = null;
    private static final String TAG = "TrackerManager";

    public TrackerManager() {
        initTrackerThread();
    }

    public final String RECORD_THREAD_NAME = "record_thread";

    private static final int REFRESH_RECORD_REQUEST = 1001;

    protected HandlerThread handlerThread;
    protected WeakHandler handler;

    private static TrackerManager getInstance() {
        if (sInstance == null) {
            synchronized (TrackerManager.class) {
                if (sInstance == null) {
                    sInstance = new TrackerManager();
                }
            }
        }
        return sInstance;
    }

    private static IRefreshRecord mRefreshRecord = null;

    /**
     * Creates the shared instance, and with it the worker thread, before storing the callback, so
     * later saveRecord calls have a running handler.
     */
    public static void tracker(IRefreshRecord mRefreshRecord) {
        TrackerManager.getInstance();
        TrackerManager.mRefreshRecord = mRefreshRecord;
    }

    /**
     * 保存播放记录
     *
     * @param isVideoSwitch 是否是视频切换
     */
    public static void saveRecord(boolean isVideoSwitch) {
        // Calling this first also creates the instance if tracker was never called; the message is
        // then handled but does nothing while no callback is set.
        Message message = TrackerManager.getInstance().handler.obtainMessage();
        message.what = REFRESH_RECORD_REQUEST;
        message.obj = isVideoSwitch;
        TrackerManager.getInstance().handler.sendMessage(message);
    }

    private void initTrackerThread() {
        // The thread runs at urgent-display priority and is never stopped, so it lives as long as
        // the process.
        handlerThread = new HandlerThread(RECORD_THREAD_NAME, Process.THREAD_PRIORITY_URGENT_DISPLAY);
        handlerThread.start();
        handler = new WeakHandler(handlerThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                try {
                    // Exceptions from the callback are caught and logged so one failed refresh
                    // does not end the worker thread.
                    handleTrackMessage(msg);
                } catch (Exception e) {
                    LogUtil.e(TAG, e.getMessage());
                    e.printStackTrace();
                }
                return false;
            }
        });
    }

    private void handleTrackMessage(Message message) {
        // Only the refresh request carrying a Boolean is acted on; any other message is ignored.
        if (message.what == REFRESH_RECORD_REQUEST && message.obj instanceof Boolean) {
            if (mRefreshRecord != null) {
                mRefreshRecord.refresh((Boolean) message.obj);
            }
        }
    }
}
