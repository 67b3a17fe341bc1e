/*
 * Builds and sends the study-record and resume-playback requests to the member server, returning
 * RxJava streams. Study records go out through uploadStudyRecord with a hashed pkey. Playback
 * positions are posted by savePlayRecord and then fetched back per subject by getPlayRecord, which
 * writes what it gets into the local database through RecordDBManager. savePlayRecordAndSync
 * chains those two steps, and handPlayRecordsByeduSubiectId and uploadPlayRecord subscribe to that
 * chain with observers that only log. One lazily created instance holds the app version name, read
 * once at construction and included in every request.
 */
package com.obdera.dlbizplayer.studyrecord;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.obdera.dlbizplayer.studyrecord.entity.PlayRecordKeyItem;
import com.obdera.dlbizplayer.studyrecord.entity.RecordKeyItem;
import com.obdera.dlbizplayer.studyrecord.entity.ResponseBean;
import com.obdera.dlconfig.config.ConfigManager;
import com.obdera.dlconfig.config.httpconfig.HostNetConfig;
import com.obdera.dlconfig.dlutil.AppFramePreference;
import com.obdera.dlconfig.dlutil.AppKeyConstant;
import com.obdera.dlconfig.dlutil.GsonUtil;
import com.obdera.dlconfig.dlutil.crypto.MD5;
import com.obdera.dlconfig.util.utils.DateUtil;
import com.obdera.dlconfig.util.utils.PhoneUtil;
import com.obdera.dlconfig.util.utils.StringUtil;
import com.obdera.dlnet.DLRxRequestClient;
import com.obdera.player.util.LogUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.Random;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description 用于进行客户端 app 与后台 通讯的data处理
 */
public class RecordClientManager {

    private static final String TAG = "RecordClientManager";

    /**
     * Read once in the constructor. It goes into every request's pkey hash and into its version
     * field.
     */
    private String verName;

    private RecordClientManager() {
        verName = PhoneUtil.getVerName(ConfigManager.getApplicationContext());
    }

    public static RecordClientManager getInstance() {
        return RecordClientManagerHolder.RECORD_CLIENT_MANAGER;
    }

    /**
     * The instance is created on the first getInstance call. Class initialization makes that
     * creation happen once, even across threads.
     */
    private static class RecordClientManagerHolder {
        private static final RecordClientManager RECORD_CLIENT_MANAGER = new RecordClientManager();
    }


    /**
     * 发送学习轨迹接口修改获取 responseBean 失败即为失败
     */
    @SuppressLint("CheckResult")
    Observable<ResponseBean> uploadStudyRecord(final RecordKeyItem recordKeyItem, String online) {
        // A null item gives an error stream instead of a request, so subscribers see it in
        // onError.
        if (recordKeyItem != null) {
            return DLRxRequestClient.builder()
                    .baseUrl(HostNetConfig.getMemberDomain())
                    .url("mapi/classroom/versionm/record/saveBatchMessage")
                    .params(initStudyRecordParams(recordKeyItem, online))
                    .encryptParamKeys()
                    .decodeParamKeys()
                    .build()
                    .post()
                    .map(new Function<String, ResponseBean>() {
                        @Override
                        public ResponseBean apply(String response) throws Exception {
                            // 将结果解析
                            LogUtil.d(TAG, "apply: " + response);
                            // The raw body is parsed into a ResponseBean, and the caller decides
                            // success from its code.
                            return GsonUtil.getInstance().jsonStringToObject(ResponseBean.class, response);
                        }
                    })
                    .subscribeOn(Schedulers.from(DLRecordConfig.pools));
        } else {
            LogUtil.w(TAG, "uploadStudyRecord: recordKeyItem cannot be null");
            return Observable.error(new Exception("uploadStudyRecord: recordKeyItem cannot be null"));

        }
    }


    /**
     * 初始化提交参数。
     *
     * @return 提交参数map
     */
    private WeakHashMap<String, Object> initStudyRecordParams(RecordKeyItem recordKeyItem, String online) {
        final WeakHashMap<String, Object> weakHashMap = new WeakHashMap<>();
        // One timestamp string is reused for the pkey hash and for the time field, so both carry
        // the same value.
        final String beginTime = DateUtil.getString(new Date());
        weakHashMap.put("appkey", PhoneUtil.getAppKey());
        //关键  pkey的生成: 需要获取beginTime guid 等信息
        weakHashMap.put("pkey", MD5.getMD5(recordKeyItem.getUid()
                + "1" + verName + beginTime + "cwareNew" + recordKeyItem.getGuid()
                + AppKeyConstant.readPrivateKey() + AppFramePreference.getInstance().readToken()));
        weakHashMap.put("guid", recordKeyItem.getGuid());
        weakHashMap.put("ltime", AppFramePreference.getInstance().readLongTime());
        weakHashMap.put("online", online);
        weakHashMap.put("platformSource", "1");
        // The stored record JSON is wrapped as an array under videoStr. For example, a record
        // {"a":1} is sent as {"videoStr":[{"a":1}]}.
        weakHashMap.put("studyVideoJson", "{" + "\"videoStr\"" + ":[" + recordKeyItem.getRecordJson() + "]}");
        weakHashMap.put("time", beginTime);
        weakHashMap.put("type", "cwareNew");
        weakHashMap.put("uid", recordKeyItem.getUid());
        weakHashMap.put("userID", recordKeyItem.getUid());
        weakHashMap.put("version", verName);
        return weakHashMap;
    }

    /**
     * 保存断点续播记录
     */
    Observable<Boolean> savePlayRecordInBackground(final PlayRecordKeyItem playRecordKeyItem) {
        // The request runs on the pool, and subscribers receive the resulting Boolean on the main
        // thread.
        return savePlayRecord(playRecordKeyItem)
                .subscribeOn(Schedulers.from(DLRecordConfig.pools))
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * 保存断点续播记录并同步
     */
    Observable<Boolean> savePlayRecordAndSync(final PlayRecordKeyItem playRecordKeyItem) {
        // The save result gates the fetch. False makes getPlayRecord emit false without sending a
        // request. True lets it fetch the server's records and store them.
        return savePlayRecord(playRecordKeyItem)
                .flatMap(new Function<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable apply(Boolean result) {
                        return getPlayRecord(playRecordKeyItem, result);
                    }
                })
                .subscribeOn(Schedulers.from(DLRecordConfig.pools))
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * 保存断点续播记录
     */
    public Observable<Boolean> savePlayRecord(final PlayRecordKeyItem playRecordKeyItem) {
        // A null item emits true here. In savePlayRecordAndSync, the getPlayRecord that follows
        // then emits false through its own null check.
        if (playRecordKeyItem == null) {
            LogUtil.e(TAG, "savePlayRecord: playRecordKeyItem cannot be null");
            return Observable.just(true);
        }
        // With no JSON to save, the post is skipped and the stream goes straight to fetching the
        // records, with the handler flag forced to true.
        if (TextUtils.isEmpty(playRecordKeyItem.getPlayRecordJson())) {
            return getPlayRecord(playRecordKeyItem, true);
        }
        return DLRxRequestClient.builder()
                .baseUrl(HostNetConfig.getMemberDomain())
                .url("mapi/versionm/classroom/course/saveNextBeginTime")
                .params(initPlayRecordParam(playRecordKeyItem, 4))
                .build()
                .post()
                .flatMap(new Function<String, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> apply(String response) throws Exception {
                        // 将结果解析
                        ResponseBean bean = GsonUtil.getInstance().jsonStringToObject(ResponseBean.class, response);
                        // A null parse and a code other than 1 both emit false instead of failing.
                        // A chained fetch is therefore skipped rather than ending in an error.
                        if (bean == null) {
                            return Observable.just(false);
                        } else {
                            if (bean.getCode() == 1) {
                                return Observable.just(true);
                            } else {
                                return Observable.just(false);
                            }
                        }
                    }
                });
    }


    /**
     * 处理断点续传
     * 查询本地该用户该课程未同步的播放记录 提交给 后台 再同步
     */
    public void handPlayRecordsByeduSubiectId(final String uid, final String eduSubjectId) {
        if (TextUtils.isEmpty(eduSubjectId) || TextUtils.isEmpty(uid)) {
            LogUtil.e(TAG, "handPlayRecordsByeduSubiect: eduSubjectId is null or uid is null");
            return;
        }
        // 单引号转义, 防止拼接进查询条件时被注入
        String condition = " synStatus = 0"
                + " and uid = " + "'" + uid.replace("'", "''") + "'"
                + " and eduSubjectID = " + "'" + eduSubjectId.replace("'", "''") + "' ";
        LinkedList<PlayRecordKeyItem> playRecordKeyItemLinkedList = RecordDBManager
                .getInstance()
                .selectPlayRecordList(condition);

        //获取转成json字符私
        final String playRecordJson = RecordDBManager.playRecordsToJson(playRecordKeyItemLinkedList);

        // The new item carries only uid, subject and the combined JSON. The chain's outcome is
        // only logged.
        savePlayRecordAndSync(new PlayRecordKeyItem(uid, eduSubjectId, playRecordJson))
                .subscribe(new Observer<Boolean>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        LogUtil.d(TAG, "handPlayRecord 连贯操作结果 : " + aBoolean);

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d(TAG, "handPlayRecord 连贯操作结果 : " + e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * 获取保存的播放记录
     *
     * @return 是否更新了本地播放记录
     */
    private Observable<Boolean> getPlayRecord(
            final PlayRecordKeyItem playRecordKeyItem, final boolean isHandler) {
        // A false flag means the save before it failed, so no fetch is made and false is emitted.
        if (playRecordKeyItem == null || !isHandler) {
            LogUtil.w(TAG, "getPlayRecord: playRecordKeyItem cannot be null or isHandler false");
            return Observable.just(false);
        }
        return DLRxRequestClient.builder()
                .baseUrl(HostNetConfig.getMemberDomain())
                .url("mapi/versionm/classroom/course/getNextBeginTimeBySubject")
                .params(initPlayRecordParam(playRecordKeyItem, 5))
                .build()
                .get()
                .flatMap(new Function<String, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> apply(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            // Only code "1" leads to parsing. Any other code, a missing history
                            // array or a JSON error all end in false below.
                            if ("1".equals(object.getString("code"))) {
                                JSONArray array = object.getJSONArray("history");
                                int length = array.length();
                                ArrayList<PlayRecordKeyItem> playRecordKeyItemList = new ArrayList<>();
                                for (int i = 0; i < length; i++) {
                                    JSONObject jsonObject = array.getJSONObject(i);
                                    PlayRecordKeyItem playRecordKeyItem = new PlayRecordKeyItem();
                                    playRecordKeyItem.setCwareUrl(jsonObject.optString("cwareUrl"));
                                    playRecordKeyItem.setUid(jsonObject.optString("uid"));
                                    playRecordKeyItem.setCwareId(jsonObject.optString("cwareid"));
                                    playRecordKeyItem.setVideoId(StringUtil.formatVid(jsonObject.optString("videoid")));
                                    playRecordKeyItem.setNextBeginTime(jsonObject.optString("nextBeginTime"));
                                    playRecordKeyItem.setUpdateTime(jsonObject.optString("updateTime"));
                                    playRecordKeyItem.setEduSubjectID(jsonObject.optString("eduSubjectID"));
                                    playRecordKeyItem.setVideoName(jsonObject.optString("videoName"));
                                    playRecordKeyItem.setCwareName(jsonObject.optString("cwareName"));
                                    playRecordKeyItem.setCwId(jsonObject.optString("cwid"));
                                    // 处理后字段 -- 状态位 . 0表示未上传/未处理  1表示已处理
                                    playRecordKeyItem.setSynStatus("1");
                                    playRecordKeyItemList.add(playRecordKeyItem);
                                }
                                // 判断是否需要更新本地数据库
                                if (playRecordKeyItemList.size() > 0 && playRecordKeyItem != null
                                        && playRecordKeyItem.getEduSubjectID() != null) {
                                    // Emits the Boolean that the database update returns.
                                    return Observable.just(RecordDBManager.getInstance().updateOrInsertPlayRecord(playRecordKeyItemList));
                                }
                            }
                        } catch (Exception e) {
                            // The exception is caught here, so the stream still completes,
                            // emitting false rather than an error.
                            e.printStackTrace();
                        }
                        return Observable.just(false);
                    }
                });


    }

    private WeakHashMap<String, Object> initPlayRecordParam(
            PlayRecordKeyItem playRecordKeyItem, int apiType) {
        final WeakHashMap<String, Object> weakHashMap = new WeakHashMap<>();
        // One call feeds both the pkey hash and the time field, so the hashed time matches the one
        // sent.
        final String time = DateUtil.getString(new Date());
        //保存播放记录
        switch (apiType) {
            case 4:
                weakHashMap.put("pkey", MD5.getMD5(
                        playRecordKeyItem.getPlayRecordJson() + "1" + verName + time
                                + AppFramePreference.getInstance().readToken() + AppKeyConstant.readPrivateKey()));
                weakHashMap.put("history", playRecordKeyItem.getPlayRecordJson());
                break;
            // 获取播放记录
            case 5:
                // A null subject is hashed and sent as an empty string, so pkey and the
                // eduSubjectID field agree.
                String subId = playRecordKeyItem.getEduSubjectID() == null ? "" : playRecordKeyItem.getEduSubjectID();
                weakHashMap.put("pkey", MD5.getMD5(
                        playRecordKeyItem.getUid() + subId + "1" + verName + time + AppFramePreference.getInstance().readToken()
                                + AppKeyConstant.readPrivateKey()));
                weakHashMap.put("eduSubjectID", subId);
                break;
            // Any other type adds only the common fields below, with no pkey.
            default:
                break;
        }
        weakHashMap.put("userID", playRecordKeyItem.getUid());
        weakHashMap.put("time", time);
        weakHashMap.put("ltime", AppFramePreference.getInstance().readLongTime());
        weakHashMap.put("version", verName);
        // A new random long, as text, on each call, so requests whose other fields are equal still
        // differ.
        weakHashMap.put("random", String.valueOf(new Random().nextLong()));
        weakHashMap.put("platformSource", "1");
        return weakHashMap;
    }

    /**
     * 上传播放记录
     **/
    public void uploadPlayRecord(final PlayRecordKeyItem playRecordKeyItem) {
        // An empty uid also ends here, because the fetch parameters and pkey are built from it.
        if (playRecordKeyItem == null || TextUtils.isEmpty(playRecordKeyItem.getUid())) {
            LogUtil.w(TAG, "uploadPlayRecord is fail,because playRecordKeyItem is null");
            return;
        }
        // Runs the save-then-fetch chain. Its outcome reaches only the log.
        savePlayRecordAndSync(playRecordKeyItem).subscribe(new Observer<Boolean>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean aBoolean) {
                LogUtil.d(TAG, "handPlayRecord 上传单一视频成功 : " + aBoolean);
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.d(TAG, "handPlayRecord 上传单一视频失败 : " + e.toString());

            }

            @Override
            public void onComplete() {

            }
        });

    }
}
