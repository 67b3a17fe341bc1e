/*
 * Connects a player controller to the business layer: it receives the controller's player
 * callbacks, resolves the play URL asynchronously, keeps study records, and on errors moves to
 * another URL source or another player engine. setPlayerController registers this object as the
 * controller's state listener, and setPlayData picks a player type and hands the item list to the
 * controller through setPlayerItems. When createPlayer is invoked on this listener, it saves the
 * engine choice and calls onGetTargetPlayUrl, whose observable delivers the URL on the main thread
 * to targetPlayUrlObserver, which sets the resume position and starts playback. Player errors pass
 * from onPlayerError through disposePlayerError to handleException, which either retries with the
 * next source type or switches from the soft engine to the system engine. onRelease disposes the
 * URL subscription, the record manager, the controller, the listeners and the paper objects, then
 * queues the study record service.
 */
package com.obdera.dlbizplayer;

import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.obdera.dlbizplayer.paper.DLPaperManager;
import com.obdera.dlbizplayer.paper.PaperException;
import com.obdera.dlbizplayer.paper.listener.DLPaperListener;
import com.obdera.dlbizplayer.playurl.PlayUrlException;
import com.obdera.dlbizplayer.playurl.PlayUrlFactory;
import com.obdera.dlbizplayer.studyrecord.DLRecordConfig;
import com.obdera.dlbizplayer.studyrecord.DLRecordManager;
import com.obdera.dlbizplayer.studyrecord.DLRecordModel;
import com.obdera.dlbizplayer.studyrecord.DLStudyRecordIntentService;
import com.obdera.dlbizplayer.studyrecord.RecordDBManager;
import com.obdera.dlbizplayer.studyrecord.UpdateRecordListener;
import com.obdera.dlbizplayer.video.BizVideoPlayerManager;
import com.obdera.dlconfig.config.ConfigManager;
import com.obdera.dlconfig.util.log.Logger;
import com.obdera.dlconfig.util.utils.PhoneUtil;
import com.obdera.dlconfig.util.utils.StringUtil;
import com.obdera.dlplayer.PlayerSetting;
import com.obdera.dlplayer.base.BaseAudioPlayerViewController;
import com.obdera.dlplayer.base.BasePlayerController;
import com.obdera.dlplayer.base.BaseVideoPlayerViewHelp;
import com.obdera.dlplayer.base.video.VideoPlayerView;
import com.obdera.dlplayer.domain.PlayerItem;
import com.obdera.dlplayer.listener.IPlayerStateListener;
import com.obdera.player.constant.PlayerConstant;
import com.obdera.player.util.LogUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * description： 业务parent逻辑代理类
 */
public abstract class BaseBizPlayerManager<T extends BasePlayerController> implements IPlayerStateListener {

    private static final String TAG = "BaseBizPlayerManager";
    /**
     * Set only by setPlayerController and cleared in onRelease, so nearly every method first
     * checks isPlayerControllerNotNull.
     */
    protected  T playerController;
    /**
     * Public and optional; each callback that forwards an event to it checks it for null first.
     */
    public IBizPlayerListener.ICurrentState mICurrentStateListener;
    /**
     * Written by onPlayerStatus; no method in this class reads it.
     */
    protected int playerStatus = PlayerConstant.PlayerStatus.STATE_IDLE;
    /**
     * Copy of the list last passed to setPlayerItems, kept so that changePlayerType can rebuild
     * playback on another engine with the same items.
     */
    private List<PlayerItem> tmpSetPlayerItems = new ArrayList<>();
    /**
     * Set to true by onPrepared, and by onPlayerError when paper listeners exist; reset to false
     * only in onRelease.
     */
    protected boolean prepared;
    private PlayUrlFactory mPlayUrlFactory;
    /**
     * Subscription of the pending URL request; it is disposed before each new request and on
     * release, so only the newest request can reach targetPlayUrlObserver.
     */
    private Disposable mDisposable;
    protected List<DLPaperListener> paperListeners;
    protected DLPaperManager paperManager;
    private IBizPlayerListener mIBizPlayerListener;
    /**
     * Static, so error throttling in isFrequent is shared by every instance of every subclass.
     */
    private static long lastErrorTime;
    private static int lastErrorExtra;
    /**
     * Created in onPlay for each playback start; ended by createPlayer, onSaveInstanceState and
     * most player errors.
     */
    protected DLRecordManager recordManager;
    /**
     * 观察者 失败重新绑定 获取地址
     */
    private Observer<String> targetPlayUrlObserver = new Observer<String>() {
        // The same observer object is subscribed again on every onGetTargetPlayUrl call, so it
        // keeps only the newest Disposable.
        @Override
        public void onSubscribe(Disposable d) {
            // 再次订阅， 清理上一次订阅， 释放上一次播放地址
            if (mDisposable != null && !mDisposable.isDisposed()) {
                mDisposable.dispose();
            }
            mDisposable = d;
        }

        @Override
        public void onNext(String playUrl) {
            LogUtil.d(TAG, "targetPlayUrlObserver onNext: playUrl---> " + playUrl);
            // A URL that arrives after onRelease, or before an item is set, is reported and
            // dropped.
            if (!isPlayerControllerNotNull() || playerController.getPlayerItem() == null) {
                throwBizException(new DLBizPlayerException(1,
                        "BaseBizPlayerManager targetPlayUrlObserver: !isPlayerControllerNotNull() || mPlayerController.getPlayerItem() == null"));
                return;
            }
            PlayerItem playerItem = playerController.getPlayerItem();
            // Position rule: for "flash_y" the stored DB position always wins; for other media
            // types a caller-given position is kept unless it is 0. For example, position 30000
            // stays 30000, while position 0 is replaced by the DB value. If the media type is
            // empty, the position is left as given.
            if (!TextUtils.isEmpty(playerItem.getMediaType())) {
                if ("flash_y".equals(playerItem.getMediaType())) {
                    //如果是Flash格式，从DB赋值音频自动播放位置，否则赋值自己传进来的断点位置
                    int position = RecordDBManager.getInstance().getLastPlayPosition(
                            playerItem.getUid(),
                            playerItem.getEduSubjectID(),
                            playerItem.getCourseId(),
                            playerItem.getVideoId());
                    playerItem.setPosition(position);
                } else {
                    int position = playerItem.getPosition() == 0 ?
                            RecordDBManager.getInstance().getLastPlayPosition(
                                    playerItem.getUid(),
                                    playerItem.getEduSubjectID(),
                                    playerItem.getCourseId(),
                                    playerItem.getVideoId()) :
                            playerItem.getPosition();
                    playerItem.setPosition(position);
                }
            }
            //设置目标sourceType
            int targetSourceType = playerItem.getTargetSourceType();
            LogUtil.d(TAG, "targetPlayUrlObserver onNext: targetSourceType --> " + targetSourceType);
            playerItem.setCurrentSourceType(targetSourceType);
            // One-shot compatibility mode: String.replace swaps every occurrence of the URL's
            // domain with the last saved play address, then the flag is cleared so the next URL is
            // used as delivered.
            if (BizVideoPlayerManager.getInstance().isCompatible()) {
                String domain = StringUtil.getDomainByUrl(playUrl);
                String tmpPlayUrl = DLPlayerSetting.getInstance().getPlayUrlAddress();
                playUrl = playUrl.replace(domain, tmpPlayUrl);
                BizVideoPlayerManager.getInstance().setCompatible(false);
            }
            //保存播放地址
            playerItem.setPlayUrl(playUrl);
            // The saved address is what the compatibility branch above substitutes on a later
            // call.
            DLPlayerSetting.getInstance().savePlayUrlAddress(playUrl);
            //处理显示新播放控制条
            //设置播放地址
            if (playerController instanceof VideoPlayerView && playerController.isShowLastRecord()) {
                //最近一次播放时间记录
                ((VideoPlayerView) playerController).showLastRecord(playerItem);
            } else {
                playerController.clickPlay();
            }
        }

        @Override
        public void onError(Throwable e) {
            // URL factory failures go into the same exception dispatch as player errors, so a
            // PlayUrlException here starts the source fallback chain.
            LogUtil.w(TAG, "targetPlayUrlObserver onError: " + e.toString());
            handleException((Exception) e);
        }

        @Override
        public void onComplete() {

        }
    };

    /**
     * 设置所有资源的最新播放位置
     * 多源controller播放时，要使多源资源都能定位上一次播放位置，所有资源的position要重新设置
     * 此方法应该提出去由子类管理在重试切换时调用
     */
    public static List<PlayerItem> setPlayerItemsLatPosition(List<PlayerItem> playerItems) {
        // Overwrites every item's position with the stored DB position and returns the same list
        // instance; a null or empty list is returned unchanged. If a lookup throws, the loop stops
        // and the remaining items keep their old positions.
        if (playerItems != null && playerItems.size() != 0) {
            try {
                RecordDBManager recordDBManager = RecordDBManager.getInstance();
                for (PlayerItem item : playerItems) {
                    int position = recordDBManager.getLastPlayPosition(
                            item.getUid(),
                            item.getEduSubjectID(),
                            item.getCourseId(),
                            item.getVideoId());
                    item.setPosition(position);
                }
            } catch (Exception e) {
                LogUtil.w(TAG, "setPlayerItemsLatPosition is Fail,Because : " + e.toString());
            }
        }
        return playerItems;
    }

    /**
     * 播放器状态改变
     *
     * @param status 改变后的状态
     */
    @Override
    public void onPlayerStatus(int status) {
        // Only records and logs the status; nothing is forwarded to the listeners.
        playerStatus = status;
        LogUtil.i(TAG, "setPlayer onPlayerStatus status: " + status);
    }

    /**
     * 播放器屏幕模式改变
     *
     * @param playerScreenMode
     */
    @Override
    public void onPlayerScreenMode(int playerScreenMode) {
        LogUtil.i(TAG, "setPlayer onPlayerScreenMode mode: " + playerScreenMode);
        // Forwarded only when both the UI listener and the state listener are set.
        if (mIBizPlayerListener != null && mICurrentStateListener != null) {
            mICurrentStateListener.onPlayerScreenMode(playerScreenMode);
        }
    }

    /**
     * seek完成
     */
    @Override
    public void onSeekComplete(int seekToPosition, float sp) {
        // Seek results reach the study record only while a record session from onPlay is active.
        if (!isPlayerControllerNotNull()) {
            LogUtil.w(TAG, "onPlay: mDlPlayerView cannot be null");
            return;
        }
        if (recordManager != null) {
            recordManager.disposeSeekComplete(seekToPosition, sp);
        }

    }


    /**
     * 速度设置 改变
     * @param basePlayerType
     * @param sp
     */
    @Override
    public void onSpeedSet(int basePlayerType, float sp) {
        if (!isPlayerControllerNotNull()) {
            LogUtil.w(TAG, "onPlay: mDlPlayerView cannot be null");
            return;
        }
        if (recordManager != null) {
            // The record gets the controller's current position together with the new speed.
            recordManager.disposeSpeedSet(playerController.getPosition() ,sp);
        }
    }

    /**
     * 播放器 播放prepare 准备ok
     */
    @Override
    public void onPrepared() {
        prepared = true;
    }

    /**
     * 播放器 播放开始
     */
    @Override
    public void onPlay(int current, int duration, float sp) {
        // Starts a new study record session for the current item; if the controller or the item is
        // missing, an error message is shown instead.
        if (!isPlayerControllerNotNull()) {
            LogUtil.w(TAG, "onPlay: mDlPlayerView cannot be null");
            throwBizException(new DLBizPlayerException(1,
                    "BaseBizPlayerManager onPlay: !isPlayerControllerNotNull()"));
            return;
        }
        PlayerItem playerItem = playerController.getPlayerItem();
        if (null == playerItem) {
            throwBizException(new DLBizPlayerException(1,
                    "BaseBizPlayerManager onPlay: playerItem == null"));
            return;
        }
        // Items whose current source type is 8 are played without a study record.
        if (playerItem.getCurrentSourceType() == 8) {
            return;
        }
        // The record manager is built from the item's ids and names, the device id and the
        // duration converted by msTos, then polls the listener below for position and speed.
        recordManager = DLRecordManager.getInstance()
                .disposeVideoStart(playerItem.getUid(),
                        playerItem.getVideoId(),
                        playerItem.getCourseId(),
                        playerItem.getCwareUrl(),
                        playerItem.getEduSubjectID(),
                        PhoneUtil.getDeviceUniqueID(playerController.getContext()),
                        playerItem.getVideoName(),
                        playerItem.getCwareName(),
                        playerItem.getCwID(),
                        DLRecordModel.msTos(duration),
                        current,
                        sp)
                .setUpdateRecordListener(new UpdateRecordListener() {
                    @Override
                    public long onUpdateCurrentPosition() {
                        // Returns 0 once the controller is gone; otherwise it sends the position
                        // to each paper listener, to the subclass hook and to the state listener,
                        // then returns it to the record manager.
                        if (!isPlayerControllerNotNull()) {
                            return 0;
                        }
                        if (paperListeners != null) {
                            for (DLPaperListener paperListener : paperListeners) {
                                paperListener.onUpdatePlayPosition(playerController.getPosition());
                            }
                        }
                        onUpdatePlayPosition(playerController.getPosition());
                        if (mICurrentStateListener != null) {
                            mICurrentStateListener.onUpdatePlayPosition(playerController.getPosition());
                        }
                        return playerController.getPosition();
                    }

                    @Override
                    public float onUpdateSp() {
                        // Defaults to normal speed 1.0 when no controller exists.
                        if (!isPlayerControllerNotNull()) {
                            return 1.0f;
                        }
                        return playerController.getSpeed();
                    }
                });
    }

    /**
     * 销毁 studyRecore保存播放时间
     */
    @Override
    public void onSaveInstanceState() {
        // Ends and drops the record session and releases the URL factory; the pending URL
        // subscription is left as it is here.
        Logger.d(TAG, "onSaveInstanceState: ");
        if (null != recordManager) {
            recordManager.disposeEnd();
            recordManager = null;
        }
        if (mPlayUrlFactory != null) {
            mPlayUrlFactory.release();
            mPlayUrlFactory = null;
        }
    }

    /**
     * 播放器 暂停
     */
    @Override
    public void onPlayPause() {
        // Pause, next and previous events are forwarded only to the state listener, and only when
        // one is set.
        if (mICurrentStateListener != null) {
            mICurrentStateListener.onPlayPause();
        }
    }

    /**
     * 播放器 下一个视频
     */
    @Override
    public void onNext() {
        if (mICurrentStateListener != null) {
            mICurrentStateListener.onNext();
        }
    }

    /**
     * 播放器 上一个视频
     */
    @Override
    public void onPrev() {
        if (mICurrentStateListener != null) {
            mICurrentStateListener.onPrev();
        }
    }

    /**
     * 判断是否重复的error
     *
     * @param time   时间
     * @param extra 错误码信息
     * @return true 重复 false 不重复
     */
    private boolean isFrequent(long time, int extra) {
        // Returns true when the same extra code repeats within time milliseconds of the previous
        // error. For example, extra 7 at t=1000 and again at t=1300 with time 500 gives 300 < 500,
        // so it returns true and moves lastErrorTime to 1300; a steady stream of the same code,
        // each within 500 ms of the last, therefore stays suppressed. The what code is not
        // compared.
        long cur = System.currentTimeMillis();
        if (cur - lastErrorTime < time) {
            if (lastErrorExtra == extra) {
                lastErrorTime = cur;
                lastErrorExtra = extra;
                return true;
            }
        }
        lastErrorTime = cur;
        lastErrorExtra = extra;
        return false;
    }

    @Override
    public void onPlayerError(int what, int extra) {
        LogUtil.d(TAG, "onPlayerError: " + what + " " + extra);
        // Repeats of the same extra within 500 ms are dropped before any logging or fallback.
        if (isFrequent(500, extra)) {
            return;
        }
        // Defaults keep the log line valid when there is no controller or item.
        int playerType = -1;
        String playItem = "";
        if (playerController != null) {
            playerType = playerController.getBasePlayerType();

            if (playerController.getPlayerItem() != null) {
                playItem = playerController.getPlayerItem().toString();
            }
        }

        LogUtil.w(TAG, "onPlayerError: PlayerType = " + playerType +
                "\n what = " + what + " extra = " + extra + " \n playItem =" + playItem);

        //错误码5001时不结束学习记录
        if (recordManager != null && 5001 != what) {
            recordManager.disposeEnd();
        }
        // prepared is set inside the loop, so it becomes true only when at least one paper
        // listener is registered.
        if (null != paperListeners) {
            for (DLPaperListener paperListener : paperListeners) {
                paperListener.onShowPaperMsg("讲义加载失败");
                prepared = true;
            }
        }
        disposePlayerError(what, extra);
    }

    @Override
    public void createPlayer(PlayerItem mPlayerItem, int basePlayerType) {
        // The engine choice is saved before the URL request starts, and any earlier record session
        // is ended before the state listener hears about the new player.
        savePlayType(basePlayerType);
        setTargetPlayUrl(mPlayerItem);
        if (null != recordManager) {
            recordManager.disposeEnd();
        }
        if (mICurrentStateListener != null) {
            mICurrentStateListener.createPlayer(mPlayerItem, basePlayerType);
        }
    }

    private void setTargetPlayUrl(PlayerItem mPlayerItem) {
        // The URL is reset to the original address when one exists, so resolution never starts
        // from an already rewritten URL.
        if (!TextUtils.isEmpty(mPlayerItem.getOrgPlayUrl())) {
            mPlayerItem.setPlayUrl(mPlayerItem.getOrgPlayUrl());
        }
        onGetTargetPlayUrl(mPlayerItem);
    }

    private void savePlayType(int basePlayerType) {
        // Types 1 and 3 are the values setPlayData uses for the system engine; the configured
        // audio and video types select the soft engine; anything else is only logged.
        if (basePlayerType == 1 ||
                basePlayerType == 3) {
            PlayerSetting.getInstance().setSystemPlayer();
        } else if (basePlayerType == PlayerSetting.getInstance().getAudioPlayerType() ||
                basePlayerType == PlayerSetting.getInstance().getVideoPlayerType()) {
            PlayerSetting.getInstance().setSoftPlayer();
        } else {
            LogUtil.w(TAG, "createPlayer: unknown basePlayerType");
        }
    }

    /**
     * 处理播放器error
     *
     * @param what
     * @param extra
     */
    private void disposePlayerError(int what, int extra) {
        // Maps the failing source type to the PlayUrlException code one above it: source 1 gives
        // code 2, 2 gives 3, 3 gives 4, 4 gives 5. playerUrlFaultTolerant turns codes 2 to 5 into
        // targets 2 to 5, so a failure on source 1 retries with source 2, source 2 retries with 3,
        // and so on. Source 5, 8, any other value or a missing item becomes a DLPlayerException,
        // which leads to an engine switch.
        if (!isPlayerControllerNotNull()) {
            handleException(new DLPlayerException(what, "" + extra));
            return;
        }
        PlayerItem playerItem = playerController.getPlayerItem();
        int destSourceType = -1;
        if (playerItem != null) {
            destSourceType = playerItem.getCurrentSourceType();
        }
        Exception exception;
        //目前播放地址源
        switch (destSourceType) {
            case 1:
                exception = new PlayUrlException(2, "hls ip ssec player error , what:" + what + ",extra:" + extra);
                break;
            case 2:
                exception = new PlayUrlException(3, "hls domain player error, what:" + what + ",extra:" + extra);
                break;
            case 3:
                exception = new PlayUrlException(4, "hls ip sec player error , what:" + what + ",extra:" + extra);
                break;
            case 4:
                exception = new PlayUrlException(5, "online proxy domain player error, what:" + what + ",extra:" + extra);
                break;
            case 8:
            default:
                exception = new DLPlayerException(what, "" + extra);
                break;
        }
        handleException(exception);
    }

    private void disposeMediaPlayerError(DLPlayerException dlPlayerException) {
        // The system engine is the last fallback, so its errors are shown to the user with no
        // further retry.
        if (PlayerSetting.getInstance().isSystemPlayer()) {
            //提示播放失败
            showErrorMsg("播放失败，错误码(" + dlPlayerException.getErrorCode() + "," + dlPlayerException.getMessage() + ")");
            LogUtil.e(TAG, "disposeMediaPlayerError： player onError PlayerType="
                    + (playerController == null ? null : playerController.getBasePlayerType())
                    + " what=" + dlPlayerException.getErrorCode()
                    + " extra=" + dlPlayerException.getMessage());
            return;
        }
        if (!isPlayerControllerNotNull()) {
            return;
        }
        // Maps the soft audio or video type to the system type 1 or 3; an unknown type leaves -1,
        // and nothing is switched.
        int basePlayerType = -1;
        if (playerController.getBasePlayerType() == PlayerSetting.getInstance().getAudioPlayerType()) {
            basePlayerType = 1;
        } else if (playerController.getBasePlayerType() == PlayerSetting.getInstance().getVideoPlayerType()) {
            basePlayerType = 3;
        } else {
            LogUtil.i(TAG, "disposeMediaPlayerError: unknown targetPlayerType " + playerController.getBasePlayerType());
        }
        if (basePlayerType != -1) {
            LogUtil.i(TAG, "disposeMediaPlayerError: SOFT change to SYSTEM targetPlayerType --> " + basePlayerType);
            changePlayerType(basePlayerType);
        }
    }

    /**
     * 初始化地址获取观察者
     *
     * @param item 播放对象
     */
    @Override
    public void onGetTargetPlayUrl(PlayerItem item) {
        // The URL is resolved on the DLRecordConfig.pools executor and delivered on the Android
        // main thread; the state listener is notified right after subscribing, before the URL
        // arrives.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        mPlayUrlFactory = PlayUrlFactory.getInstance();
        mPlayUrlFactory.getPlayUlr(item)
                .subscribeOn(Schedulers.from(DLRecordConfig.pools))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(targetPlayUrlObserver);
        if (mICurrentStateListener != null) {
            mICurrentStateListener.onGetTargetPlayUrl(item);
        }
    }

    /**
     * 设置播放器ui监听
     *
     * @param bizPlayerListener
     */
    public void setIBizPlayerListener(IBizPlayerListener bizPlayerListener) {
        this.mIBizPlayerListener = bizPlayerListener;
    }

    /**
     * 设置当前播放器状态监听
     *
     * @param currentStateListener
     */
    public void setCurrentStateListener(IBizPlayerListener.ICurrentState currentStateListener) {
        this.mICurrentStateListener = currentStateListener;
    }

    /**
     * 获取播放器
     */
    public T getPlayerController() {
        return playerController;
    }

    /**
     * 设置播放器
     *
     * @param playerController
     */
    public void setPlayerController(T playerController) {
        // A null controller is ignored and the previous one is kept. Registering this object as
        // the controller's state listener is what routes all player callbacks into this class.
        if (null == playerController) {
            LogUtil.w(TAG, "setPlayerController: mDlPlayerView null");
            return;
        }
        this.playerController = playerController;
        playerController.setPlayerStateListener(this);
        if (playerController instanceof BaseVideoPlayerViewHelp) {
            ((BaseVideoPlayerViewHelp) playerController).setVideoRotation(60);
            // Video views fill the width at a 16:9 height; for example, a 1080-pixel-wide screen
            // gives 1080 * 9 / 16 = 607 pixels in integer arithmetic.
            final ViewGroup.LayoutParams layoutParam = this.playerController.getLayoutParams();
            layoutParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParam.height =
                    this.playerController.getResources().getDisplayMetrics().widthPixels
                            * 9 / 16;
            this.playerController.setLayoutParams(layoutParam);
            ((BaseVideoPlayerViewHelp) playerController).setAspectRatio(PlayerSetting.getInstance().getAspectRatio());
            ((BaseVideoPlayerViewHelp) playerController).setTinyGesture(true);
            if (playerController instanceof VideoPlayerView) {
                ((VideoPlayerView) playerController).getCoverImageView().setImageResource(com.obdera.dlplayer.R.drawable.dlplayer_video_cover);
            }
            ((BaseVideoPlayerViewHelp) playerController).setOnButtonClickListener(new BaseVideoPlayerViewHelp.OnButtonClickListener() {
                @Override
                public void onRetryClick() {
                    // The retry button goes through the controller's retryPlay rather than
                    // straight to onRetryPlay.
                    BaseBizPlayerManager.this.playerController.retryPlay();
                }
            });
        }

    }

    protected boolean isPlayerControllerNotNull() {
        return playerController != null;
    }


    /**
     * 设置PlayerItem对象
     *
     * @param playerItems
     * @param curPlayerItem
     */
    public void setPlayData(List<PlayerItem> playerItems, PlayerItem curPlayerItem) {
        // For items with current source type other than 8, the URL is reset to the original and a
        // controller is required; type 8 items go on even without a controller, and setPlayerItems
        // then reports it as missing.
        if (curPlayerItem.getCurrentSourceType() != 8) {
            curPlayerItem.getCurrentSourceType();
            curPlayerItem.setPlayUrl(curPlayerItem.getOrgPlayUrl());
            LogUtil.d(TAG, "setPlayerItem: playerItem -- " + curPlayerItem.toString());
            if (!isPlayerControllerNotNull()) {
                LogUtil.w(TAG, "setPlayerItem: mPlayerController == null");
                return;
            }
        }
        int basePlayerType = -1;
        // Video controllers get 3 or the configured soft video type, audio controllers get 1 or
        // the configured soft audio type, and any other controller gets -1.
        boolean isSystemPlayer = PlayerSetting.getInstance().isSystemPlayer();
        if (playerController instanceof BaseVideoPlayerViewHelp) {
            basePlayerType = isSystemPlayer ? 3 : PlayerSetting.getInstance().getVideoPlayerType();
        } else if (playerController instanceof BaseAudioPlayerViewController) {
            basePlayerType = isSystemPlayer ? 1 : PlayerSetting.getInstance().getAudioPlayerType();
        } else {
            LogUtil.w(TAG, "setPlayerItem: unknown PlayerController type");
        }

        setPlayerItems(basePlayerType, playerItems, curPlayerItem);
    }

    /**
     * 使用播放器设置数据源
     *
     * @param basePlayerType
     */
    private void setPlayerItems(int basePlayerType, List<PlayerItem> playerItems, PlayerItem curPlayerItem) {
        // Requires a controller, a non-empty list and a curPlayerItem that the list contains by
        // equals; otherwise an error message is shown and nothing is played.
        if (!isPlayerControllerNotNull()) {
            LogUtil.w(TAG, "setPlayerItems: mPlayerController == null");
            throwBizException(new DLBizPlayerException(1,
                    "BaseBizPlayerManager setPlayerItems: !isPlayerControllerNotNull()"));
            return;
        }

        if (null == playerItems || playerItems.size() == 0 || playerItems.indexOf(curPlayerItem) < 0) {
            LogUtil.w(TAG, "setPlayerController: playerItems null");
            throwBizException(new DLBizPlayerException(1,
                    "BaseBizPlayerManager setPlayerItems: setPlayerController: playerItems null"));
            return;
        }
        // A fresh list each time, so the snapshot does not change when the caller later edits its
        // own list.
        tmpSetPlayerItems = new ArrayList<>();

        tmpSetPlayerItems.addAll(playerItems);
        playerController.setPlayerItemList(playerItems);
        // The buffering indicator is shown before the controller creates the player for the
        // current item.
        playerController.onBuffering(true);
        playerController.createPlayer(curPlayerItem, basePlayerType);
    }


    /**
     * Subclass hooks; this class never calls them, and engine choice here goes through
     * PlayerSetting instead.
     */
    public abstract void setSystemPlayer();

    public abstract void setSoftPlayer();

    /**
     * 切换播放器机制
     *
     * @param basePlayerType
     */
    protected void changePlayerType(int basePlayerType) {
        // Positions of every stored item are reloaded from the DB before the rebuild, so the new
        // engine resumes where each item left off; the item now playing stays the current one.
        if (tmpSetPlayerItems == null || tmpSetPlayerItems.size() == 0 || playerController == null) {
            LogUtil.w(TAG, "setSystemPlayer: tmpSetPlayerItems == null || tmpSetPlayerItems.size() == 0 || mPlayerController == null");
            return;
        }
        PlayerItem playerItem = playerController.getPlayerItem();
        setPlayerItems(basePlayerType, setPlayerItemsLatPosition(tmpSetPlayerItems), playerItem);
    }


    /**
     * 消毁
     */
    public void onRelease() {
        LogUtil.d(TAG, "onDestroy: ");
        // The URL subscription is disposed first, so a late onNext cannot reach the controller
        // while it is being released.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        if (null != recordManager) {
            recordManager.release();
            recordManager = null;
        }
        if (isPlayerControllerNotNull()) {
            playerController.release();
            playerController = null;
        }
        if (mPlayUrlFactory != null) {
            mPlayUrlFactory.release();
            mPlayUrlFactory = null;
        }
        if (mIBizPlayerListener != null) {
            mIBizPlayerListener = null;
        }
        if (mICurrentStateListener != null) {
            mICurrentStateListener = null;
        }
        prepared = false;
        if (null != paperListeners) {
            for (DLPaperListener paperListener : paperListeners) {
                paperListener.onRelease();
            }
            paperListeners = null;
        }
        if (null != paperManager) {
            paperManager.release();
            paperManager = null;
        }
        // Queues the study record service when the application context is available, so that
        // recorded data can be processed after the player is gone.
        if (ConfigManager.getApplicationContext() != null) {
            Intent intent = new Intent(ConfigManager.getApplicationContext(), DLStudyRecordIntentService.class);
            DLStudyRecordIntentService.enqueueWork(
                    ConfigManager.getApplicationContext(), intent);
        }
    }

    /**
     * 处理异常
     */
    protected void handleException(Exception exception) {
        // URL errors go into the source fallback, player errors into the engine switch, and
        // business errors into a shown error code.
        if (exception instanceof PlayUrlException) {
            playerUrlFaultTolerant((PlayUrlException) exception);
        } else if (exception instanceof DLPlayerException) {
            disposeMediaPlayerError((DLPlayerException) exception);
        } else if (exception instanceof DLBizPlayerException) {
            showErrorMsg("播放失败，错误码" + ((DLBizPlayerException) exception).getErrorCode());
            LogUtil.w(TAG, exception.toString());
        } else {
            // A null exception is replaced, so throwBizException still has a message ("unknown")
            // to show.
            if (exception == null) {
                exception = new Exception("unknown");
            }
            throwBizException(exception);
        }
    }

    /**
     * 重试播放
     */
    @Override
    public void onRetryPlay() {
        if (!isPlayerControllerNotNull()) {
            LogUtil.w(TAG, "retryPlay: mPlayerController == null");
            return;
        }
        PlayerItem playerItem = playerController.getPlayerItem();
        if (playerItem == null) {
            LogUtil.w(TAG, "retryPlay: playerItem == null");
            throwBizException(new DLBizPlayerException(1,
                    "BaseBizPlayerManager retryPlay: playerItem == null"));
            return;
        }
        // Items with source type 8 are just played again, with no new URL resolution.
        if (playerItem.getCurrentSourceType() == 8) {
            playerController.clickPlay();
            return;
        }
        // Any source type up to 5 restarts the fallback chain at source 1 for both current and
        // target.
        if (playerItem.getCurrentSourceType() <= 5) {
            playerItem.setCurrentSourceType(1);
            playerItem.setTargetSourceType(1);
        }
        int position = RecordDBManager.getInstance().getLastPlayPosition(
                playerItem.getUid(),
                playerItem.getEduSubjectID(),
                playerItem.getCourseId(),
                playerItem.getVideoId());
        playerItem.setPosition(position);

        // The item gets a fresh DB position and its original URL before a new resolution starts,
        // so a retry resumes from the last saved position.
        playerController.setPlayerItem(playerItem);
        //重试将播放地址更换为原始地址，去正则分源优化前地址
        playerItem.setPlayUrl(playerItem.getOrgPlayUrl());
        onGetTargetPlayUrl(playerItem);

    }

    /**
     * 播放地址容错处理
     *
     * @param playUrlException
     */
    private void playerUrlFaultTolerant(PlayUrlException playUrlException) {
        int errorCode = playUrlException.getErrorCode();
        LogUtil.i(TAG, "faultTolerant: " + playUrlException.toString());
        // Codes above 1000 end the attempt with a message and no retry; 1002 has its own wording.
        if (errorCode > 1000) {
            if (errorCode == 1002) {
                showErrorMsg("您的视频文件可能被清理工具删除，请重新下载");
            } else {
                showErrorMsg("播放失败，错误码" + errorCode);
            }
            return;

        }
        switch (errorCode) {
            //hls原始地址请求错误, 采用在线代理进行播放
            case 1:
                Logger.d(TAG, "playerUrlFaultTolerant: get hls url error, try online proxy");
                onGetTargetPlayUrl(setPlayerItemTargetSourceType(4));
                break;
            //hls ip方式播放失败，采用域名进行播放
            case 2:
                Logger.d(TAG, "playerUrlFaultTolerant: hls ip play error, try domain hls");
                onGetTargetPlayUrl(setPlayerItemTargetSourceType(2));
                break;
            //hls 域名方式播放失败，采用ip sec进行播放
            case 3:
                Logger.d(TAG, "playerUrlFaultTolerant: hls domain play error, try sec ip");
                onGetTargetPlayUrl(setPlayerItemTargetSourceType(3));
                break;
            //hls ip sec方式播放失败，采用在线代理进行播放
            case 4:
                Logger.d(TAG, "playerUrlFaultTolerant: hls domain play error, try sec ip");
                onGetTargetPlayUrl(setPlayerItemTargetSourceType(4));
                break;
            //在线代理域名方式播放失败，采用在线代理ip进行播放
            case 5:
                Logger.d(TAG, "playerUrlFaultTolerant: online proxy domain play error,try online proxy ip");
                // Target 5 is the last source in the chain; if it fails, disposePlayerError
                // produces a DLPlayerException and the engine switch takes over.
                onGetTargetPlayUrl(setPlayerItemTargetSourceType(5));

                break;
            // Code 6 shows the no-network string resource; any other code not handled above,
            // including 0 and negatives, shows the code together with the exception message.
            case 6:
                showErrorMsg(com.obdera.dlplayer.R.string.dlplayer_net_not_detect_available);
                break;
            default:
                showErrorMsg("播放失败，错误码" + errorCode + " " + playUrlException.getMessage());
                break;
        }

    }


    /**
     * 显示错误信息
     *
     * @param msg
     */
    public void showErrorMsg(int msg) {
        // Video views take the resource id directly, while audio controllers need the string
        // looked up through the application context; other controller types show nothing.
        if (!isPlayerControllerNotNull()) {
            LogUtil.w(TAG, "playerUrlFaultTolerant: mPlayerController == null");
            return;
        }
        if (playerController instanceof BaseVideoPlayerViewHelp) {
            ((BaseVideoPlayerViewHelp) playerController).setErrorMsg(msg);
        } else if (playerController instanceof BaseAudioPlayerViewController) {
            ((BaseAudioPlayerViewController) playerController).showErrorMsg(ConfigManager.getApplicationContext().getResources().getString(msg));
        }
    }

    public void showErrorMsg(String msg) {
        // Same routing as the resource id version, but with a ready string.
        if (!isPlayerControllerNotNull()) {
            LogUtil.w(TAG, "playerUrlFaultTolerant: mPlayerController == null");
            return;
        }
        if (playerController instanceof BaseVideoPlayerViewHelp) {
            ((BaseVideoPlayerViewHelp) playerController).setErrorMsg(msg);
        } else if (playerController instanceof BaseAudioPlayerViewController) {
            ((BaseAudioPlayerViewController) playerController).showErrorMsg(msg);
        }
    }

    /**
     * Throwable biz exception
     */
    protected void throwBizException(Exception e) {
        // Despite the name it throws nothing: it logs, and it shows the message unless the
        // exception is a PaperException.
        LogUtil.w(TAG, "throwBizException: " + e.toString());
        if (e instanceof PaperException) {
            //Paper is special view to show question and palyback msg
        } else {
            showErrorMsg(e.getMessage());
        }
    }

    /**
     * 设置PlayerItem对象targetSourceType内容
     *
     * @param targetSourceType 目标源
     */

    private PlayerItem setPlayerItemTargetSourceType(int targetSourceType) {
        // Returns null after reporting an error when there is no controller or no current item;
        // otherwise it sets the target on the controller's current item and returns that item.
        PlayerItem playerItem = null;
        if (isPlayerControllerNotNull()) {
            playerItem = playerController.getPlayerItem();
            if (playerItem != null) {
                playerItem.setTargetSourceType(targetSourceType);
            } else {
                throwBizException(new DLBizPlayerException(1,
                        "BaseBizPlayerManager setPlayerItemTargetSourceType: playerItem == null"));
            }
        } else {
            throwBizException(new DLBizPlayerException(1,
                    "BaseBizPlayerManager setPlayerItemTargetSourceType: !isPlayerControllerNotNull()"));
        }
        return playerItem;
    }


    /**
     * 更新播放当前位置
     *
     * @param currentPosition 当前播放位置
     */
    public abstract void onUpdatePlayPosition(int currentPosition);
}
