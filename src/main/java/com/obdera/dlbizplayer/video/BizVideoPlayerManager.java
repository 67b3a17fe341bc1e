/*
 * A single shared manager couples a video player view with answer-sheet ("paper") views and with
 * screen lifecycle events. setPaperView stores the paper listeners and arms a one-shot flag. The
 * next onPlay or setPaperData call uses that flag to start DLPaperManager with the current item's
 * course, courseware and video data. The player then reports its position back through
 * onUpdatePlayPosition to every listener, and a click on a paper view seeks the player. Lifecycle
 * callbacks pause, stop and release these shared resources. onShowTeacher and changePlayLine
 * rebuild or restart playback from the position last stored in the study-record database.
 */
package com.obdera.dlbizplayer.video;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.obdera.dlbizplayer.BaseBizPlayerManager;
import com.obdera.dlbizplayer.DLBizPlayerException;
import com.obdera.dlbizplayer.DLPlayerSetting;
import com.obdera.dlbizplayer.IBizPlayerViewManager;
import com.obdera.dlbizplayer.R;
import com.obdera.dlbizplayer.paper.DLPaperManager;
import com.obdera.dlbizplayer.paper.PaperException;
import com.obdera.dlbizplayer.paper.entity.PaperParams;
import com.obdera.dlbizplayer.paper.entity.TimePoint;
import com.obdera.dlbizplayer.paper.listener.DLPaperListener;
import com.obdera.dlbizplayer.paper.listener.DLPaperStatusListener;
import com.obdera.dlbizplayer.paper.weight.DLPaperView;
import com.obdera.dlbizplayer.playurl.PlayUrlClientManager;
import com.obdera.dlbizplayer.studyrecord.RecordDBManager;
import com.obdera.dlbizplayer.video.chapter.IChapter;
import com.obdera.dlconfig.config.ConfigManager;
import com.obdera.dlconfig.util.utils.NetUtil;
import com.obdera.dlconfig.util.utils.StringUtil;
import com.obdera.dlplayer.PlayerSetting;
import com.obdera.dlplayer.base.video.VideoPlayerView;
import com.obdera.dlplayer.domain.PlayerItem;
import com.obdera.dlplayer.domain.PlayerViewItem;
import com.obdera.dlplayer.listener.IPlayerStateListener;
import com.obdera.dlplayer.util.PlayerUtil;
import com.obdera.player.constant.PlayerConstant;
import com.obdera.player.util.LogUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * Registered as a lifecycle observer, so the annotated onCreate, onResume, onPause, onStop and
 * onDestroy run with the owning screen; because there is one instance, state left by one screen
 * remains until onDestroy clears it.
 */
public class BizVideoPlayerManager extends BaseBizPlayerManager<BizVideoPlayerView> implements LifecycleObserver
        , IBizPlayerViewManager, IPlayerStateListener.IVideo {

    private static final String TAG = "BizVideoPlayerManager";
    /**
     * Read by onGetTargetPlayUrl to choose the media type, so a change here only takes effect the
     * next time a play URL is resolved; onShowTeacher also writes it.
     */
    public boolean mIsShowTeacher = true;
    public BizFunctionInterface mVideoListener;
    /**
     * The same list is handed to DLPaperManager.init, fed by onUpdatePlayPosition and released in
     * onDestroy; it stays null until setPaperView is called.
     */
    private List<DLPaperListener> mDLPaperListeners;
    private DLPaperManager mDlPaperManager;
    private boolean mIsShowPlayLine = false;//线路切换，设置是否显示
    /**
     * Only stored and read back through isCompatible/setCompatible; no other method here consults
     * it.
     */
    private boolean isCompatible = false;//升级兼容判断


    public void setmIsShowTeacher(boolean mIsShowTeacher) {
        this.mIsShowTeacher = mIsShowTeacher;
    }




    /**
     * Private so that the holder class below creates the only instance.
     */
    private BizVideoPlayerManager() {
    }


    /**
     * The nested holder class is initialised on first access, so the instance is built lazily and
     * without explicit locking.
     */
    public static BizVideoPlayerManager getInstance() {
        return ManagerHolder.BIZ_VIDEO_PLAYER_MANAGER;
    }

    /**
     * Must be called before playback for the answer sheet to load: it sets prepared, which onPlay
     * or setPaperData consume once to initialise DLPaperManager.
     */
    public void setPaperView(List<DLPaperListener> paperListeners) {
        prepared = true;
        if (paperListeners != null && !paperListeners.isEmpty()) {
            for (DLPaperListener listener : paperListeners) {
                // Only DLPaperView listeners get the click-to-seek hook; other listener types
                // still receive position updates and release calls.
                if (listener instanceof DLPaperView) {
                    ((DLPaperView) listener).setClickPaperListener(
                            new DLPaperListener.ClickPaperListener() {
                                @Override
                                public void onSyncPlayer(final int position) {
                                    if (playerController != null) {
                                        // The seek is posted to the player view's message queue so
                                        // it runs on that view's thread, whatever thread raised
                                        // the paper click.
                                        playerController.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                playerController.seekTo(position);
                                            }
                                        });
                                    }
                                }
                            });
                }
            }
        }
        // The list is stored as given, even when it is null or empty, so position updates and
        // release calls then do nothing.
        setDLPaperListener(paperListeners);

    }

    public List<DLPaperListener> getListPaperListener() {
        return mDLPaperListeners;
    }

    private void setDLPaperListener(List<DLPaperListener> DLPaperListener) {
        this.mDLPaperListeners = DLPaperListener;
    }


    @Override
    public void setPlayerController(BizVideoPlayerView playerView) {
        super.setPlayerController(playerView);
        // Registers this manager for video callbacks such as onUpdatePlayPosition and onPlay; it
        // relies on super having set playerController first.
        playerController.setIVideoStateListener(this);
    }

    @Override
    public void onUpdatePlayPosition(int position) {
        // Relays every position tick to each paper listener so the sheet can follow playback.
        if (mDLPaperListeners != null) {
            for (DLPaperListener listener : mDLPaperListeners) {
                listener.onUpdatePlayPosition(position);
            }
        }
    }

    @Override
    public void onSpeedSet(int speedIndex, float speed) {
        super.onSpeedSet(speedIndex, speed);
        //保存播放的速度
        PlayerSetting.getInstance().saveSpeed(speed);
    }

    @Override
    public void onGetTargetPlayUrl(PlayerItem playerItem) {
        //配置是否显示图片路数项
        configIsHintTeacherPlayItem(mIsShowTeacher, playerItem);
        super.onGetTargetPlayUrl(playerItem);
    }

    @Override
    public void onPlay(int kernelType, int position, float speed) {
        super.onPlay(kernelType, position, speed);
        if (playerController == null) return;
        PlayerItem currentPlayerItem = playerController.getPlayerItem();
        if (currentPlayerItem == null) {
            LogUtil.w(TAG, "onPlay: playerItem = null");
            return;
        }
        currentPlayerItem.setDownloadPath(currentPlayerItem.getDownloadPath());
        // The paper parameters are built from the item now loaded in the player; setPaperData
        // builds the same parameters from an item supplied by the caller.
        PaperParams paperParams = new PaperParams(
                2
                , currentPlayerItem.getCourseId()
                , currentPlayerItem.getCwareUrl()
                , currentPlayerItem.getVideoId()
                , currentPlayerItem.getDownloadPath()
                , currentPlayerItem.getMediaType()
                , currentPlayerItem.getAndroidId());

        // Initialisation happens at most once per setPaperView call: for example, setPaperView
        // then two onPlay calls start the paper manager on the first only, because prepared is
        // reset to false.
        if (prepared) {
            mDlPaperManager = DLPaperManager.getInstance().init(
                    paperParams
                    , mDLPaperListeners//非必传，初始化时如果可以传就优先传入，代表初始化
                    , new DLPaperStatusListener() {
                @Override
                public void onDispatchPaperException(PaperException e) {
                    // Paper errors go through handleException, which sends PaperException to
                    // throwBizException.
                    handleException(e);
                }

                @Override
                public void onSetTimeList(List<TimePoint> timePoints) {
                    // Time points from the paper are passed to the current state listener, if one
                    // is set.
                    if (mICurrentStateListener != null) {
                        mICurrentStateListener.onGetPaperTimePoints(timePoints);
                    }
                }
            });
            prepared = false;
        }
    }


    @Override
    public void onVideoPlayerError(int position, int errorCode) {

    }

    /**
     * 页面创建时调用一次，获取线路ip列表
     */
    @Override
    @OnLifecycleEvent(value = Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        // The server IP list is fetched only when line switching has been enabled through
        // setIsShowPlayLine before the screen is created.
        if (!mIsShowPlayLine) {
            return;
        }
        if (NetUtil.detectAvailable(ConfigManager.getApplicationContext())) {
            // The observer only logs each value and any error; the result is not stored here.
            PlayUrlClientManager.getInstance()
                    .getServerIPList()
                    .subscribe(new Observer<String>() {

                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(String value) {
                            LogUtil.d(TAG, "getServerIPList:" + value);
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogUtil.d(TAG, "onError:" + e.toString());
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }


    @Override
    public void onStart() {
    }

    @Override
    @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
    public void onResume() {

    }

    @Override
    @OnLifecycleEvent(value = Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        LogUtil.d(TAG, "onPlayPause: ");
        // Each pause calls disposeEnd on the study-record manager inherited from the base class.
        if (recordManager != null) {
            recordManager.disposeEnd();
        }
    }

    /**
     * 在有分屏的手机中，如果处于分屏状态，就用onStop方法来实现页面的暂停和资源的释放
     */
    @Override
    @OnLifecycleEvent(value = Lifecycle.Event.ON_STOP)
    public void onStop() {
        LogUtil.d(TAG, "onStop: ");
        if (playerController != null) {
            // Outside multi-window mode nothing is paused here; a paused player is also left as it
            // is.
            if (PlayerUtil.isMultiWindow(playerController.getContext()) && playerController.isPlaying()) {
                //多屏幕模式
                playerController.pause();
            }
        }
    }

    @Override
    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        LogUtil.d(TAG, "onDestroy: ");
        // Releases the player first, then clears the one-shot flag so a later onPlay cannot start
        // a paper manager until setPaperView is called again.
        onRelease();
        prepared = false;
        if (mDLPaperListeners != null) {
            // Every paper listener is released before the list is dropped, then the paper manager
            // itself is released.
            for (DLPaperListener listener : mDLPaperListeners) {
                listener.onRelease();
            }
            mDLPaperListeners = null;
        }
        if (mDlPaperManager != null) {
            mDlPaperManager.release();
            mDlPaperManager = null;
        }
        if (mVideoListener != null) {
            mVideoListener = null;
        }
    }

    /**
     * 处理异常， 使用容错模式
     */
    @Override
    protected void handleException(Exception e) {
        // Only answer-sheet errors take the paper branch; all other exceptions keep the base-class
        // handling.
        if (e instanceof PaperException) {
            paperFaultTolerant(e);
        } else {
            super.handleException(e);
        }
    }

    /**
     * 答题纸容错策略
     */
    private void paperFaultTolerant(Exception e) {
        // For paper errors the exception is passed straight to throwBizException.
        throwBizException(e);
    }

    @Override
    public void setSystemPlayer() {
        // Type 3 is the same value setCommonPlayer and onShowTeacher pick when the settings report
        // the system player.
        changePlayerType(3);
    }

    @Override
    public void setSoftPlayer() {
        // Switches back to the video player type stored in the shared player settings.
        changePlayerType(PlayerSetting.getInstance().getVideoPlayerType());
    }

    public void setBizFunctionInterface(BizFunctionInterface videoListener) {
        this.mVideoListener = videoListener;
    }

    public void setSeekTo(int mCurrentPosition) {
        if (playerController != null)
            playerController.seekTo(mCurrentPosition);

    }

    /**
     * Same one-shot initialisation as in onPlay, but for an item given by the caller; it does
     * nothing unless setPaperView has set prepared and no other call has used it since.
     */
    public void setPaperData(PlayerItem playerItem) {
        if (playerItem == null) {
            LogUtil.w(TAG, "onPlay: playerItem = null");
            return;
        }
        playerItem.setDownloadPath(playerItem.getDownloadPath());
        PaperParams paperParams = new PaperParams(
                2
                , playerItem.getCourseId()
                , playerItem.getCwareUrl()
                , playerItem.getVideoId()
                , playerItem.getDownloadPath()
                , playerItem.getMediaType()
                , playerItem.getAndroidId());

        if (prepared) {
            mDlPaperManager = DLPaperManager.getInstance().init(
                    paperParams
                    , mDLPaperListeners//非必传，初始化时如果可以传就优先传入，代表初始化
                    , new DLPaperStatusListener() {
                @Override
                public void onDispatchPaperException(PaperException e) {
                    handleException(e);
                }

                @Override
                public void onSetTimeList(List<TimePoint> timePoints) {
                    if (mICurrentStateListener != null) {
                        mICurrentStateListener.onGetPaperTimePoints(timePoints);
                    }
                }
            });
            prepared = false;
        }
    }

    public int getCurrentPosition() {
        // Returns 0 when no player view is attached, so callers cannot tell that case from a real
        // position of zero.
        return playerController == null ? 0 : playerController.getPosition();
    }

    public <T extends IChapter> void setChapterData(List<T> chapterData) {
        // Goes through the singleton, which is this same instance, and skips silently when no
        // player view is set.
        if (getInstance().getPlayerController() != null) {
            getInstance().getPlayerController().setChapters(chapterData);
        }
    }

    /**
     * 设置播放器View，并显示或隐藏业务功能按钮
     *
     * @param playerView   播放器View
     * @param playerItem   播放器对象
     * @param playerViewItem  是否显示业务的按钮
     */
    public void setCommonPlayer(VideoPlayerView playerView, PlayerItem playerItem, PlayerViewItem playerViewItem) {
        // A missing item falls back to seven false flags, so business buttons are hidden by
        // default.
        if (playerViewItem == null) {
            playerViewItem =
                    new PlayerViewItem(false, false,
                            false, false, false, false,
                            false);
        }
        // Works on the view passed in, not on playerController, and uses the system player type 3
        // when the settings ask for it.
        playerView.createPlayer(playerItem, PlayerSetting.getInstance().isSystemPlayer() ?
                3 : PlayerSetting.getInstance().getVideoPlayerType());
        playerView.getCoverImageView().setImageResource(R.drawable.dlplayer_video_cover);//封面
        playerView.setAspectRatio(PlayerSetting.getInstance().getAspectRatio());
        // Speed is always reset to 1 here, not to the speed saved by onSpeedSet.
        playerView.setSpeed(1f);
        playerView.setTinyGesture(true);
        playerView.setMute(false);
        playerView.setShowCaptureIv(false);
        playerView.setPlayerViewShow(playerViewItem);
    }

    @Override
    public void onSwitchToAudio() {
        // The audio switch is saved in settings only when both the business listener and the
        // player view exist; otherwise the call does nothing.
        if (mVideoListener != null) {
            if (playerController != null) {
                PlayerSetting.getInstance().saveDlPlayerSwitchToAudio(true);
                mVideoListener.switchAudio(playerController.getPlayerItem());
            }
        }

    }

    /**
     * 截屏功能，将截屏图片路径回调给业务层
     *
     * @param imgagePath 直接回调
     */
    @Override
    public void onScreenShot(String imgagePath) {
        if (mVideoListener != null) {
            mVideoListener.capture(imgagePath);
        }
    }


    /**
     * 是否显示老师图片 路数项
     *
     * @param isHint isHint
     */
    public void onShowTeacher(boolean isHint) {
        // Needs an attached player view; without one the call only logs a warning.
        if (!isPlayerControllerNotNull()) {
            LogUtil.w(TAG, "retryPlay: mPlayerController == null");
            return;
        }
        // The field is updated before the item is checked, so it changes even if the rebuild below
        // stops on a null item.
        mIsShowTeacher = isHint;
        //获取准备需要播放的PlayerItem
        PlayerItem playerItem = playerController.getPlayerItem();
        //配置前更改PlayerItem内的事件
        configIsHintTeacherPlayItem(isHint, playerItem);
        //校验PlayerItem
        if (playerItem == null) {
            LogUtil.w(TAG, "retryPlay: playerItem == null");
            throwBizException(new DLBizPlayerException(1,
                    "BizVideoPlayerManager retryPlay: playerItem == null"));
            return;
        }
        //停止播放器并设置onBuffering
        operatingPlayer();
        //只有位置保存和播放状态创建需要调用
        playerController.playerState = PlayerConstant.PlayerStatus.STATE_IDLE;
        // The rebuilt player resumes at the last position stored for this user, subject, course
        // and video, not at the live position.
        int lastPlayPosition = RecordDBManager.getInstance().getLastPlayPosition(
                playerItem.getUid(), playerItem.getEduSubjectID(), playerItem.getCourseId(), playerItem.getVideoId());
        playerItem.setPosition(lastPlayPosition);
        //创建
        createPlayer(
                playerItem,
                PlayerSetting.getInstance().isSystemPlayer() ?
                        3 : PlayerSetting.getInstance().getVideoPlayerType());
    }

    /**
     * change playUrl host
     *
     * @param newHost 新的host
     */
    public void changePlayLine(String newHost) {
        // Needs an attached player view; the host is swapped inside the HLS IP play URL of the
        // current item.
        if (!isPlayerControllerNotNull()) {
            LogUtil.w(TAG, "retryPlay: mPlayerController == null");
            return;
        }
        //获取准备需要播放的PlayerItem
        PlayerItem playerItem = playerController.getPlayerItem();
        //校验playerItem
        if (playerItem == null) {
            LogUtil.w(TAG, "retryPlay: playerItem == null");
            throwBizException(new DLBizPlayerException(1,
                    "BizVideoPlayerManager retryPlay: playerItem == null"));
            return;
        }
        //获取替换的playUrl
        String playUrl = playerItem.getHlsIpSsecPlayUrl();
        // String.replace swaps every occurrence of the old domain in the URL, not only the host
        // part.
        String domain = StringUtil.getDomainByUrl(playUrl);
        playUrl = playUrl.replace(domain, newHost);
        playerItem.setPlayUrl(playUrl);
        // Both current and target source types are set to 1 so the restart keeps this rewritten
        // URL.
        playerItem.setCurrentSourceType(1);
        playerItem.setTargetSourceType(1);
        //停止播放器并设置onBuffering
        operatingPlayer();
        //只有位置保存和播放状态创建需要调用
        playerController.playerState = PlayerConstant.PlayerStatus.STATE_IDLE;
        int lastPlayPosition = RecordDBManager.getInstance().getLastPlayPosition(
                playerItem.getUid(), playerItem.getEduSubjectID(), playerItem.getCourseId(), playerItem.getVideoId());
        playerItem.setPosition(lastPlayPosition);
        // Unlike onShowTeacher, this restarts the existing player with clickPlay instead of
        // creating a new one.
        playerController.clickPlay();

        // The new URL is saved only after the restart has been requested.
        DLPlayerSetting.getInstance().savePlayUrlAddress(playerItem.getPlayUrl());
    }

    /**
     * 停止播放器并设置onBuffering
     */
    private void operatingPlayer() {
        // The player is stopped so it can be restarted or rebuilt, and a loading indicator is
        // shown until the new stream buffers.
        if (playerController == null) return;
        //关闭播放器
        if (playerController.isPlaying()) {
            playerController.pause();
        }
        playerController.stop();
        //显示loading
        playerController.onBuffering(true);
    }


    /**
     * 根据是否显示老师配置媒体类型
     *
     * @param isHint      isHint
     * @param mPlayerItem mPlayerItem
     */
    private void configIsHintTeacherPlayItem(boolean isHint, PlayerItem mPlayerItem) {
        // A null item is ignored here; onShowTeacher checks for null on its own afterwards.
        if (mPlayerItem == null) {
            return;
        }
        if (isHint) {
            mPlayerItem.setMediaType("flash_g");
        } else {
            mPlayerItem.setMediaType("flash_c");
        }
    }

    public boolean isShowPlayLine() {
        return mIsShowPlayLine;
    }

    /**
     * 线路切换。设置是否可设置线路
     *
     * @param isShowPlayLine 是否显示
     */
    public void setIsShowPlayLine(boolean isShowPlayLine) {
        // Must be set before onCreate runs for the server IP list to be fetched.
        this.mIsShowPlayLine = isShowPlayLine;
    }

    private static final class ManagerHolder {
        private static final BizVideoPlayerManager BIZ_VIDEO_PLAYER_MANAGER = new BizVideoPlayerManager();
    }

    public boolean isCompatible() {
        return isCompatible;
    }

    /**
     * @param isCompatible 设置兼容升级
     */
    public void setCompatible(boolean isCompatible) {
        this.isCompatible = isCompatible;
    }
}
