/*
 * Uploads study-track records that earlier uploads left in the local database, running as a queued
 * background job. Callers add work through enqueueWork. onHandleWork checks connectivity, reads
 * the pending records from RecordDBManager and sends each one through
 * RecordClientManager.uploadStudyRecord. A record is deleted from the database only after the
 * server answers with code 1, so any record whose upload fails stays stored for the next run.
 */
package com.obdera.dlbizplayer.studyrecord;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.SafeJobIntentService;

import com.obdera.dlbizplayer.studyrecord.entity.RecordKeyItem;
import com.obdera.dlbizplayer.studyrecord.entity.ResponseBean;
import com.obdera.dlconfig.config.ConfigManager;
import com.obdera.dlconfig.util.utils.NetUtil;
import com.obdera.player.util.LogUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.LinkedHashMap;

/**
 * @description 用于处理上传之前可能的未成功上传的Log 本地库, 所有的逻辑均需要在子线程中处理, 保证整体流程的正确处理。
 */
public class DLStudyRecordIntentService extends SafeJobIntentService {
    private static final String TAG = "DLStudyRecordIntentService";

    /**
     * The same id has to be passed on every enqueue for this service class, because
     * JobIntentService groups a class's queued work under one job id.
     */
    private static final int JOB_ID = 1000;
    /**
     * Shared singleton that builds and sends the upload requests. It is fetched in the instance
     * initializer, so it is set before any work is handled.
     */
    private RecordClientManager recordClientManager;

    {
        recordClientManager = RecordClientManager.getInstance();
    }

    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, DLStudyRecordIntentService.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {

        // Without a network nothing is read or removed, so the stored records wait for a later
        // run.
        if (!NetUtil.detectAvailable(ConfigManager.getApplicationContext())) {
            LogUtil.d(TAG, "onHandleIntent: 暂无网络 不执行查询上传学习轨迹逻辑");
            return;
        } else {
            // 首先获取数据库 存储的可以上传的 key item map
            LinkedHashMap<String, RecordKeyItem> keyItemMap =
                    RecordDBManager.getInstance().getStudyRecordMap();
            // A null map ends the job. An empty map simply skips the loop below.
            if (keyItemMap == null) {
                LogUtil.d(TAG, "onHandleIntent: 暂无未提交的学习记录");
                return;
            }

            //上传数据库中保存的log
            for (String keyId : keyItemMap.keySet()) {
                LogUtil.d(TAG, "onHandleIntent: " + keyItemMap.get(keyId).toString());
                final RecordKeyItem item = keyItemMap.get(keyId);
                // Retries are sent with online set to "0". The request is subscribed on the record
                // thread pool, so the loop only starts one upload per record and does not wait for
                // any of them to finish.
                recordClientManager.uploadStudyRecord(item, "0")
                        .flatMap(new Function<ResponseBean, Observable<ResponseBean>>() {
                            @Override
                            public Observable<ResponseBean> apply(ResponseBean responseBean) throws Exception {
                                // A missing response, or any code other than 1, is turned into an
                                // error. That skips the delete and ends up in onError below.
                                if (responseBean == null) {
                                    LogUtil.d(TAG, "onNext: responseBean null");
                                    throw new Exception("onNext: responseBean null");
                                } else {
                                    LogUtil.d(TAG, "onNext: " + responseBean.toString());
                                    if (responseBean.getCode() != 1) {
                                        throw new Exception(responseBean.getMsg());
                                    } else {
                                        // 成功
                                        RecordDBManager.getInstance().deleteStudyRecord(item.getGuid());
                                        return Observable.just(responseBean);
                                    }
                                }
                            }
                        }).subscribe(new Observer<ResponseBean>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBean responseBean) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged. The failed record stays in the database and is
                        // tried again the next time this service runs.
                        LogUtil.w(TAG, "onError: " + e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        }
    }
}
