/*
 * Uploads a user's pending play records in one batch on the IntentService worker thread. The uid
 * comes from the intent extra. Work stops early when the uid is empty, when no network is
 * detected, or when the database holds no row for that uid with synStatus 0. All pending rows are
 * serialized into one JSON payload inside a single PlayRecordKeyItem and handed to
 * RecordClientManager.savePlayRecord, whose Boolean answer decides whether the rows are then
 * marked as synced.
 */
package com.obdera.dlbizplayer.studyrecord;

import android.app.IntentService;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.obdera.dlbizplayer.studyrecord.entity.PlayRecordKeyItem;
import com.obdera.dlconfig.config.ConfigManager;
import com.obdera.dlconfig.util.utils.NetUtil;
import com.obdera.player.util.LogUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.LinkedList;

/**
 * 上传未同步的视频播放记录
 */
public class DLPlayRecordIntentService extends IntentService {

    private static final String TAG = "DLPlayRecordIntentService";
    private RecordClientManager recordClientManager = RecordClientManager.getInstance();

    public DLPlayRecordIntentService() {
        super("DLPlayRecordIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        final String uid = intent.getStringExtra("uid");
        if (TextUtils.isEmpty(uid)) {
            LogUtil.w(TAG, "onHandleIntent: 获取播放记录uid不能为空");
            return;
        }
        if (!NetUtil.detectAvailable(ConfigManager.getApplicationContext())) {
            LogUtil.w(TAG, "onHandleIntent: 暂无网络 不执行上传播放记录的操作");
            return;
        }

        // The uid goes through sqlEscapeString, which wraps it in single quotes and doubles any
        // quote inside, so the value stays a string literal within the where clause.
        String lessenUids = " synStatus = 0 and uid = " + DatabaseUtils.sqlEscapeString(uid);
        LinkedList<PlayRecordKeyItem> readPlayRecords = RecordDBManager.getInstance().selectPlayRecordList(lessenUids);

        if (readPlayRecords == null || readPlayRecords.size() == 0) {
            LogUtil.d(TAG, "DLPlayRecordIntentService readPlayRecords is null or readPlayRecords.size() is zero");
            return;
        }
        PlayRecordKeyItem item = new PlayRecordKeyItem(uid, RecordDBManager.playRecordsToJson(readPlayRecords));
        recordClientManager.savePlayRecord(item).subscribe(new Observer<Boolean>() {

            @Override
            public void onSubscribe(Disposable d) {
                //ignore
            }

            @Override
            public void onNext(Boolean b) {
                // Only a true result marks rows as synced, and only the rows sent, while they still
                // hold the position sent. A false result or onError leaves them pending.
                if (b) {
                    for (PlayRecordKeyItem sent : readPlayRecords) {
                        // Each row is marked with the nextBeginTime it carried when it was read. b
                        // is overwritten on every pass, so the log below shows only the last row's
                        // update result.
                        b = RecordDBManager.getInstance().updatePlayRecordSynStatus(sent, sent.getNextBeginTime());
                    }
                }
                LogUtil.d(TAG, "DLPlayRecordIntentService savePlayRecord result is " + b);
            }

            @Override
            public void onError(Throwable e) {

                LogUtil.d(TAG, "DLPlayRecordIntentService savePlayRecord is fail because is " + e.toString());
            }

            @Override
            public void onComplete() {
                // ignore
            }
        });
    }
}
