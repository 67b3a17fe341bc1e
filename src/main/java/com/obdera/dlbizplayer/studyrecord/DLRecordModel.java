/*
 * Holds one video's study data: the video info, a list of watched segments in seconds with their
 * speed and wall-clock start and end, and a play record key carrying the resume position.
 * DLRecordManager fills the package-private fields, then calls initRecordInfoBean, initRecordTime
 * and initPlayRecordInfo in that order, because later steps return early while the info bean is
 * null. Segments grow through updateRecordTime and split through addRecordTime. Each model
 * registers itself with TrackerManager on construction. refresh writes the play record and the
 * serialized segments to RecordDBManager, and uploads the play record only when asked.
 */
package com.obdera.dlbizplayer.studyrecord;

import android.text.TextUtils;

import com.obdera.dlbizplayer.studyrecord.entity.PlayRecordKeyItem;
import com.obdera.dlbizplayer.studyrecord.entity.RecordTimeBean;
import com.obdera.dlbizplayer.studyrecord.entity.RecordVideoInfoBean;
import com.obdera.dlconfig.dlutil.GsonUtil;
import com.obdera.dlconfig.util.utils.StringUtil;
import com.obdera.player.util.LogUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * 构建与连接学习记录采集器的桥梁
 */
public class DLRecordModel implements IRefreshRecord {

    public static final String TAG = "DLRecord";

    /**
     * 当前播放视频的信息
     */
    private volatile RecordVideoInfoBean mCurrentVideoInfoBean = null;
    /**
     * 记录视频时间段
     */
    private List<RecordTimeBean> recordTimeBeans = new ArrayList<>();

    /**
     * 当前记录的时间段
     */
    private RecordTimeBean mCurrentRecordTimeBean;

    /**
     * json 格式化字符串
     */
    private String recordJson;

    /**
     * Play record row for this video. setNextBeginTime moves its nextBeginTime forward, and the
     * copy read back from the database replaces it after each successful update.
     */
    private PlayRecordKeyItem mCurrentPlayRecordKey;
    /**
     * String uid;   用户id
     */
    String uid;

    /**
     * String videoId;  视屏id
     */
    String videoId;

    /**
     * String cwareId; 视频编号
     */
    String cwareId;

    /**
     * String deviceId; 手机序列号
     */
    String deviceId;

    /**
     * String sourceType; 源类型
     */
    String sourceType;

    /**
     * long rangeEnd; 总时长
     */
    long rangeEnd;

    /**
     * String subjectId;  哪门学科
     */
    String subjectId;

    /**
     * String platformSource; //平台来源
     */
    String platformSource;

    /**
     * String userId; //用户id
     */
    String userId;

    /**
     * String version;//版本
     */
    String version;

    /**
     * 学习记录上传model
     */
    private StudyRecordUpdateResult mStudyRecordUpdateResult
            = new StudyRecordUpdateResult(UUID.randomUUID().toString(), getTimeStamp());

    /**
     * Every new instance registers itself with TrackerManager as an IRefreshRecord, so creating a
     * model has that side effect.
     */
    public DLRecordModel() {
        /*
        * 构建与连接学习记录采集器的桥梁
        * */
        TrackerManager.tracker(this);
    }


    private static String getTimeStamp() {
        return String.valueOf(System.currentTimeMillis());
    }


    /**毫秒转成秒*/
    public static long msTos(long mms){
        // Integer division truncates, e.g. 1999 ms gives 1 s. All segment bounds pass through
        // here.
        return mms / 1000;
    }

    /**
     * 获取格式化时间 具体到秒
     *
     * @return 格式化时间 格式为 yyyy-MM-dd HH:mm:ss
     */
    public static String getDateString(Date beginTime) {
        return getFormatString(beginTime, "yyyy-MM-dd HH:mm:ss");
    }

    private static String getFormatString(Date beginTime, String formatType) {

        String formatString = "";

        try {
            // A new SimpleDateFormat is built on each call with the default locale and time zone.
            // Any failure is logged and yields an empty string.
            SimpleDateFormat sdf = new SimpleDateFormat(formatType);
            formatString = sdf.format(beginTime);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return formatString;
    }


    void initRecordInfoBean() {
        LogUtil.d(TAG, String.format("initRecordInfoBean: uid : %s,videoID : %s, cwareID : %s, deviceID : %s, rangeEnd : %s", uid, videoId, cwareId, deviceId, rangeEnd));
        mCurrentVideoInfoBean = new RecordVideoInfoBean(uid, videoId, cwareId, deviceId, rangeEnd);
    }


    /**
     * 增加时间段
     */
    protected void addRecordTime(long p1, float sp) {
        // The segment being closed is first widened by the tolerance. Then a new zero-length
        // segment opens at p1 converted to seconds, with its start and end both set to now in
        // epoch milliseconds.
        configCurrentRecordTimeBean();
        // release sets the list to null, so it is rebuilt here on demand.
        if (recordTimeBeans == null) recordTimeBeans = new ArrayList<>();

        mCurrentRecordTimeBean = new RecordTimeBean();

        p1 = msTos(p1) ;
        mCurrentRecordTimeBean.setP1(p1);
        mCurrentRecordTimeBean.setP2(p1);
        mCurrentRecordTimeBean.setSp(sp);
        String currentTime = getTimeStamp();
        mCurrentRecordTimeBean.setTimeStart(currentTime);
        mCurrentRecordTimeBean.setTimeEnd(currentTime);

        recordTimeBeans.add(mCurrentRecordTimeBean);
    }


    /**
     * 设置当前播放位置
     *
     * @param currentPosition 当前播放位置
     */
    void setCurrentPosition(long currentPosition) {
        // Position updates that arrive before initRecordInfoBean or after release are dropped.
        if (mCurrentVideoInfoBean != null)
            mCurrentVideoInfoBean.setCurrentPosition(currentPosition);
    }


    /**
     * 记录开始播放
     *
     * @param currentPosition 当前定位
     * @param sp              当前播放速度
     * @return 是否初始化成功
     */
    boolean initRecordTime(long currentPosition, float sp) {
        LogUtil.d(TAG, String.format("initRecordTime: p1-->%d  sp-->%s", currentPosition, sp));

        // Without the info bean no segment is created and false is returned, so initRecordInfoBean
        // must run first.
        if (mCurrentVideoInfoBean == null) {
            LogUtil.w(TAG, "initRecordTime mCurrentVideoInfoBean is null, return !");
            return false;
        }
        mCurrentRecordTimeBean = new RecordTimeBean();
        currentPosition = msTos(currentPosition);
        mCurrentRecordTimeBean.setP1(currentPosition);
        mCurrentRecordTimeBean.setP2(currentPosition);

        String currentTime = getTimeStamp();
        mCurrentRecordTimeBean.setTimeStart(currentTime);
        mCurrentRecordTimeBean.setTimeEnd(currentTime);
        mCurrentRecordTimeBean.setSp(sp);

        if (recordTimeBeans == null)
            recordTimeBeans = new ArrayList<>();

        recordTimeBeans.add(mCurrentRecordTimeBean);
        return true;
    }

    /**
     * 三秒容错机制
     */
    private void configCurrentRecordTimeBean() {
        if (mCurrentRecordTimeBean == null || mCurrentVideoInfoBean == null){
            LogUtil.w(TAG, "configCurrentRecordTimeBean: mCurrentRecordTimeBean == null || mCurrentVideoInfoBean == null");
            return;
        }
        long currentP1 = mCurrentRecordTimeBean.getP1();
        long currentP2 = mCurrentRecordTimeBean.getP2();
        LogUtil.w(TAG, "configCurrentRecordTimeBean: currentP1" + currentP1 + " currentP2" + currentP2);
        // Only a segment with positive length is widened. p1 moves back 3 s unless it is 3 or
        // less, and p2 moves forward 3 s while p2 - 3 does not exceed rangeEnd. For example,
        // 10..20 with rangeEnd 100 becomes 7..23.
        if (currentP2 > currentP1){
            currentP1 = currentP1 > 3 ? (currentP1 - 3) : currentP1;
            mCurrentRecordTimeBean.setP1(currentP1);
            long rangeEnd = mCurrentVideoInfoBean.getRangeEnd();
            currentP2 = currentP2 - 3 <= rangeEnd ? (currentP2 + 3) : currentP2;
            mCurrentRecordTimeBean.setP2(currentP2);
        }
    }


    /**
     * 更新记录时长
     */
    boolean updateRecordTime(long p2, float sp) {
        LogUtil.d(TAG, "updateRecordTime: p2-->"+p2);

        if (mCurrentRecordTimeBean == null) {
            LogUtil.d(TAG, "updateRecordTime: mCurrentRecordTimeBean null");
            return false;
        }
        // The wall-clock end is stamped before the position check, so a segment closed below still
        // ends at this call's time.
        mCurrentRecordTimeBean.setTimeEnd(getTimeStamp());

        // A position behind p1 or the stored p2 means a backward jump. For example, with segment
        // 10..15 and p2 = 12000 ms, 12 < 15, so a new segment starts at 12 and false is returned.
        if (msTos(p2) < mCurrentRecordTimeBean.getP1() || msTos(p2) < mCurrentRecordTimeBean.getP2()) {
            LogUtil.d(TAG, "updateRecordTime : p2 error "
                    +" p1-->"+mCurrentRecordTimeBean.getP1()
                    +"   old p2-->"+mCurrentRecordTimeBean.getP2());
            addRecordTime(p2, sp);
            return false;
        }

        mCurrentRecordTimeBean.setP2(msTos(p2));

        LogUtil.d(TAG, "updateRecordTime: success");

        return true;
    }

    /**
     * 刷新学习记录
     */
    void refreshRecord(boolean update) {
        LogUtil.d(TAG, "refreshRecord: start");
        // The play record is saved before any study-record check, so it is written even when the
        // segment list is empty or rangeEnd is 0.
        savePlayRecordTmp(update);
        if (mCurrentVideoInfoBean == null){
            LogUtil.w(TAG, "refreshRecord: mCurrentVideoInfoBean == null");
            return;
        }
        if (mCurrentVideoInfoBean.getRangeEnd() == 0
                || recordTimeBeans == null
                || recordTimeBeans.size() == 0){
            LogUtil.w(TAG, "mCurrentVideoInfoBean.getRangeEnd() == 0 || recordTimeBeans == null || recordTimeBeans.size() == 0");
            return;
        }

        // The whole segment list is attached to the info bean and serialized together with it into
        // recordJson.
        mCurrentVideoInfoBean.setTimebase(recordTimeBeans);
        try {
            recordJson = GsonUtil.getInstance().objectToJson(mCurrentVideoInfoBean);
            if (TextUtils.isEmpty(recordJson)){
                LogUtil.w(TAG, "refreshRecord: TextUtils.isEmpty(recordJson)");
                return;
            }
            if (mStudyRecordUpdateResult == null || mCurrentVideoInfoBean == null){
                LogUtil.w(TAG, "refreshRecord: mStudyRecordUpdateResult != null");
            } else {
                LogUtil.d(TAG, "refreshRecord: " + mStudyRecordUpdateResult.toString());
                // The guid and timestamp from the previous result are passed back in, and the
                // returned result replaces the field, so later refreshes reuse what the database
                // layer hands back.
                mStudyRecordUpdateResult = RecordDBManager.getInstance().updateStudyRecord(
                        mCurrentVideoInfoBean.getUid(),
                        mCurrentVideoInfoBean.getCwareID(),
                        mCurrentVideoInfoBean.getVideoID(),
                        recordJson,
                        mStudyRecordUpdateResult.getGuid(),
                        mStudyRecordUpdateResult.getTimeStamp());
            }

        } catch (Exception e){
            e.printStackTrace();
            LogUtil.e(TAG, "refreshRecord: " + e.toString());
        }

        LogUtil.d(TAG, "refreshRecord: end");
    }

    /**
     * 初始化播放记录
     */
    public void initPlayRecordInfo(long currentPosition) {
        if (mCurrentPlayRecordKey != null) {
            mCurrentPlayRecordKey = null;
        }
        // The key starts unsynced and is dated with the current local time to the second. It
        // stores currentPosition exactly as passed, without the seconds conversion used elsewhere.
        mCurrentPlayRecordKey = new PlayRecordKeyItem(uid, videoId, cwareId, getDateString(new Date()), String.valueOf(currentPosition),
                platformSource, DLRecordConfig.ParamKeys.NO_SYNSTATUS, sourceType, userId, version, subjectId);
    }

    /**
     * 保存学习记录
     */
    private synchronized void savePlayRecord() {
        // Uses the same guards as savePlayRecordTmp, but after every successful database update
        // the stored row is uploaded through uploadPlayRecord.
        try {
            LogUtil.d(TAG, "savePlayRecord: begin" );
            if (mCurrentPlayRecordKey == null){
                LogUtil.w(TAG, "savePlayRecord: mCurrentPlayRecordKey is null");
                return;
            }
            if (StringUtil.isEmpty(mCurrentPlayRecordKey.getUid())){
                LogUtil.w(TAG, "savePlayRecord: user no login");
                return;
            }

            if (mCurrentVideoInfoBean == null
                    || mCurrentVideoInfoBean.getCurrentPosition() == 0
                    || mCurrentVideoInfoBean.getRangeEnd() < mCurrentVideoInfoBean.getCurrentPosition())
                return;
            if (RecordDBManager.getInstance().updatePlayRecordItem(mCurrentPlayRecordKey)) {
                mCurrentPlayRecordKey = RecordDBManager.getInstance().getUpdatePlayRecord(mCurrentPlayRecordKey);
                RecordClientManager.getInstance().uploadPlayRecord(mCurrentPlayRecordKey);
            }
            LogUtil.d(TAG, "savePlayRecord: end");
        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
        }
    }


    /**
     * 保存播放记录
     */
    private synchronized void savePlayRecordTmp(boolean isUpdate) {
        try {
            LogUtil.d(TAG, "savePlayRecord: begin" );
            if (mCurrentPlayRecordKey == null){
                LogUtil.w(TAG, "savePlayRecord: mCurrentPlayRecordKey is null");
                return;
            }
            if (StringUtil.isEmpty(mCurrentPlayRecordKey.getUid())){
                LogUtil.w(TAG, "savePlayRecord: user no login");
                return;
            }

            // No save happens while the position is still 0 or lies beyond rangeEnd. The position
            // is in seconds, as set by setCurrentPosition.
            if (mCurrentVideoInfoBean == null
                    || mCurrentVideoInfoBean.getCurrentPosition() == 0
                    || mCurrentVideoInfoBean.getRangeEnd() < mCurrentVideoInfoBean.getCurrentPosition())
                return;
            // The database update runs on every call that passes the guards. The stored row is
            // reread and sent to the server only when that update succeeds and isUpdate is true.
            if (RecordDBManager.getInstance().updatePlayRecordItem(mCurrentPlayRecordKey) && isUpdate) {
                mCurrentPlayRecordKey = RecordDBManager.getInstance().getUpdatePlayRecord(mCurrentPlayRecordKey);
                // The answer may come after release() has cleared the key, or after the player has
                // moved the key's position on: mark the record sent only while it holds this one.
                final PlayRecordKeyItem sent = mCurrentPlayRecordKey;
                final String sentNextBeginTime = sent.getNextBeginTime();
                RecordClientManager.getInstance()
                        .savePlayRecordInBackground(sent)
                        .subscribe(new Observer<Boolean>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                //ignore
                            }

                            @Override
                            public void onNext(Boolean b) {
                                // b ends up as the result of the sync mark, so the log reports
                                // whether the row was marked, not only whether the upload
                                // succeeded.
                                if (b) {
                                    b = RecordDBManager.getInstance().updatePlayRecordSynStatus(sent, sentNextBeginTime);
                                }
                                LogUtil.d(TAG, "savePlayRecord: end ,savePlayRecordTmp update is : " + b );
                            }

                            @Override
                            public void onError(Throwable e) {
                                LogUtil.d(TAG, "savePlayRecord: end ,savePlayRecordTmp update is fail: " + e.toString());
                            }

                            @Override
                            public void onComplete() {
                                // ignore
                            }
                        });
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
        }
    }


    /**
     * Nulls the video info, segments and play record key. Afterwards refreshRecord,
     * setCurrentPosition and setNextBeginTime do nothing, while addRecordTime still rebuilds the
     * list and adds a segment.
     */
    public void release() {

        mCurrentVideoInfoBean = null;

        mCurrentRecordTimeBean = null;

        recordTimeBeans = null;

        mCurrentPlayRecordKey = null;
    }

    /**
     * Receives whole seconds from DLRecordManager and stores them as a string. The call is ignored
     * when no play record key exists.
     */
    void setNextBeginTime(long currentPosition) {
        if (mCurrentPlayRecordKey == null) return;
        mCurrentPlayRecordKey.setNextBeginTime(String.valueOf(currentPosition));
    }


    @Override
    public void refresh(boolean update) {
        refreshRecord(update);
    }
}
