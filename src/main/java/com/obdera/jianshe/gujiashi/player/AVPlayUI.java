/*
 * Plays course video through an Android MediaPlayer for the course player base class, and picks
 * where each stream comes from. playOnline builds a chain URL, either straight from the domain or
 * after an IP lookup, and passes it to mediaPrepareOnline. mediaPrepareOnline clears the play
 * flags and defines a network check: on success it arms a 25-second timeout and calls LoadMedia,
 * and on failure it calls retryPlay. LoadMedia either routes the stream through the local
 * SocketThread proxy or plays the URL directly, then prepares it asynchronously. onPrepared sets
 * isReady, which start, pause and seek all require, and startPlayer resumes from the saved
 * position.
 */
package com.obdera.jianshe.gujiashi.player;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyErrorHelper;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.classroom.cdelplayer.BasePlayerForCdel;
import com.obdera.classroom.cdelplayer.PlayerPreference;
import com.obdera.classroom.cdelplayer.request.GetIPRequest;
import com.obdera.classroom.cdelplayer.utils.CheckNetState;
import com.obdera.classroom.cdelplayer.utils.PlayUrlUtil;
import com.obdera.encode.Encode;
import com.obdera.encode.SocketThread;
import com.obdera.framework.log.Logger;
import com.obdera.framework.utils.DateUtil;
import com.obdera.framework.utils.KeyUtil;
import com.obdera.framework.utils.MyToast;
import com.obdera.framework.utils.NetUtil;
import com.obdera.framework.utils.StringUtil;
import com.obdera.jianshe.gujiashi.R;

import java.util.Date;

/**
 * 类描述：播放辅助类
 */
public class AVPlayUI extends BasePlayerForCdel implements MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener {

	private static final String TAG = "AVPlayUI";
	/** 是否使用代理，播放失败时，不使用 */
	private boolean isProxyError = false;
	/** 代理协助播放 */
	private SocketThread socketThread;// 代理

	/**
	 * When false, startPlayer skips start() once and sets this back to true, so the next prepared
	 * stream plays.
	 */
	protected boolean isOnPlayerPage = true;
	private MediaPlayer mediaPlayer;

	/**
	 * Holds the first '#'-separated field of the IP response and is cleared once the IP URL has
	 * been built.
	 */
	private String ip;
	/**
	 * A '#'-separated IP list; onNetDisconnected compares its length with ipIndex to decide
	 * whether to retry.
	 */
	private String IPs;

	private String trPath = "";

	// Re-posts message 0 to itself every 50 ms once it has been sent
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				AVPlayUI.this.handler.sendEmptyMessageDelayed(0, 50L);
			}
		}
	};

	public AVPlayUI(Activity context, int defaultSpeed) {
		super(context, defaultSpeed);
		this.context = context;
		socketThread = new SocketThread();
	}

	@Override
	public void start() {
		// Does nothing until onPrepared has run. forcePause blocks playback without touching
		// isPlaying.
		if (isReady && mediaPlayer != null) {
			if (forcePause) {
				return;
			} 
			Log.i("PlayController", "AVPlayUI basePlayerListener start mediaPlayer.start() ");
				
			isPlaying = true;
			mediaPlayer.start();
		}
	}

	@Override
	public void pause() {
		if (isReady && mediaPlayer != null) {
			isPlaying = false;
			mediaPlayer.pause();
		}
	}

	@Override
	public void stop() {
		if (mediaPlayer != null) {
			// stop() runs only on a prepared player, because MediaPlayer rejects stop in the idle
			// state; release runs in every case.
			if (isReady) {
				mediaPlayer.stop();
			}
			try {
				mediaPlayer.release();
			} catch (Exception e) {
				Logger.e(TAG, e.toString());
			}

		}
		isSeekBar = false;
		isSeeking = false;
		isReady = false;
		isPlaying = false;
		// A released MediaPlayer cannot be reused, so the field is nulled and initMediaPlayer
		// builds a new one with all listeners on the next load; release() also stops the proxy
		// thread.
		mediaPlayer = null;
		release();
	}

	@Override
	public void release() {
		if (socketThread != null) {
			socketThread.myStop();
		}
	}

	@Override
	public void seek(int msec) {
		if (isReady && mediaPlayer != null) {
			// Negative offsets are ignored. isSeeking stays true until onSeekComplete clears it.
			if (msec >= 0) {
				isSeeking = true;
				Log.i("PlayController", "AVPlayUI basePlayerListener seek msec = "+msec);
				mediaPlayer.seekTo(msec);
			}
		}
	}

	/** 初始化MediaPlayer */
	@Override
	public void initMediaPlayer() {

		// The first call creates the player and registers this object for every callback. Later
		// calls reset it to the idle state so setDataSource can be called again.
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnSeekCompleteListener(this);
			mediaPlayer.setOnVideoSizeChangedListener(this);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnInfoListener(this);
		} else {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				mediaPlayer.reset();
			} else {
				mediaPlayer.reset();
			}
		}
	}

	/** 设置视屏大小及位置 */
	@Override
	public void setVideoSize(int videoWidth, int videoHeight, int allHeight) {
		float displayWidth = context.getWindowManager().getDefaultDisplay().getWidth();
		float displayHeight = context.getWindowManager().getDefaultDisplay().getHeight();
		int w;
		int h;

		float scaleWidth = displayWidth / videoWidth;
		float scaleHeight = displayHeight / videoHeight;
		// Fits the video inside the display and keeps its aspect ratio. Example: a 1920x1080
		// display (ratio 1.78) and a 640x480 video (1.33). The display is wider, so both sides
		// scale by 1080/480 = 2.25, which gives 1440x1080.
		if ((displayWidth / displayHeight) > ((float) videoWidth / (float) videoHeight)) {
			w = (int) (videoWidth * scaleHeight);
			h = (int) (videoHeight * scaleHeight);
		} else {
			w = (int) (videoWidth * scaleWidth);
			h = (int) (videoHeight * scaleWidth);
		}
		ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
		params.width = w;
		params.height = h;
		surfaceView.setLayoutParams(params);
		Logger.i("AVPlayUI", "onVideoSizeChanged..........");
	}

	@Override
	public void setAllVideoSize(int videoWidth, int videoHeight) {

	}

	@Override
	public void onBufferingUpdate(MediaPlayer mediaPlayer, int percentage) {
	}

	@Override
	public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
		Log.i(TAG, "onInfo" + what);
		// Buffering start and end reach the listener as 0 and 100. Returning false leaves the info
		// unhandled.
		switch (what) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			// 显示 正在缓冲
			if (mediaPlayerIListener != null) {
				mediaPlayerIListener.onBufferingUpdate(0);
			}
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			// 隐藏 正在缓冲
			if (mediaPlayerIListener != null) {
				mediaPlayerIListener.onBufferingUpdate(100);
			}
			break;
		case MediaPlayer.MEDIA_INFO_UNKNOWN :
			MyToast.showAtCenter(context, context.getString(R.string.player_load_net_check));
			break;
		}

		return false;
	}

	@Override
	public void onSeekComplete(MediaPlayer mediaPlayer) {
		isSeeking = false;
		if (mediaPlayerIListener != null) {
			mediaPlayerIListener.onSeekComplete();
		}
	}

	@Override
	public void setPlaySpeed(float speed) {

	}

	@Override
	public float getSpeed() {
		return 0;
	}

	@Override
	public void setSpeed(float speed) {

	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mediaPlayer, int videoWidth, int videoHeight) {
		if (videoWidth > 0) {
			setVideoSize(videoWidth, videoHeight, 0);
		}
	}

	@Override
	public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
		Log.i(TAG, "onError what = " + what + " extra = " + extra);
		Logger.e(TAG, "onError.........." + what);
		try {
			// An unknown error stops the player, then either reports 0 to the listener or, with no
			// listener, reloads the same playUrl. Any other error code reports 4100.
			if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
				this.stop();
				// 没有监听，直接重试播放
				if (mediaPlayerIListener != null) {
					mediaPlayerIListener.onError(0);
				} else {
					load(true, playUrl, "");
				}
			} else {
				if (mediaPlayerIListener != null) {
					mediaPlayerIListener.onError(4100);
				}
			}
		} catch (Exception e) {
			Logger.e(TAG, e.toString());
		}
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		Logger.i(TAG, "onPrepared..........");
		isReady = true;
		if (mediaPlayerIListener != null) {
			mediaPlayerIListener.onPrepared();
		}
	}

	@Override
	public void startPlayer(int position) {
		Log.i("PlayController", "AVPlayUI basePlayerListener startPlayer position = "+position);
		if (mediaPlayer != null) {
			// Resumes only for positions above 1 ms and below the duration. For example, 0 starts
			// from the beginning, and a position past the end is ignored.
			if (position > 1 && position < mediaPlayer.getDuration()) {
				mediaPlayer.seekTo(position);
				MyToast.showAtCenter(context.getApplicationContext(), R.string.player_tip_lastposition);
			}
			if (isOnPlayerPage) {
				Log.i("PlayController", "AVPlayUI basePlayerListener startPlayer isOnPlayerPage ");
				start();
			} else {
				isOnPlayerPage = true;
			}
			if (mediaPlayerIListener != null) {
				Log.i("PlayController", "AVPlayUI basePlayerListener startPlayer mediaPlayerIListener != null ");
				mediaPlayerIListener.onPlayStart();
			}
		}
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		Logger.i(TAG, "onCompletion..........");
		// isComplete is set before stop() clears the other flags. reset() then clears them again
		// before the listener moves on to the next item.
		isComplete = true;
		this.stop();
		reset();
		if (mediaPlayerIListener != null) {
			mediaPlayerIListener.onCompletionNext();
		}
	}

	@Override
	public int getDuration() {
		return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
	}

	@Override
	public int getmWidth() {
		return mediaPlayer != null ? mediaPlayer.getVideoWidth() : 0;
	}

	@Override
	public int getmHeight() {
		return mediaPlayer != null ? mediaPlayer.getVideoHeight() : 0;
	}

	@Override
	public int getPosition() {
		return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
	}

	/** 加载播放资源地址的详细 */
	@Override
	public void LoadMedia(String url) {
		Log.i(TAG, "LoadMedia url = " + url);
		Logger.i("LoadMedia avplayui", url);
		this.playUrl = url;
		int ret;
		// Proxy path: the proxy is pointed at the URL's domain and the player loads the loopback
		// proxy URL. On success it returns early. If an exception is thrown, control falls through
		// to the direct load below.
		if (Preference.getInstance().getPlayProxy() && !isProxyError) {
			try {
				socketThread.setOnline(true);
				socketThread.setHost(StringUtil.getDomain(url));
				socketThread.myStart();
				String proxyurl = PlayerStringUtil.getProxyUrlByIp("127.0.0.1:11212", url);
				initMediaPlayer();
				mediaPlayer.setDisplay(surfaceHolder);
				mediaPlayer.setDataSource(proxyurl);
				mediaPlayer.prepareAsync();
				return;
			} catch (Exception e) {
				Logger.e(TAG, "proxy error");
			}
		} else {
			// Direct path: when isEncode returns 1, the source is decoded with the device key
			// before the same playUrl is loaded.
			ret = Encode.isEncode(url);
			if(ret == 1){
				ret = Encode.Decodefile(url, KeyUtil.getKeyAndroidId(context));
				Logger.i(TAG, "LoadMedia decodefile ret is ret : " + ret);
			} else {
				Logger.i(TAG, "LoadMedia decodefile ret is isEncode : " + ret);	
			}
		}
		try {
			initMediaPlayer();
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.setDataSource(playUrl);
			// The result arrives later through onPrepared or onError. Exceptions thrown here are
			// only printed.
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 重置播放器状态 */
	@Override
	public void reset() {
		isPlaying = false;
		isReady = false;
		isSeeking = false;
	}

	/** 重试失败后重新请求 */
	@Override
	protected void retryPlay() {
		if (!isProxyError) {
			isProxyError = true;
		}
		// Sets proxy failure and reloads the current playUrl, so the retry goes direct.
		this.LoadMedia(playUrl);
	}

	/** 得到请求链接 */
	@Override
	protected void playOnline(final String url, final String sid) {
		Log.i(TAG, "requestChainUrl url = " + url + " sid = " +sid );
		// With no network it stops loading and reports 4097 without building a URL.
		if (!NetUtil.detectAvailable(context)) {
			stopLoad();
			if (mediaPlayerIListener != null) {
				mediaPlayerIListener.onError(4097);
			}
		} else {
			final String dateStr = DateUtil.getString(new Date());
			// Domain mode plays the chain URL as built. Otherwise an IP lookup runs first.
			if (PlayerPreference.getInstance().readPlayByDomain()) {
				Log.i(TAG,"requestChainUrl readPlayByDomain = true" );
				playUrl = PlayUrlUtil.getOnlineMobileChainUrl(url, sid, "", dateStr);
				DomainUrl = playUrl;
				mediaPrepareOnline(playUrl);
			} else {
				Log.i(TAG, "requestChainUrl readPlayByDomain = fale get ip");
				GetIPRequest getIPRequest = new GetIPRequest(schoolId, //
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								// The response is "ip#fromAct". For example, "A#B" gives ip "A"
								// and fromAct "B", and "A" alone gives an empty fromAct.
								String[] responses = response.split("#");
								if (responses.length > 0) {
									ip = responses[0];
									String fromAct = "";
									if (responses.length > 1) {
										 fromAct = responses[1];
									}
									playUrl = PlayUrlUtil.getOnlineMobileChainUrl(url, sid, fromAct, dateStr);
									DomainUrl = playUrl;
									// DomainUrl keeps the domain form while the request goes to
									// the IP form of the same URL. An empty ip falls back to the
									// domain URL.
									if (StringUtil.isNotNull(ip)) {
										String chainUrl = StringUtil.getIPUrlByDomain(playUrl, ip);
										Logger.i(TAG, "优先请求指定ip，地址" + chainUrl);
										mediaPrepareOnline(chainUrl);
										ip = "";
									} else {
										mediaPrepareOnline(playUrl);
										Logger.i(TAG, "优先请求指定ip，地址" + playUrl);
									}
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								Logger.e(TAG, VolleyErrorHelper.getMessage(error, context) + "获取单个IP失败");
								// If the lookup fails, playback still goes ahead on the domain
								// URL, built without fromAct.
								String chainUrl = PlayUrlUtil.getOnlineMobileChainUrl(url, sid, "", dateStr);
								mediaPrepareOnline(chainUrl);
							}
						});
				// A 3-second timeout with zero retries, so a slow lookup falls back to the error
				// listener quickly.
				getIPRequest.setRetryPolicy(new DefaultRetryPolicy(3000, 0,
						DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
				BaseApplication.getInstance().addToRequestQueue(getIPRequest, TAG);
			}
		}
	}

	/** 得到请求链接 */
	private void mediaPrepareOnline(final String url) {
		// Marks the stream online, clears the play flags and stores the URL. It stops here if the
		// activity is finishing, and reports -1 if the URL is empty.
		isOnline = true;
		reset();
		playUrl = url;
		Log.i(TAG, "mediaPrepareOnline fullUrl = " + playUrl);
		if ((context == null) || context.isFinishing()) {
			return;
		}
		if (StringUtil.isEmpty(url)) {
			if (mediaPlayerIListener != null) {
				mediaPlayerIListener.onError(-1);
			}
			Logger.e(TAG, "播放地址是空的" + url);
			return;
		}
		// 检测网络连同步播放 /////////////////////////////////////////////
		CheckNetState checkNet = new CheckNetState(url) {
			// 网络连联通
			@Override
			protected void onNetConnected() {
				try {
					// Removes any pending message 1 before posting a new one, so only one
					// 25-second timeout is pending at a time.
					timeoutHandler.removeMessages(1);
					timeoutHandler.sendEmptyMessageDelayed(1, 25 * 1000);
					LoadMedia(url);
					Log.i(TAG, "mediaPrepareOnline CheckNetSuccess url = " + url);
				} catch (Exception e) {
					Logger.e(TAG, e.toString());
					e.printStackTrace();
				}
			}

			// 网络不好
			@Override
			protected void onNetDisconnected() {
				Log.i(TAG, "mediaPrepareOnline CheckNetFail url = " + url);
				// Acts only before the player is prepared. With ipIndex above 0 and an IP list,
				// running past the list ends loading with 4100. For example, "A#B" with ipIndex 2
				// stops here, and any other case calls retryPlay.
				if (!isReady()) {
					if (ipIndex > 0 && StringUtil.isNotNull(IPs)) {
						String[] ips = IPs.split("#");
						if (ipIndex >= ips.length) {
							stopLoad();
							if (mediaPlayerIListener!=null) {
								mediaPlayerIListener.onError(4100);
							}
						} else {
							retryPlay();
						}
					} else {
						retryPlay();
					}
				}
			}
		};

		// Makes the volume keys adjust the music stream that the video plays on.
		context.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}
}
