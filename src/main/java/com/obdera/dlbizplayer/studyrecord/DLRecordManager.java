/*
 * Process-wide singleton that samples the player once per second while a video plays and feeds the
 * samples into a DLRecordModel. disposeVideoStart creates the model for a new video and starts the
 * timer. Seek, speed and end events from the player are forwarded to the model, and release stops
 * the timer and drops the model. Position and speed are pulled through the UpdateRecordListener on
 * each tick, so the listener must be set before samples are taken. Ticks where the position has
 * not moved are skipped, and only every fifth moving tick saves the record.
 */
package com.obdera.dlbizplayer.studyrecord;

import com.obdera.player.util.LogUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 视频学习记录采集器
 */
public class DLRecordManager {

    private static final String TAG = "DLRecord";

    private DLRecordModel mRecordModel;
    private UpdateRecordListener updateRecordListener;
    /**
     * Last position seen, in milliseconds. Neither this nor mCountTimes is reset by release or
     * disposeVideoStart, so both carry over to the next video.
     */
    private long mCurrentPosition;
    private int mCountTimes;
    private Disposable updateRecordInfoDisposable;

    private DLRecordManager() {
    }

    public static DLRecordManager getInstance() {
        return RecordManagerHolder.RECORD_MANAGER;
    }

    private static final class RecordManagerHolder {
        private static final DLRecordManager RECORD_MANAGER = new DLRecordManager();
    }

    /*
    * 开始记录
    * */
    private void startUpdateRecordInfo() {
        // Only one timer runs at a time: while the stored subscription is live, later calls return
        // here, and release must dispose it before a new one can start.
        if (updateRecordInfoDisposable != null && !updateRecordInfoDisposable.isDisposed()) {
            LogUtil.w(TAG, "startUpdateRecordInfo: updateRecordInfoDisposable is not disposed yet");
            return;
        }
        Observer<Long> mObserver = new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                updateRecordInfoDisposable = d;
            }

            @Override
            public void onNext(Long tick) {
                if (updateRecordListener == null){
                    LogUtil.w(TAG, "onNext: updateRecordListener == null");
                    return;
                }

                long currentPosition = updateRecordListener.onUpdateCurrentPosition();

                // An unchanged position, as when paused, ends the tick without counting it, so
                // paused time never adds to the count.
                if (mCurrentPosition == currentPosition) return;

                mCurrentPosition = currentPosition;

                LogUtil.d(TAG, "onNext: currentPosition-->" + currentPosition + "\n" + "countTimes-->" + mCountTimes);

                if (mRecordModel == null) {
                    LogUtil.w(TAG, "startUpdateRecordInfo onNext: mRecordModel == null");
                    return;
                }

                // Counting starts at 0, so the first save comes on the sixth moving tick. After
                // the reset the count is incremented to 1, so from then on a save happens on every
                // fifth moving tick.
                if (mCountTimes >= DLRecordConfig.SAVE_RECORD_INTERVAL_TIME) {
                    mCountTimes = 0;
                    /*视频播放时  5秒更新一次 填入学习记录*/
                    TrackerManager.saveRecord(false);
                    disposePositionUpdate(currentPosition, updateRecordListener.onUpdateSp());
                }
                mCountTimes++;
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.w(TAG, "onError: " + e.toString());
            }

            @Override
            public void onComplete() {
                // Ignore
            }
        };

        // observeOn delivers every onNext on the Android main thread, where the listener is
        // queried.
        Observable.interval(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.from(DLRecordConfig.pools))
                .subscribe(mObserver);

    }

    public DLRecordManager setUpdateRecordListener(UpdateRecordListener updateRecordListener) {
        this.updateRecordListener = updateRecordListener;
        return this;
    }

    /**
     * Extends the model's current segment to the new position, then stores that position in whole
     * seconds both as the video's current position and as the play record's next begin time.
     */
    private void disposePositionUpdate(long currentPosition, float sp) {

        //更新连续记录
        mRecordModel.updateRecordTime(currentPosition, sp);
        //设置currentPosition
        mRecordModel.setCurrentPosition(DLRecordModel.msTos(currentPosition));
        //设置nextBeginTime
        mRecordModel.setNextBeginTime(formatCurrentPosition(currentPosition));
    }


    /*
    * 清除
    * */
    public void release() {
        if (updateRecordInfoDisposable != null && !updateRecordInfoDisposable.isDisposed()) {
            updateRecordInfoDisposable.dispose();
        }
        if (mRecordModel != null) {
            mRecordModel.release();
            mRecordModel = null;
        }
    }


    /**
     * 获取视频信息，开始记录时调用
     * @param uid  用户id
     * @param videoId 视屏id
     * @param cwareId 视频编号
     * @param platformSource 平台来源
     * @param type 源类型
     * @param guid 手机序列号
     * @param userId 用户id
     * @param version 版本
     * @param eduSubjectID 哪门学科
     * @param rangeEnd 视频总时长
     * @param currentPosition 当前播放位置
     * @param sp 当前速度
     * @return DLRecordManager
     */
    public DLRecordManager disposeVideoStart(
            String uid,
            String videoId,
            String cwareId,
            String platformSource,
            String type,
            String guid,
            String userId,
            String version,
            String eduSubjectID,
            long rangeEnd,
            long currentPosition,
            float sp) {

        if (mRecordModel == null) {
            /**直接实例化*/
            mRecordModel = new DLRecordModel();
        } else {

            // The same video, source type and course ware keep the existing model and its
            // segments, and startUpdateRecordInfo is not called again.
            if (mRecordModel.videoId.equals(videoId)
                    && mRecordModel.sourceType.equals(type)
                    && mRecordModel.cwareId.equals(cwareId)) {
                /**数据相同时不处理*/
                return this;
            }

            mRecordModel.release();
            mRecordModel = new DLRecordModel();
        }
        mRecordModel.uid = uid;
        mRecordModel.videoId =  videoId;
        mRecordModel.cwareId = cwareId;
        mRecordModel.subjectId = eduSubjectID;
        mRecordModel.platformSource = platformSource;
        mRecordModel.deviceId = guid;
        mRecordModel.rangeEnd = rangeEnd;
        mRecordModel.sourceType = type;
        mRecordModel.userId = userId;
        mRecordModel.version = version;

        /**初始化学习信息*/
        mRecordModel.initRecordInfoBean();
        /*初始化时间片信息*/
        mRecordModel.initRecordTime(currentPosition, sp);
        /**初始化播放记录*/
        mRecordModel.initPlayRecordInfo(currentPosition);

        /**启动刷新学习记录*/
        startUpdateRecordInfo();

        return this;
    }


    /*
    * 记录播放速度
    * */
    public void disposeSpeedSet(long p1, float sp) {
        // Requires disposeVideoStart to have created the model, since mRecordModel is used without
        // a null check. A speed change closes the current segment and opens a new one at p1.
        mRecordModel.addRecordTime(p1, sp);
    }

    /**
     * 记录拖拽 或者退出
     *
     * @param currentPosition 当前进度条
     * @param sp 当前播放速度
     */
    public void disposeSeekComplete(long currentPosition, float sp) {

        // A seek from 0 to 0 is ignored, so no empty segment is added at the start.
        if (this.mCurrentPosition == currentPosition && this.mCurrentPosition == 0){
            LogUtil.d(TAG, "disposeSeekComplete: mCurrentPosition == p1 && mCurrentPosition == 0" + this.mCurrentPosition + "..."  + currentPosition);
            return;
        }
        LogUtil.d(TAG, "disposeSeekComplete: " + this.mCurrentPosition + "..."  + currentPosition);
        mRecordModel.addRecordTime(currentPosition, sp);
    }

    /**
     * 播放完成
     */
    public void disposeEnd() {
        LogUtil.d(TAG, "disposeEnd: ");
        /*
        * 结束时保存学习记录
        * */
        TrackerManager.saveRecord(true);
    }

    /**
     *  矫正时间 currentPosition
     */
    private int formatCurrentPosition(long currentPosition) {
        int time = 0;
        try {
            // Converts milliseconds to whole seconds by integer division, e.g. 65400 gives 65.
            time = (int) currentPosition / 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }
}
