/*
 * Base screen for media playback: subclasses supply the layout and views and handle each button,
 * seek, surface, network and headset callback, while this class wires them together. onCreate runs
 * setContentView, getBundle, findViews, initViews and setListeners in that order, then registers
 * the headset and connectivity receivers and records whether the system brightness mode is
 * automatic. Touches on the surface view become seek, brightness or volume gestures, or single and
 * double taps that are told apart by a delayed runnable. mHandler posts the delayed hiding of the
 * toolbar and lock button. A wake lock is held from onResume to onPause, and onDestroy unregisters
 * the receivers, restores automatic brightness and releases the player.
 */
package com.obdera.baseplayer;

import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obdera.baseplayer.listener.ConnectNetReceiver;
import com.obdera.baseplayer.listener.HeadPhonePlugReceiver;
import com.obdera.baseplayer.listener.INetStateListener;
import com.obdera.baseplayer.listener.IPlugListener;
import com.obdera.baseplayer.listener.PhoneCallListener;
import com.obdera.baseplayer.listener.ShakeListener;
import com.obdera.baseplayer.utils.Animation;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.baseui.activity.BaseFragmentActivity;
import com.obdera.framework.log.Logger;
import com.obdera.framework.utils.BaseConfig;

import java.io.File;
import java.io.IOException;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 播放界面基类<br>
 * 子类需初始化基类中的view。<br>
 */
public abstract class BasePlayerFragmentActivity extends BaseFragmentActivity implements SurfaceHolder.Callback {

	/**
	 * Tag passed to Logger by the lifecycle, surface and dialog methods.
	 */
	private String TAG = "BasePlayerActivity";

	/** 是否有网络 */
	protected boolean mHasNet = true;

	/** 显示控制栏 */
	protected boolean mIsShowingTool = true;

	/** 是否正在拖动Seekbar */
	protected boolean mIsSeeking = false;

	/** 是否音量是否在调节 手势滑动 */
	protected boolean mIsVolume = false;

	/** 播放器 */
	protected BasePlayer player;

	/**
	 * Created on first use in onVolumeSlide, together with mMaxVolume for the music stream.
	 */
	protected AudioManager mAudioManager;

	/**
	 * If a subclass assigns this in findViews, setListeners attaches the gesture listener and
	 * registers this activity as the holder callback.
	 */
	protected SurfaceView surfaceView;

	protected SurfaceHolder surfaceHolder;

	/**
	 * Set to this at the very start of onCreate, before any subclass hook runs, so dialogs,
	 * gestures and shake handling can use it.
	 */
	protected Activity mContext;

	/** 声音默认 */
	protected int mVolume = -1;

	/** 最大声音 */
	protected int mMaxVolume;

	/** 当前亮度 */
	protected float mBrightness = -1f;

	/** 是够自动亮度 */
	protected boolean isAutoBright = false;

	/** 上一个点移动的坐标 */
	protected float x = 0;

	/** 上一个点移动的坐标 */
	protected float y = 0;

	/** 是否监听音量 */
	protected boolean enableSetVolume = true;

	/** 是否监听亮度 */
	protected boolean enableSetBright = true;

	/** 是否监听拖动进度 */
	protected boolean enableSetSeek = true;

	/** 是否是视频播放 */
	protected boolean misVideoView = true;

	/** 是否支持耳机插拔 */
	protected boolean misSupportPlugin = true;
	
	/** 锁屏按钮是否显示 */
	protected boolean lockIsShow = false;
	/** 标识横竖屏 */
	protected boolean isPortrait = false;
	
	/**速率*/
	protected int speed = 1;
	
	/**
	 * Loaded in onCreate from the BaseConfig singleton; not read in this class, so it is left for
	 * subclasses.
	 */
	protected Properties property;

	/**
	 * While true, onTouch ignores all gestures and only re-shows the lock image for a while.
	 */
	protected boolean isLock = false;
	/** 工具栏延迟消失的时间 */
	public static final int TOOLBAR_DELAYED_TIME = 10 * 1000;

	/** 隐藏状态需要有各种动画 */
	protected Animation animation;

	/** 标题 */
	protected TextView titleTextView;

	/** 上一个 */
	protected View previousButton;
	
	/**
	 * Called first in onCreate, before findViews, so the layout exists when views are looked up.
	 */
	@Override
	protected abstract void setContentView();

	/**
	 * Must assign the protected view fields; setListeners skips any that are still null.
	 */
	@Override
	protected abstract void findViews();

	/** 下一个 */
	protected View nextButton;

	/** 播放按钮 */
	protected View playButton;

	/** 工具栏隐藏时显示的seekbar */
	protected SeekBar bottomSeekbar;

	/** 播放拖动条 */
	protected SeekBar trackSeekbar;

	/** 进度的框 */
	protected TextView progressTextView;

	/** 框底下的工具条 */
	protected ViewGroup bottomLayout;

	/** 横排 */
	protected ViewGroup topLayout;
	
	protected  ViewGroup paperView;
	
	/**
	 * Wired in setListeners to backButtonClick when non-null.
	 */
	protected View backButton;
	
	/**锁屏按钮*/
	protected ImageView imageLock;
	
	/**显示工具栏按钮*/
	protected View showToolButton;
	/**竖排*/
	protected ViewGroup rightLayout;
	
	/**
	 * Wired in setListeners to speedButtonClick when non-null.
	 */
	protected View speedButton;

	/**
	 * showControlBar and hideControlBar do nothing while this is null, and onDestroy stops
	 * loading, releases and clears it.
	 */
	public void setPlayer(BasePlayer player) {
		this.player = player;
	}

	public boolean ismHasNet() {
		return mHasNet;
	}

	public boolean ismIsShowingTool() {
		return mIsShowingTool;
	}

	public boolean ismIsSeeking() {
		return mIsSeeking;
	}

	public boolean ismIsVolume() {
		return mIsVolume;
	}

	public boolean isMisSupportPlugin() {
		return misSupportPlugin;
	}

	public void setMisSupportPlugin(boolean misSupportPlugin) {
		this.misSupportPlugin = misSupportPlugin;
	}

	public boolean isLock() {
		return isLock;
	}

	public void setLock(boolean isLock) {
		this.isLock = isLock;
	}

	/**
	 * Forwards connectivity receiver callbacks to the abstract netConnected and netDisconnected;
	 * it is attached in registerNetStateReceiver.
	 */
	private INetStateListener netStateListener = new INetStateListener() {

		@Override
		public void connected() {
			netConnected();
		}

		@Override
		public void disconnected() {
			netDisconnected();
		}
	};

	/**
	 * Forwards headset plug events to plugInPhone and plugOutPhone; it is attached in
	 * registerPhoneReceiver.
	 */
	private IPlugListener plugInListener = new IPlugListener() {

		@Override
		public void plugIn() {
			plugInPhone();
		}

		@Override
		public void plugOut() {
			plugOutPhone();
		}
	};

	/** 保持屏幕常亮 */
	protected PowerManager.WakeLock wakeLock;

	protected KeyguardManager.KeyguardLock keyManager;

	protected TelephonyManager telManager;

	/**
	 * Not assigned in this class; onDestroy detaches its listener and drops it if a subclass set
	 * it.
	 */
	private PhoneCallListener phoneCall;

	protected HeadPhonePlugReceiver mPhoneReceiver;

	protected ConnectNetReceiver mConnectNetReceiver;

	/**
	 * Created only by addShakeListener and stopped in onDestroy.
	 */
	ShakeListener shakeListener;

	/**
	 * Set in onCreate and used for every brightness mode and level read.
	 */
	ContentResolver resolver;

	/**
	 * Built once by showProgressDialog and reused on each later show.
	 */
	protected Dialog progressDialog;

	/**
	 * Reset to None on ACTION_DOWN, set by whichever gesture branch acted during ACTION_MOVE, and
	 * handed to TouchMoveOff on ACTION_UP.
	 */
	private TouchType touchType;

	public void setAnimation(Animation animation) {
		this.animation = animation;
	}

	/**
	 * Kind of drag the current gesture turned into; getValues exposes a fixed integer code for
	 * each kind.
	 */
	public enum TouchType {
		None(0), VolumeTouch(1), BrightTouch(2), SpeedTouch(3);

		private int values;

		private TouchType(int values) {
			this.values = values;
		}

		public int getValues() {
			return values;
		}

	}

	// 广播接收器的注册与注销
	private void unregisterNetStateReceiver() {
		// Called from onDestroy to pair with the registration made in onCreate.
		unregisterReceiver(mConnectNetReceiver);
	}

	private void unregisterPhoneReceiver() {
		unregisterReceiver(mPhoneReceiver);
		// Detaching the listener after unregistering keeps the receiver from calling back into a
		// destroyed activity.
		mPhoneReceiver.setPlugListenr(null);
	}

	/**
	 * Registers for headset plug broadcasts; a new receiver is built on each call, so calling it
	 * again without unregistering leaves the old one registered.
	 */
	protected void registerPhoneReceiver() {
		mPhoneReceiver = new HeadPhonePlugReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.HEADSET_PLUG");
		registerReceiver(mPhoneReceiver, filter);
		mPhoneReceiver.setPlugListenr(plugInListener);
	}

	/**
	 * Registers for connectivity change broadcasts and routes them through netStateListener.
	 */
	protected void registerNetStateReceiver() {
		mConnectNetReceiver = new ConnectNetReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(mConnectNetReceiver, filter);
		mConnectNetReceiver.setNetStateListener(netStateListener);
	}

	/**
	 * Not called from onCreate, so shake handling is opt-in for callers; onDestroy stops it if it
	 * was started.
	 */
	public void addShakeListener() {
		shakeListener = ShakeListener.newInstance(mContext);
		shakeListener.setOnShakeListener(onShakeListener);
		shakeListener.start();
	}

	/**
	 * A right shake requests reverse landscape and a left shake requests landscape, each only when
	 * that orientation is not already the requested one.
	 */
	ShakeListener.OnShakeListener onShakeListener = new ShakeListener.OnShakeListener() {

		@Override
		public void onShakeRight() {
			if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				File file = new File("");
				try {
					file.getCanonicalPath();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onShakeLeft() {
			if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}
	};

	/**
	 * The order matters: findViews must run before initViews and setListeners, because both read
	 * the view fields it fills.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.i(TAG, "onCreate");

		mContext = this;
		setContentView();
		// Keeps the screen on while this window is visible, in addition to the wake lock held
		// between onResume and onPause.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// A failure here, such as a ClassCastException when the application is not a
		// BaseApplication, is only logged and does not stop creation.
		try {
			((BaseApplication) getApplication()).getActivityManager().pushActivity(this);
		} catch (Exception e) {
			Logger.e(TAG, e.toString());
		}
		property = BaseConfig.getInstance().getConfig();
		getBundle();
		findViews();
		initViews();
		setListeners();

		registerPhoneReceiver();
		registerNetStateReceiver();
		resolver = mContext.getContentResolver();
		// Records the brightness mode at creation so that onDestroy can switch automatic
		// brightness back on after onBrightSlide set it to manual.
		isAutoBright = isAutoBrightness(resolver);
	}

	protected abstract void getBundle();

	protected abstract void initViews();

	/**
	 * 有网
	 */
	protected abstract void netConnected();

	/**
	 * 断网
	 */
	protected abstract void netDisconnected();

	protected abstract void plugInPhone();

	protected abstract void plugOutPhone();

	@Override
	protected void setListeners() {

		if (playButton != null) {
			playButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					playButtonClick();
				}
			});
		}
		if (previousButton != null) {
			previousButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					previousButtonClick();
				}
			});
		}

		if (nextButton != null) {
			nextButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					nextButtonClick();
				}
			});
		}

		if (trackSeekbar != null) {
			trackSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					StopTrackingTouch(seekBar);
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					StartTrackingTouch(seekBar);
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					ProgressChanged(seekBar, progress, fromUser);
				}
			});

		}
		if (backButton != null) {
			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					backButtonClick();
				}
			});
		}
		if(speedButton!=null){
			speedButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					speedButtonClick();
				}
			});
		}

		// The holder is captured here, so surfaceHolder stays null when no surface view was found.
		if (surfaceView != null) {
			surfaceHolder = surfaceView.getHolder();
			surfaceView.setOnTouchListener(onTouchListener);
			surfaceHolder.addCallback(this);
		}
		// Built when at least one of the three bars exists, replacing any animation passed earlier
		// to setAnimation.
		if (topLayout != null || bottomLayout != null || rightLayout != null) {
			animation = new Animation();
			animation.setScreenState(isPortrait);
			animation.registerListener(topLayout, bottomLayout, rightLayout);
		}
	}
	/**倍速按钮点击*/
	protected abstract void speedButtonClick();
	
	protected abstract void playButtonClick();

	protected abstract void previousButtonClick();

	protected abstract void nextButtonClick();

	protected abstract void backButtonClick();

	protected abstract void StopTrackingTouch(SeekBar seekBar);

	protected abstract void StartTrackingTouch(SeekBar seekBar);

	protected abstract void ProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Logger.i(TAG, newConfig.toString());
	}

	@Override
	protected void onStart() {
		super.onStart();
		Logger.i(TAG, "onStart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with releaseWakeLock in onPause, so the lock is held only while the activity is
		// in the foreground.
		acquireWakeLock();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Dismisses any loading dialog before the activity leaves the foreground.
		hideProgressDialog();
		releaseWakeLock();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Logger.i(TAG, "surfaceChanged..........");
		onsurfaceChanged(holder, format, width, height);
	}

	protected abstract void onsurfaceChanged(SurfaceHolder holder, int format, int width, int height);

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Logger.i(TAG, "surfaceCreated..........");
		onsurfaceCreated(holder);
	}

	protected abstract void onsurfaceCreated(SurfaceHolder holder);

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Logger.i(TAG, "surfaceDestroyed..........");

		onsurfaceDestroyed(holder);
	}

	protected abstract void onsurfaceDestroyed(SurfaceHolder holder);

	/**
	 * Releases any earlier lock first so that repeated resumes never leave a second lock held; the
	 * new lock is tagged with the local class name.
	 */
	private void acquireWakeLock() {
		Logger.i("", "屏幕唤醒打开");
		if (wakeLock != null)
			wakeLock.release();
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, getLocalClassName());
		wakeLock.acquire();
	}

	/**
	 * Clearing the field makes the second call, from onDestroy after onPause, do nothing.
	 */
	private void releaseWakeLock() {
		Logger.i("", "屏幕唤醒关闭");
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterPhoneReceiver();
		unregisterNetStateReceiver();
		releaseWakeLock();
		hideProgressDialog();
		// Restores automatic brightness only if it was on when the activity was created.
		if (isAutoBright) {
			startAutoBrightness(mContext);
		}
		if (phoneCall != null) {
			phoneCall.setPlugListenr(null);
			phoneCall = null;
		}
		if (shakeListener != null) {
			shakeListener.stop();
		}
		if (player != null) {
			player.stopLoad();

			player.release();
			player = null;
		}
		// Drops pending hide messages and tap runnables so none of them run after destroy.
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		mHandler = null;
		player = null;
		telManager = null;
		keyManager = null;
		mPhoneReceiver = null;
	}

	/**
	 * The message is used only when the dialog is first built, so later calls show the same dialog
	 * with its first text.
	 */
	protected void showProgressDialog(String msg) {
		Logger.d(TAG, "showProgressDialog-----" + msg);
		try {
			if (progressDialog == null) {
				progressDialog = MyDialog.createLoadingDialog(mContext, msg);
				progressDialog.setCancelable(false);
				progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						// Back finishes the whole activity; returning false leaves the key
						// unconsumed, and the dialog is not cancelable.
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							mContext.finish();
						}
						return false;
					}
				});
			}

			// Shows the dialog only while the activity is not finishing and the dialog is not
			// already showing.
			if (mContext != null && !mContext.isFinishing() && !progressDialog.isShowing()) {
				progressDialog.show();
			}
		} catch (Exception e) {
			Logger.e(TAG, e.toString());
		}
	}

	/**
	 * The instance is kept after dismissal so showProgressDialog can reuse it.
	 */
	protected void hideProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog.cancel();
		}
	}

	/**
	 * Turns touches on the surface view into seek, brightness and volume drags, or into single and
	 * double taps.
	 */
	public View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		// Time of the latest tap; a pending runnable acts only if no newer tap has come since.
		private long lastTouchTime = 0;
		// Taps counted since the last decision; reset to 0 after each decision.
		private AtomicInteger touchCount = new AtomicInteger(0);
		private Runnable mRun = null;

		// Cancels a pending tap decision so that only the newest runnable can act.
		public void removeCallback() {
			if (mRun != null && mHandler != null) {
				mHandler.removeCallbacks(mRun);
				mRun = null;
			}
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The screen size is used to turn drag distances into fractions of the width or
			// height.
			WindowManager wm = mContext.getWindowManager();
			int w = wm.getDefaultDisplay().getWidth();
			int h = wm.getDefaultDisplay().getHeight();
			if (!isLock) {
				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					x = event.getX();
					y = event.getY();
					touchType = TouchType.None;
					mVolume = -1;
					break;
				case MotionEvent.ACTION_MOVE:
					// dy is positive for an upward drag, because y grows downward on screen.
					final float dx = event.getX() - x;
					final float dy = y - event.getY();

					float absX = Math.abs(dx);
					float absY = Math.abs(dy);
					if (absX > absY) {
						// 音量、亮度时不许操作seekBar
						if (Math.abs(y) < h * 2.0 / 3.0 && !mIsVolume) {
							// A horizontal drag counts as seeking only past 20 px and only if it
							// started in the upper two thirds; with h = 1080 it must start above y
							// = 720.
							if (absX > 20) {
								mIsSeeking = true;
								if (enableSetSeek) {
									touchType = TouchType.SpeedTouch;
									// The offset is passed as a fraction of the width: dx = 270 on
									// a 1080 px screen gives 0.25.
									speedOn(dx / w);
								}
							}
						}
					} else if (absX < absY) {
						// 在进度拖动时啊不允许操作亮度、音量
						if (!mIsSeeking) {
							// A vertical drag needs more than 20 px; the left half of the screen
							// sets brightness and the right half sets volume, each as dy divided
							// by the height.
							if (absY > 20) {

								mIsVolume = true;
								if (x < w / 2) {
									if (enableSetBright) {
										touchType = TouchType.BrightTouch;
										onBrightSlide(dy / h);
									}
								} else {
									if (enableSetVolume) {
										touchType = TouchType.VolumeTouch;
										onVolumeSlide(dy / h);
									}
								}
							}
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					// A release within 5 px of the press point on both axes counts as a tap.
					if ((Math.abs(x - event.getX()) < 5 && Math.abs(y - event.getY()) < 5)) {

						// Each tap reschedules the decision 500 ms later. Two taps within that
						// time toggle play state; one tap, or three or more, toggles the control
						// bar.
						final long now = lastTouchTime = System.currentTimeMillis();
						touchCount.incrementAndGet();
						removeCallback();
						mRun = new Runnable() {
							@Override
							public void run() {
								if (now == lastTouchTime) {
									if (touchCount.get() == 2) {
										togglePlayState();
									} else {
										mIsSeeking = false;
										toggleControlBar();
									}
									touchCount.set(0);
								}
							}
						};
						mHandler.postDelayed(mRun, 500);
					}
					// Runs on every release, including taps, for which touchType is None.
					TouchMoveOff(touchType);
					mIsSeeking = false;
					mIsVolume = false;
					break;
				}
			} else {
				// While locked, only landscape re-shows the lock image, and it is hidden again
				// after TOOLBAR_DELAYED_TIME (10 s) unless lockIsShow is set.
				if (imageLock != null && !isPortrait) {
					imageLock.setVisibility(View.VISIBLE);
					mHandler.removeMessages(PLAYER_HIDE_LOCKBUTTON);
					mHandler.sendEmptyMessageDelayed(PLAYER_HIDE_LOCKBUTTON, TOOLBAR_DELAYED_TIME);
				}

			}

			// Always consumes the event, so the surface view gets every later event of the
			// gesture.
			return true;
		}
	};

	protected abstract void TouchMoveOff(TouchType touchType);

	protected abstract void speedOn(float value);

	protected abstract void togglePlayState();

	protected void toggleControlBar() {

		if (mIsShowingTool) {
			hideControlBar();
		} else {
			showControlBar();
		}
	}

	/**
	 * Does nothing without a player or while the bar is already shown; it hides the small bottom
	 * seekbar and restarts the 10 s auto-hide timer.
	 */
	protected void showControlBar() {

		if (player == null) {
			return;
		}
		if (!mIsShowingTool) {
			mIsShowingTool = true;

			if (animation != null) {
				animation.show();
			}
			if (imageLock != null && !isPortrait) {
				imageLock.setVisibility(View.VISIBLE);
			}
			if (bottomSeekbar != null) {
				bottomSeekbar.setVisibility(View.GONE);
			}
			mHandler.removeMessages(PLAYER_HIDE_TOOLBAR);
			mHandler.sendEmptyMessageDelayed(PLAYER_HIDE_TOOLBAR, TOOLBAR_DELAYED_TIME);
		}
	}

	/**
	 * Refuses to hide while the player reports seeking. The lock image stays visible if lockIsShow
	 * is set, and in landscape the bottom seekbar is made visible 500 ms later through
	 * PLAYER_HIDE_SEEKBAR.
	 */
	protected void hideControlBar() {

		if (player == null) {
			return;
		}
		if (mIsShowingTool) {
			if (player.isSeeking()) {
				return;
			}
			mIsShowingTool = false;

			if (animation != null) {
				animation.hide();
			}
			if(!lockIsShow){
				if (imageLock != null) {
					imageLock.setVisibility(View.GONE);
				}
			}
			if (bottomSeekbar != null && !isPortrait) {
				mHandler.removeMessages(PLAYER_HIDE_SEEKBAR);
				mHandler.sendEmptyMessageDelayed(PLAYER_HIDE_SEEKBAR, 500);
			}
		}
	}

	/**
	 * The new volume is the cached starting volume plus percent times the maximum, truncated and
	 * then clamped. With max 15 and start 7, percent 0.4 gives 6 + 7 = 13, and percent -0.6 gives
	 * -9 + 7 = -2, which is clamped to 0.
	 */
	public void onVolumeSlide(float percent) {

		if (mAudioManager == null) {
			mAudioManager = (AudioManager) mContext.getSystemService(AUDIO_SERVICE);

			mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		}

		// The starting volume is read from the system only while mVolume is still -1. Later moves
		// of the same gesture offset from this cached value; ACTION_DOWN resets it.
		if (mVolume == -1) {
			mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (mVolume < 0) {
				mVolume = 0;
			}
		}
		int index = (int) (percent * mMaxVolume) + mVolume;
		if (index > mMaxVolume) {
			index = mMaxVolume;
		} else if (index < 0) {
			index = 0;
		}
		// Flags 0 apply the volume without showing the system volume UI.
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);

		VolumeSlide(index, mMaxVolume);
	}

	protected abstract void VolumeSlide(int index, int maxIndex);

	/**
	 * Reads the system brightness (default 200) on every move and adds percent to it. Because only
	 * the window value changes, each move offsets from the system level, not from the last window
	 * value. With a system level of 128 and percent 0.25, 0.502 + 0.25 = 0.752 is reported as
	 * BrightSlide(11, 15).
	 */
	public void onBrightSlide(float percent) {
		if (isAutoBright) {
			if (isAutoBrightness(resolver)) {
				stopAutoBrightness(mContext);
			}
		}
		WindowManager.LayoutParams lp = getWindow().getAttributes();

		try {
			// 获取屏幕亮度值
			mBrightness = android.provider.Settings.System.getInt(resolver, android.provider.Settings.System.SCREEN_BRIGHTNESS, 200);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d("slide", "percent is " + percent + "____" + mBrightness);
		lp.screenBrightness = mBrightness / 255.0f + percent;
		if (lp.screenBrightness > 1) {
			lp.screenBrightness = 1;
		}
		// The lower clamp keeps the window from going fully dark or back to a value of 0.
		if (lp.screenBrightness < 0.005) {
			lp.screenBrightness = (float) 0.005;
		}
		getWindow().setAttributes(lp);

		BrightSlide((int) (lp.screenBrightness * 15), 15);
	}

	protected abstract void BrightSlide(int cur, int max);

	public static void stopAutoBrightness(Activity activity) {

		Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);

	}

	public static void startAutoBrightness(Activity activity) {

		Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);

	}

	/**
	 * Returns false when the brightness mode setting is missing.
	 */
	public static boolean isAutoBrightness(ContentResolver resolver) {
		boolean automicBrightness = false;
		try {
			automicBrightness = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return automicBrightness;
	}

	/**
	 * Message codes for mHandler; only the three hide codes are handled there.
	 */
	public static final int PLAYER_HIDE_TOOLBAR = 0x20000;
	
	public static final int PLAYER_HIDE_LOCKBUTTON = 0x20004;
	
	public static final int PLAYER_HIDE_SEEKBAR=0x20005;

	public static final int PALYER_UPDATE_BUTTON_PAUSE = 0x20001;

	public static final int LOGIN_SUCCEED_TO_PLAYER = 0x20003;

	public static final int PLAYER_TO_LOGIN = 0x20002;

	protected boolean whetherLock = false;

	/**
	 * Created with no Looper argument, so it is bound to the thread that constructs the activity.
	 */
	protected Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			
			case PLAYER_HIDE_TOOLBAR:
				hideControlBar();
				break;
			
			case PLAYER_HIDE_LOCKBUTTON:
				if(!lockIsShow){
					if (imageLock != null) {
						imageLock.setVisibility(View.GONE);
					}
				}
				break;
			case PLAYER_HIDE_SEEKBAR:
				// Shows the thin bottom seekbar once the toolbar has been hidden in landscape.
				bottomSeekbar.setVisibility(View.VISIBLE);
				break;

			}
			super.handleMessage(msg);
		}

	};

	public boolean isWhetherLock() {
		return whetherLock;
	}

	
	public void setWhetherLock(boolean whetherLock) {
		this.whetherLock = whetherLock;
	}
	
	/**
	 * When true, the lock image stays visible both when the toolbar hides and when the lock
	 * timeout fires.
	 */
	public boolean isLockIsShow() {
		return lockIsShow;
	}

	
	public void setLockIsShow(boolean lockIsShow) {
		this.lockIsShow = lockIsShow;
	}
	
}
