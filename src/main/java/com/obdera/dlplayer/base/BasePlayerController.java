/*
 * Wraps a player from BasePlayerFactory in a FrameLayout and drives it through the state kept in
 * playerState. createPlayer builds the player for an item, and clickPlay then prepares, plays or
 * pauses depending on that state. The player's callbacks (onPrepared, onCompletion, onError) move
 * the state forward, resuming from the item's saved position and optionally advancing through the
 * shared PlayerListManager list. Every state change goes through setStateAndMode, which tells the
 * optional IPlayerStateListener only about real changes. play registers audio focus, media-button,
 * orientation and phone-state listeners, and release removes them together with the network
 * receiver registered at construction.
 */
package com.obdera.dlplayer.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.obdera.dlconfig.config.ConfigManager;
import com.obdera.dlconfig.util.utils.ButtonUtil;
import com.obdera.dlplayer.PlayerSetting;
import com.obdera.dlplayer.base.audio.NotificationStatusBarReceiver;
import com.obdera.dlplayer.domain.PlayerItem;
import com.obdera.dlplayer.listener.IPlayerController;
import com.obdera.dlplayer.listener.IPlayerStateListener;
import com.obdera.dlplayer.util.AudioFocusManager;
import com.obdera.dlplayer.util.NetWorkStateReceiver;
import com.obdera.dlplayer.util.OrientationSensorManager;
import com.obdera.dlplayer.util.PhoneStateManager;
import com.obdera.dlplayer.util.PlayerListManager;
import com.obdera.dlplayer.util.PlayerUtil;
import com.obdera.player.BasePlayerFactory;
import com.obdera.player.baseplayer.BasePlayer;
import com.obdera.player.baseplayer.BasePlayerListener;
import com.obdera.player.baseplayer.IBasePlayerCallback;
import com.obdera.player.constant.PlayerConstant;
import com.obdera.player.util.LogUtil;

import java.util.List;

public class BasePlayerController extends FrameLayout implements
		IPlayerController, AudioFocusManager.AudioFocusChangeListener, OrientationSensorManager.OnSensorListener,
		PhoneStateManager.OnPhoneStateListener, IBasePlayerCallback {

	private static final String TAG = "BasePlayerController";
  /**
   * Media-button receiver component built in registerSystemService(true) and kept so the same
   * component can be unregistered on release.
   */
  private ComponentName mMediaButtonReceiverComponent;
	protected IPlayerStateListener playerStateListener;
	protected FrameLayout contentLayout;
	protected PlayerItem playerItem;
	protected PlayerListManager playerListManager;
	protected BasePlayerFactory playerFactory;
	protected BasePlayer basePlayer;
	/**
	 * Registered on the application context in initController and unregistered and nulled in
	 * release; it stays null for an audio controller in the main process.
	 */
	public NetWorkStateReceiver netWorkStateReceiver = null;
	protected AudioManager audioManager;
	 private AudioFocusManager mAudioFocusManager;
	    private PhoneStateManager mPhoneStateManager;
	    private OrientationSensorManager mOrientationSensorManager;
	    // 播放状态
		public int playerState = PlayerConstant.PlayerStatus.STATE_IDLE;
	/**
	 * Passed to the factory in createPlayer and reused by next/previous; resetPlayType replaces
	 * it.
	 */
	protected int basePlayerType;// 当前的播放器类型
    /**
     * Every setStateAndMode call in this class passes this field back unchanged, so the
     * screen-mode notification never fires from here.
     */
    protected int screenMode = PlayerConstant.PlayerWindowMode.MODE_TINY_WINDOW;
	/**
	 * Filled from onInfo code 901 as extra times 1024 (extra 200 gives 204800) and reset to 0 by
	 * release.
	 */
	protected int cacheSize = 0;
	/**
	 * Set only when clickPlay pauses a playing item; while it is set, handleWindowFocus and
	 * audio-focus gain do not resume playback.
	 */
	protected boolean manualPause = false;
	/**
	 * Cached list-position flags, true by default, recomputed in play and after next/previous.
	 */
	protected boolean firstPlayerItem = true;
	protected boolean lastPlayerItem = true;
	/**
	 * Last seek target, zeroed in onPrepared; the completion check measures the current position
	 * against it.
	 */
	protected int tempPosition;// record temp seek to pos
	private boolean isShowLastRecord = true;

    private boolean isDownPlaying = false;// 当前影音播放是否是离线我的缓存的播放

    protected boolean completeStatus = true;// true表示正常的播放完成  false表示不正常的播放完成


    public boolean isShowLastRecord() {
        return isShowLastRecord;
    }

    public void setShowLastRecord(boolean showLastRecord) {
        isShowLastRecord = showLastRecord;
    }
    public int getBasePlayerType() {
		return basePlayerType;
	}

	/**
	 * All three constructors run initController, so each instance registers itself as the current
	 * controller and may register the network receiver.
	 */
	public BasePlayerController(Context context) {
		super(context);
		initController(context);

	}

	public BasePlayerController(Context context, AttributeSet attrs) {
		super(context, attrs);
		initController(context);

	}

	public BasePlayerController(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		initController(context);

	}

	/**
	 * 设置播放事件监听器
	 * 
	 * @param playerStateListener
	 */
	public void setPlayerStateListener(IPlayerStateListener playerStateListener) {
		this.playerStateListener = playerStateListener;
	}

	/**
	 * 设置播放列表
	 * 
	 * @param playerItemList
	 */
	public void setPlayerItemList(List<PlayerItem> playerItemList) {
		// The list is stored in the shared PlayerListManager instance, not in this view.
		playerListManager = PlayerListManager.getInstance();
		playerListManager.setPlayerItemList(playerItemList);
	}
	

	protected void initController(Context context) {
		 // Replaces whatever controller the manager held before, so the most recently built
		 // controller is the one it returns.
		 BasePlayerControllerManager.getInstance().setPlayerController(this);
		contentLayout = new FrameLayout(context);
		// 获取焦点并且消费事件
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);

		// 网络监听
		if(netWorkStateReceiver == null){
			
		
		// An audio controller in the main process returns here, so no receiver is registered and
		// release has nothing to unregister.
		if(PlayerUtil.isMainProcess() && this instanceof BaseAudioPlayerViewController){
			return ;	
		}
		
		netWorkStateReceiver = new NetWorkStateReceiver(this);
		// 注册网络监听广播
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Registered on the application context, which outlives the view, so release must
		// unregister it.
		ConfigManager.getApplicationContext().registerReceiver(netWorkStateReceiver, filter);
		}
	}

	/**
	 * 保存播放实例状态
	 */
	@Override
	protected Parcelable onSaveInstanceState() {
		// The listener gets its chance to save before the view's own state is saved.
		if (playerStateListener != null) {
			playerStateListener.onSaveInstanceState();
		}
		return super.onSaveInstanceState();
	}

	/**
	 * 创建播放器
	 *
	 * @param playItem
	 */
	public void createPlayer(PlayerItem playItem,int basePlayerType) {

		// A null item leaves the current player, item and state untouched.
		if (playItem == null) {
			LogUtil.w(TAG, "createPlayer playerItem is null~");
			return;
		}
         isDownPlaying = playItem.isLocal();
		playerItem = playItem;
		this.basePlayerType = basePlayerType;
		 // Resetting to IDLE first means the clickPlay below takes the IDLE branch and prepares
		 // the new item.
		 setStateAndMode(PlayerConstant.PlayerStatus.STATE_IDLE, screenMode);
		// 创建不同的播放器
	   	playerFactory = BasePlayerFactory.getInstance(getContext(), this,
				basePlayerType);
		// 获取播放器实例
		this.basePlayer = playerFactory.getBasePlayer();
		// With a listener attached it decides when to start; without one, playback starts straight
		// away through clickPlay.
		if (playerStateListener != null) {
			playerStateListener.createPlayer(playItem, basePlayerType);
		} else {
			this.clickPlay();
		}
	}

	/**
	 * 用指定的播放类型重新创建播放器
	 * 
	 */
	public void resetPlayType(int playerMode) {
		// Needs an item from an earlier createPlayer; the same item is rebuilt with the new player
		// type.
		if (playerItem == null) {
			return;
		}
		this.createPlayer(playerItem, playerMode);
	}

	/**
	 * 重置播放
	 * 
	 */
	public void retryPlay() {
		// Without a listener, clickPlay picks the action from the state, e.g. ERROR re-prepares
		// the item.
		if (playerStateListener != null) {
			playerStateListener.onRetryPlay();

		} else {
			this.clickPlay();
		}
	}

	@Override
	public PlayerItem getPlayerItem() {
		return playerItem;
	}
	
     // 设置播放是否正常完成
	public void setCompleteStatus(boolean status){
		this.completeStatus = status;
	}
    public boolean getCompleteStatus(){
    	// Same test as onCompletion: with tempPosition 60000 and position 63000 the gap is 3000 <
    	// 5000, so the result is completeStatus itself.
    	return this.completeStatus && (getPosition() - tempPosition < 5000);
    }
    
    /**
	 * seek时记录的位置
	 */
	public int getTempPostion() {
		return tempPosition;
	}

	public void setTempPostion(int tempPostion) {
		this.tempPosition = tempPostion;
	}

	public void setPlayerItem(PlayerItem playerItem) {
		this.playerItem = playerItem;
	}

	/**
	 * 注册一些系统功能
	 * 
	 * @param register
	 */
	private void registerSystemService(boolean register) {
	      // Runs on every play, so audio focus is requested and the listeners are registered again
	      // on each resume.
	      if (register) {
	            mAudioFocusManager = AudioFocusManager.getInstance(getContext());
	            mAudioFocusManager.requestAudioFocus(this);
	            audioManager = mAudioFocusManager.getAudioManager();
	            // 设置耳机线控接收者
	            mMediaButtonReceiverComponent = new ComponentName(
	                    this.getContext().getPackageName(),NotificationStatusBarReceiver.class.getName());
	            // 启用线控接收者
	            getContext().getPackageManager().setComponentEnabledSetting(
	                    mMediaButtonReceiverComponent,
	                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
	                    PackageManager.DONT_KILL_APP);
	            // 注册线控
	            audioManager.registerMediaButtonEventReceiver(mMediaButtonReceiverComponent);
	            mOrientationSensorManager = OrientationSensorManager.getInstance(getContext());
	            mOrientationSensorManager.registerSensorListener(this);
	            LogUtil.w(TAG,"looper"+Looper.myLooper());
	            // Phone-state registration needs a Looper on the calling thread; without one
	            // mPhoneStateManager is not set here.
	            if(Looper.myLooper() != null){
	            mPhoneStateManager = PhoneStateManager.getInstance(this.getContext());
	            mPhoneStateManager.registerPhoneState(this);
	            }
	        } else {
	        	// Each teardown step is null-guarded, so a release before any play skips whatever
	        	// was never registered.
	        	if(mAudioFocusManager != null){
	            mAudioFocusManager.releaseAudioFocus();
	        	}
	            if(audioManager != null && mMediaButtonReceiverComponent != null){
	            audioManager.unregisterMediaButtonEventReceiver(mMediaButtonReceiverComponent);
	            }
	            if(mOrientationSensorManager != null){
	            mOrientationSensorManager.unregisterSensorListener();
	            }
	            if(mPhoneStateManager != null){
	            mPhoneStateManager.unRegisterPhoneState();
	            }
	        }
	}

	public void preparedMedia() {
		// Needs both an item and a player; the player's onPrepared callback later seeks and starts
		// playback.
		if (playerItem == null || basePlayer == null) {
			return;
		}
		// 获取播放地址
		String playVideoUrl = playerItem.getPlayUrl();
		LogUtil.i(TAG, "preparedMedia playUrl: " + playVideoUrl);
		basePlayer.doPrepared(playVideoUrl, null);
		// Player type 1 or the configured audio type uses getAudioSpeed (1 here, a subclass can
		// override it); any other type uses the global speed setting.
		if (basePlayer.getBasePlayerType() == 1
				|| basePlayer.getBasePlayerType() == PlayerSetting
						.getInstance().getAudioPlayerType()) {
			setSpeed(getAudioSpeed());
		} else {
			setSpeed(PlayerSetting.getInstance().getSpeed());
		}
		// PREPARING is a state that clickPlay has no case for, so clicks are ignored until
		// onPrepared or onError.
		setStateAndMode(PlayerConstant.PlayerStatus.STATE_PREPARING, screenMode);
	}

	@Override
	public void play() {

		registerSystemService(true);
		// The first/last flags are refreshed here because the current item may have changed since
		// the last play.
		if (playerListManager != null) {
			firstPlayerItem = playerListManager.isFirstPlayerItem(playerItem);
			lastPlayerItem = playerListManager.isLastPlayerItem(playerItem);
		}
		if (basePlayer != null) {
			LogUtil.i(TAG, "play");
			basePlayer.doPlay();
			setStateAndMode(PlayerConstant.PlayerStatus.STATE_PLAYING, screenMode);
		}

		// The listener is told even without a player, in which case it receives 0, 0 and 1.
		if (playerStateListener != null) {
			playerStateListener.onPlay(getPosition(), getDuration(), getSpeed());
		}

	}

	@Override
	public void pause() {

		if (basePlayer != null) {
			LogUtil.i(TAG, "pause");
			basePlayer.doPause();
			// pause itself leaves manualPause unchanged; only clickPlay sets it, so phone and
			// focus pauses can auto-resume.
			setStateAndMode(PlayerConstant.PlayerStatus.STATE_PAUSED, screenMode);
		}

		if (playerStateListener != null) {
			playerStateListener.onPlayPause();
		}
	}

	@Override
	public void stop() {

		LogUtil.i(TAG, "stop");
		if (basePlayer != null) {
			// stop leaves playerState unchanged.
			basePlayer.doStop();
		}
	}

	@Override
	public void seekTo(int msec) {
		// Ignored before playback has started, that is in IDLE, PREPARING or ERROR.
		if (hasStarted() && basePlayer != null) {
			basePlayer.seekTo(msec);
            // Recording the target lets the completion check measure from the seek point instead
            // of from the start.
            tempPosition = msec;// 记录seek的位置
            onBuffering(true);

			// 暂停或播放完成时seek后继续播放
			if (playerState == PlayerConstant.PlayerStatus.STATE_PAUSED
					|| playerState == PlayerConstant.PlayerStatus.STATE_COMPLETED ) {
				// Seeking while paused or completed also resumes, and this is the one path from
				// COMPLETED back to PLAYING without re-preparing.
				play();
			}
		}
	}

	protected boolean hasStarted() {
		// Non-short-circuit & gives the same result here because each operand is a plain
		// comparison.
		return (playerState != PlayerConstant.PlayerStatus.STATE_IDLE) & (
				playerState != PlayerConstant.PlayerStatus.STATE_PREPARING) & playerState != PlayerConstant.PlayerStatus.STATE_ERROR;
		
	}

	@Override
	public void release() {

		// The player is released first, then the state goes to IDLE, so the next clickPlay
		// prepares again.
		LogUtil.i(TAG, "release");
		if (basePlayer != null) {
			basePlayer.release();
		}
		setStateAndMode(PlayerConstant.PlayerStatus.STATE_IDLE, screenMode);
		// The system listeners are removed before the shared list and factory are released.
		registerSystemService(false);
		cacheSize = 0;
        setShowLastRecord(false);
        if(playerListManager != null){
			 playerListManager.release();
		 }
        if(	playerFactory != null){
		  playerFactory.destory();
        }
        //注销网络监听
        if(netWorkStateReceiver != null){
        	ConfigManager.getApplicationContext().unregisterReceiver(netWorkStateReceiver);
	          netWorkStateReceiver = null;		}
	}

	@Override
	public boolean setMute(boolean isMute) {
		if (basePlayer == null) {
			LogUtil.w(TAG, "setMute mBasePlayer is null, return !");
			return false;
		}
		// Mute maps to volume 0 and unmute to 1 on both channels; the player's own result is
		// returned.
		int mute = isMute ? 0 : 1;
		LogUtil.i(TAG, "setMute isMute: " + mute);
		return basePlayer.setVolume(mute, mute);
	}

	@Override
	public void onPrepared(BasePlayerListener baseVideoView) {

		// Each preparation resets the completion bookkeeping before the resume seek.
		LogUtil.i(TAG, "onPrepared");
		completeStatus = true;
		tempPosition = 0;
		// A duration of 0 or less skips the resume seek, so playback starts from the beginning.
		if (playerItem != null && basePlayer != null
				&& basePlayer.getDuration() > 0) {
			int position = getLastPosition();
			basePlayer.seekTo(position);
		}
		if (playerStateListener != null) {
			playerStateListener.onPrepared();
		}

		// play runs after the listener's onPrepared, so the listener sees the state still as
		// PREPARING.
		play();
		if (basePlayer != null) {
			LogUtil.i(TAG,
					"onPrepared getCurrentPosition position: " + basePlayer.getCurrentPosition() + ",duration: " + basePlayer.getDuration());
		}
	}

	@Override
	public void onCompletion(BasePlayerListener baseVideoView) {

		LogUtil.i(TAG, "onCompletion");
		int duration = getDuration();
		int position = getPosition();
		LogUtil.i(TAG, position + "...." + tempPosition +"....." + completeStatus);
		// A completion counts as normal only if the position lies within 5000 ms of tempPosition,
		// e.g. 120000 against 123000 passes while 130000 goes to onError.
		if(completeStatus && (position - tempPosition < 5000)){
			LogUtil.i(TAG, "onCompletion: duration-->" + duration + " position-->" + position);
			setStateAndMode(PlayerConstant.PlayerStatus.STATE_COMPLETED, screenMode);
			// Auto-advance only follows a completion judged normal, and only when continued play
			// is enabled.
			if (PlayerSetting.getInstance().isContinuedPlay()) {
				playNextMediaFile();
			}
		}else{
			// 当前位置与记录位置相差5秒以上，视为异常结束
			onError(baseVideoView, 5001, 5051);
		}

	}

	@Override
	public void onSeekComplete(BasePlayerListener baseVideoView) {

		LogUtil.i(TAG, "onSeekComplete");

		if (playerStateListener != null) {
			playerStateListener.onSeekComplete(getPosition(), getSpeed());
		}
		// A finished seek marks completion as normal again.
		completeStatus = true;
	}

	@Override
	public void onBufferingUpdate(BasePlayerListener baseVideoView, float percent) {

	}

	@Override
	public void onInfo(BasePlayerListener baseVideoView, int what, int extra) {

		// Codes other than the four listed are ignored, and only 901 changes any state.
		switch (what) {
		case 1:// MEDIA_INFO_UNKNOWN
			LogUtil.i(TAG, "onInfo MEDIA_INFO_UNKNOWN");
			break;
		case 701:// MEDIA_INFO_BUFFERING_START
			LogUtil.i(TAG, "onInfo MEDIA_INFO_BUFFERING_START buffering: " + extra+"%");
			break;
		case 702:// MEDIA_INFO_BUFFERING_END
			LogUtil.i(TAG, "onInfo MEDIA_INFO_BUFFERING_END");
			break;
		case 901:// 网络带宽
			cacheSize = 0;
			cacheSize = 1024 * extra;
			break;
		}
	}

    

	@Override
	public void onVideoSizeChanged(BasePlayerListener baseVideoView, int width,
			int height) {

	}

	@Override
	public void onError(BasePlayerListener baseVideoView, int what, int extra) {

		// The ERROR state makes the next clickPlay re-prepare the same item and blocks seekTo
		// until then.
		LogUtil.i(TAG, "onError what: " + what + ", extra: " + extra);
        setStateAndMode(PlayerConstant.PlayerStatus.STATE_ERROR, screenMode);
		if (playerStateListener != null) {
			playerStateListener.onPlayerError(what, extra);
		}
	}

	private int getLastPosition() {
		// Both values are in milliseconds, read from the player and the item.
		int duration = basePlayer.getDuration();
		int lastPostion = playerItem.getPosition();
		// With a duration of 300000, a saved 297000 is 3000 away and resets to 0, while a saved
		// 200000 is kept.
		if (Math.abs(duration - lastPostion) <= 5000) {
			// 播放位置距离结尾5秒之内也不续播
			lastPostion = 0;
		}
		// The adjusted position is written back into the item so later reads match what was used.
		playerItem.setPosition(lastPostion);
		return lastPostion;
	}

	@Override
	public int getPosition() {

		// Without a player the position reads as 0, which the completion check then compares
		// against tempPosition.
		if (basePlayer != null) {
			return basePlayer.getCurrentPosition();
		}
		return 0;
	}

	/**
	 * Used in preparedMedia for audio player types; this class always plays audio at normal speed.
	 */
	protected float getAudioSpeed() {
		return 1f;
	}

	@Override
	public float getSpeed() {

		if (basePlayer != null) {
			return basePlayer.getSpeed();
		}
		return 1f;
	}

	@Override
	public void setSpeed(float speed) {

		if (basePlayer == null) {
			LogUtil.w(TAG, "setSpeed mBasePlayer is null, return !");
			return;
		}
		LogUtil.i(TAG, "setSpeed speed: " + speed);
		// The listener is told of every speed change, including the one applied during
		// preparation.
		basePlayer.setSpeed(speed);
		if (playerStateListener != null) {
			playerStateListener.onSpeedSet(getPosition(), speed);
		}
	}

	@Override
	public int getDuration() {

		if (basePlayer != null) {
			return basePlayer.getDuration();
		}
		return 0;
	}
	public boolean isPlaying() {
		if (basePlayer != null) {
			return basePlayer.isPlaying();
		}
		return false;
	}
	/**
	 * In clickPlay a true result stops preparation of a non-local item for the matching player
	 * types; here it is always false.
	 */
	public boolean isShowNetWorkNotify(){
		return false;
	
	}
	@Override
	public void clickPlay() {
		LogUtil.i(TAG, "clickPlay playerState: " + playerState);
        // Cleared on every click and set again only by the PLAYING branch, so any other click ends
        // a manual pause.
        manualPause = false;
		switch (playerState) {
		case PlayerConstant.PlayerStatus.STATE_PLAYING:// 播放中
			pause();
			manualPause = true;
			break;
		case PlayerConstant.PlayerStatus.STATE_IDLE:// 空闲
			// Local items skip the network checks; otherwise video or type-3 players ask
			// isShowNetWorkNotify and all other players ask showWifiDialog.
			if (!isLocalPlayerItem()) {
				if (basePlayer != null
						&& (basePlayer.getBasePlayerType() == PlayerSetting.getInstance().getVideoPlayerType() || basePlayer
								.getBasePlayerType() == 3)) {
					if(isShowNetWorkNotify()){
						return;	
					}
				} else if (showWifiDialog()) {
					return;
				}
			}
			preparedMedia();
			break;
		case PlayerConstant.PlayerStatus.STATE_PAUSED:// 暂停
			play();
			break;
		case PlayerConstant.PlayerStatus.STATE_ERROR:// 出错
		// ERROR and COMPLETED both re-prepare the current item from its URL, and onPrepared then
		// seeks to its saved position.
		case PlayerConstant.PlayerStatus.STATE_COMPLETED:// 播放完成
			preparedMedia();
			break;
		}
	}
    /**
     * A true result would stop clickPlay before preparing a non-local item; here it is always
     * false.
     */
    public boolean showWifiDialog(){
		return false;
	}
	@Override
	public void playNextMediaFile() {
		// Calls within 500 ms of the last one are dropped.
		if(ButtonUtil.isFrequentClick(500)){
			return ;
		}
		// Nothing happens with a missing list, a list of one item or less, or when the current
		// item is already last.
		if (playerListManager == null	|| playerListManager.getPlayerItemList() == null	|| playerListManager.getPlayerItemList().size() <= 1
				|| playerListManager.isLastPlayerItem(playerItem)) {
			return;
		}
		if (playerListManager == null) {
			LogUtil.w(TAG, "playNextMediaFile mPlayerListManager is null,return!");
			return;
		}
		playerItem = playerListManager.findNextMediaFile(playerItem,
				2);
		// playerItem has already been replaced, so a null lookup leaves it null and the old player
		// stays as it was.
		if (playerItem != null) {
			
			// 通知播放列表去改变选中状态
			if (playerStateListener != null) {
				// The listener hears onNext before createPlayer builds the player for the new
				// item.
				playerStateListener.onNext();
			}

			// 激活播放下一条
			createPlayer(playerItem, basePlayerType);
			LogUtil.i(TAG, "playNextMediaFile mPlayerItem: " + playerItem);
			firstPlayerItem = playerListManager.isFirstPlayerItem(playerItem);
			lastPlayerItem = playerListManager.isLastPlayerItem(playerItem);
		}
	}

	 public PlayerItem getNextMediaFile() {
			// Same lookup as playNextMediaFile without the debounce or last-item check, and it
			// changes no state.
			if (playerListManager == null	|| playerListManager.getPlayerItemList() == null	|| playerListManager.getPlayerItemList().size() <= 1) {
					return null;
				}
			if (playerListManager == null) {
				LogUtil.w(TAG, "playNextMediaFile mPlayerListManager is null,return!");
				return null;
			}
			return playerListManager.findNextMediaFile(playerItem,
					2);  
		}
	@Override
	public void playPreMediaFile() {
		if(ButtonUtil.isFrequentClick(500)){
			return ;
		}
		// Same guards as playNextMediaFile, mirrored for the start of the list.
		if (playerListManager == null || playerListManager.getPlayerItemList() == null || playerListManager.getPlayerItemList().size() <= 1
				|| playerListManager.isFirstPlayerItem(playerItem)) {
			return;
		}
		if (playerListManager == null) {
			LogUtil.w(TAG, "playPreMediaFile mPlayerListManager is null,return!");
			return;
		}
		playerItem = playerListManager.findPreMediaFile(playerItem,
				2);
		if (playerItem != null) {
			// 通知播放列表去改变选中状态
			if (playerStateListener != null) {
				playerStateListener.onPrev();
			}
			createPlayer(playerItem, basePlayerType);
			LogUtil.i(TAG, "playPreMediaFile mPlayerItem: " + playerItem);
			firstPlayerItem = playerListManager.isFirstPlayerItem(playerItem);
			lastPlayerItem = playerListManager.isLastPlayerItem(playerItem);
		}
	}

	protected boolean isLocalPlayerItem() {
		return playerItem != null && playerItem.isLocal();
	}

	protected void setStateAndMode(int playerState, int screenMode) {
		// Listener calls happen only for values that differ, so setting IDLE while already IDLE
		// sends nothing.
		int oldState = this.playerState;
		int oldMode = this.screenMode;
		this.playerState = playerState;
		this.screenMode = screenMode;

		if (playerStateListener != null) {
			if (oldState != playerState) {
				playerStateListener.onPlayerStatus(playerState);
			}
			if (oldMode != screenMode) {
				playerStateListener.onPlayerScreenMode(screenMode);
			}
		}
	}

	/**
	 * 回到前台时 根据是否手动暂停来决定是否继续播放
	 * 
	 * @param hasWindowFocus
	 */
	protected void handleWindowFocus(boolean hasWindowFocus) {
		LogUtil.i(TAG, "autoPlayByBack onWindowFocusChanged: " + hasWindowFocus + ",playerState: " + playerState + ",isManualPause: " + manualPause);
		// Resumes only a pause that did not come from clickPlay, such as one from a phone call or
		// loss of audio focus.
		if (hasWindowFocus && !manualPause && PlayerConstant.PlayerStatus.STATE_PAUSED == playerState) {
			play();
		}
		// 视频播放时保持屏幕常亮
		if (hasWindowFocus && this instanceof BaseVideoPlayerViewController) {
			// Only video controllers keep the screen on when focus returns.
			PlayerUtil.keepScreenOnOrOff(
					this.getContext(),
					true);
		}
	}

	@Override
	public void onSensor(int screenMode) {

	}

	@Override
	public void onPhoneState(int state) {

		switch (state) {
		case 2:// 摘机
		case 1:// 响铃
			// The ringing and off-hook pauses leave manualPause clear, so the idle branch can
			// resume playback.
			pause();
			break;
		case 0:// 空闲
			handleWindowFocus(true);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		LogUtil.i(TAG, "onKeyDown: " + keyCode);
		// Only the back key is reported as consumed; media and headset keys are handled but still
		// return false.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:// 返回
			this.onBack();
			return true;
		case KeyEvent.KEYCODE_MEDIA_PAUSE:// 127 暂停
		case KeyEvent.KEYCODE_MEDIA_PLAY:// 126 播放
		case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:// 85 播放/暂停切换
		case KeyEvent.KEYCODE_HEADSETHOOK:// 79 耳机按键
			this.clickPlay();
			break;
		case KeyEvent.KEYCODE_MEDIA_NEXT:
			this.playNextMediaFile();
			break;
		case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
			this.playPreMediaFile();
			break;
		}
		return false;
	}
	protected void onBack(){
		
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		LogUtil.i(TAG, "onAudioFocusChange: " + focusChange);
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
                // Loss of focus pauses without marking a manual pause, so a later gain resumes
                // playback.
                pause();
                break;
            case AudioManager.AUDIOFOCUS_GAIN://获得焦点，自动播放
                if(!manualPause){
                    play();
                }
                break;
        }
    }

	@Override
	public boolean isFirstPlayerItem() {
		return firstPlayerItem;
	}

	@Override
	public boolean isLastPlayerItem() {
		return lastPlayerItem;
	}

	@Override
	public int getStreamVolume(int streamType) {
		// Defaults of 0 and 100 apply until play has obtained an AudioManager.
		return audioManager == null ? 0 : audioManager
				.getStreamVolume(streamType);
	}

	@Override
	public int getStreamMaxVolume(int streamType) {
		return audioManager == null ? 100 : audioManager
				.getStreamMaxVolume(streamType);
	}

	@Override
	public void setStreamVolume(int streamType, int volume, int flags) {
		// Volume changes are dropped until the first play sets audioManager.
		if (audioManager == null) {
			return;
		}
		audioManager.setStreamVolume(streamType, volume, flags);
	}

	@Override
	public int getPlayStatus() {
		return playerState;
	}
	public boolean isDownPlaying() {
		
		return isDownPlaying;
	}
	public void onBuffering(boolean flag){
	
	}
}
