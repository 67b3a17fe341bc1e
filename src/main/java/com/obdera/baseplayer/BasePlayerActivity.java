/*
 * Abstract base for a full-screen video player activity: it manages the window, gestures, system
 * receivers and the wake lock, and subclasses supply the views and react through the abstract
 * hooks. onCreate keeps the screen on and sets fullscreen, then calls the subclass's
 * setContentView, getBundle, findViews and initViews. setListeners then wires every view that was
 * found so that it forwards to those hooks. Touches on the surface share the state x, y,
 * touchType, mIsSeeking and mIsVolume across one gesture. A tap toggles the tool panels, a
 * horizontal drag calls speedOn, and a vertical drag changes brightness on the left half or volume
 * on the right. mHandler hides the panels and the lock icon after a delay, onResume and onPause
 * hold and drop a wake lock, and onDestroy unregisters receivers, restores automatic brightness
 * and releases the player.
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
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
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
import com.obdera.framework.log.Logger;
import com.obdera.framework.utils.BaseConfig;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

/**
 * 播放器基类
 */
public abstract class BasePlayerActivity extends Activity implements
        SurfaceHolder.Callback {
    /**
     * Log tag passed to Logger for the lifecycle and surface messages.
     */
    private String TAG = "BasePlayerActivity";
    /**播放器实例*/
    protected BasePlayer player;
    /**属性文件*/
    protected Properties property;
    /** 播放器界面上下文 */
    protected Activity mContext;
    /** 播放器主界面 */
    protected SurfaceView surfaceView;
    /** 进度条 */
    protected SeekBar trackSeekbar;
    /** 标题 */
    protected TextView titleTextView;
    /**进度条提示框*/
    protected TextView progressTextView;
    /**加载中提示框*/
    protected Dialog progressDialog;
    /** 上一集按钮 */
    protected View previousButton;
    /** 播放暂停按钮 */
    protected View playButton;
    /** 下一集按钮 */
    protected View nextButton;
    /** 后退按钮 */
    protected View backButton;
    /** 展开缩小按钮 */
    protected View showToolButton;
    /**倍速按钮*/
    protected View speedButton;
    /** 上半部分容器 */
    protected ViewGroup topLayout;
    /** 底部容器 */
    protected ViewGroup bottomLayout;
    /** 右侧容器 */
    protected ViewGroup rightLayout;
    /** 遮罩层容器 */
    protected ViewGroup paperView;
    /** 初始后隐藏播放器工具条的时间 */
    public static final int TOOLBAR_DELAYED_TIME = 10 * 1000;
    /** 更新暂停按钮 */
    public static final int PALYER_UPDATE_BUTTON_PAUSE = 0x20001;
    /** 隐藏播放器控件 PLAYER_HIDE_TOOLBAR */
    public static final int PLAYER_HIDE_TOOLBAR = 0x20000;
    /** 跳转到登录界面 */
    public static final int PLAYER_TO_LOGIN = 0x20002;
    /** 登录成功之后，再返回到播放器 */
    public static final int LOGIN_SUCCEED_TO_PLAYER = 0x20003;
    /** 隐藏锁按钮 */
    public static final int PLAYER_HIDE_LOCKBUTTON = 0x20004;
    /** 是否有网络 */
    protected boolean mHasNet = true;
    /** 是否是显示播放器工具栏 */
    protected boolean mIsShowingTool = true;
    /** 标识是否是用户在主动拖动进度条 */
    protected boolean mIsSeeking = false;
    /** 标识是否是用户在主动调节音量 */
    protected boolean mIsVolume = false;
    /**手机声音相关*/
    /** 音频管理器 */
    protected AudioManager mAudioManager;
    /** 最大声音 */
    protected int mMaxVolume;
    /** 当前声音 */
    protected int mVolume = -1;
    /** 当前亮度 */
    protected float mBrightness = -1f;
    /** headPhone的广播接收器 */
    protected HeadPhonePlugReceiver mPhoneReceiver;
    /** 连接网络的广播接收器 */
    protected ConnectNetReceiver mConnectNetReceiver;
    /**
     * 进入播放器时是否开启了自动亮度
     */
    protected boolean isAutoBright = false;
    /** SurfaceView的holder */
    protected SurfaceHolder surfaceHolder;
    /** 点击的x轴位置 */
    protected float x = 0.0f;
    /** 点击的y轴位置 */
    protected float y = 0.0f;
    /**音量,声音调节标识*/
    /** enableSetVolume 控制音量过程的开关 */
    protected boolean enableSetVolume = true;
    /**enableSetBright 控制亮度过程的开关 */
    protected boolean enableSetBright = true;
    /** enableSetSeek 控制快进过程的开关 */
    protected boolean enableSetSeek = true;
    /** misVideo是不是Video播放器 */
    protected boolean misVideoView = true;
    /**
     * Only read and written through its getter and setter in this class.
     */
    protected boolean misSupportPlugin = true;
    /**锁按钮*/
    protected ImageView imageLock;
    /**是否显示锁按钮*/
    protected boolean lockIsShow = false;
    /**倍速 1*/
    protected int speed = 1;
    /**动画类*/
    protected Animation animation;
    /** 是否屏幕锁定 */
    protected boolean isLock=false;
    protected TelephonyManager telManager;
    protected KeyguardManager.KeyguardLock keyManager;

    /**
     * Kind of gesture the current touch turned into; it is passed to TouchMoveOff when the finger
     * lifts. None means a tap or a move too small to count.
     */
    public enum TouchType {
        None(0),
        VolumeTouch(1),
        BrightTouch(2),
        SpeedTouch(3);

        private int values;

        TouchType(int values) {
            this.values = values;
        }

        public int getValues() {
            return values;
        }
    }

    /** 当前类型 */
    private TouchType touchType;

    /**
     * Most checks here test player for null, so panels only show or hide once a subclass has set
     * it.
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

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    /**
     * Called first in onCreate, before the fullscreen flag and before getBundle, so it must
     * inflate the layout.
     */
    protected abstract void setContentView();

    /**
     * Called before findViews; if it finishes the activity, views and listeners are never set up,
     * but both receivers are still registered.
     */
    protected abstract void getBundle();

    protected abstract void backButtonClick();

    protected abstract void speedButtonClick();

    /**
     * 点击下一集
     */
    protected abstract void nextButtonClick();

    /**
     * 点击播放还是暂停
     */
    protected abstract void playButtonClick();

    /**
     * Surface创建完成
     */
    protected abstract void onsurfaceCreated(SurfaceHolder holder);

    /**
     * Forwarded from surfaceChanged after logging.
     */
    protected abstract void onsurfaceChanged(SurfaceHolder holder, int format,
                                             int width, int height);

    protected abstract void onsurfaceDestroyed(SurfaceHolder holder);

    /**
     * 找各种View
     */
    protected abstract void findViews();

    /**
     * 初始化各种View
     */
    protected abstract void initViews();

    /**
     * 点击了上一集
     */
    protected abstract void previousButtonClick();

    /**
     * 拖动了滚动条 onStartTrackingTouch
     */
    protected abstract void StartTrackingTouch(SeekBar seekBar);

    /**
     * 拖动了滚动条 onStopTrackingTouch
     */
    protected abstract void StopTrackingTouch(SeekBar seekBar);

    /**
     * Receives every progress change, including ones set by code with fromUser false.
     */
    protected abstract void ProgressChanged(SeekBar seekBar, int progress,
                                            boolean fromUser);

    /**
     * Called after the music stream volume is set, with volume already clamped to 0..maxVolume.
     */
    protected abstract void VolumeSlide(int volume, int maxVolume);

    /**
     * Called with the window brightness on a 0..15 scale; maxBright is always 15 from
     * onBrightSlide.
     */
    protected abstract void BrightSlide(int bright, int maxBright);

    /**
     * 网络连接好了
     */
    protected abstract void netConnected();

    /**
     * 网络断开了
     */
    protected abstract void netDisconnected();

    /**
     * 插入耳机
     */
    protected abstract void plugInPhone();

    /**
     * 拔出耳机
     */
    protected abstract void plugOutPhone();

    /**
     * 触摸抬起，结束当前的滑动操作
     */
    protected abstract void TouchMoveOff(
            TouchType cuttentTouch);
    /**
     * 设置播放器速度
     * ratio
     */
    protected abstract void speedOn(float ratio);

    /**
     * 注销网络的广播接收者
     */
    private void unregisterNetStateReceiver() {
        // Assumes registerNetStateReceiver ran, which onCreate always does.
        this.unregisterReceiver(mConnectNetReceiver);
    }

    /**
     * Unregisters first, then detaches the listener so that a late callback cannot reach this
     * activity.
     */
    private void unregisterPhoneReceiver() {
        this.unregisterReceiver(mPhoneReceiver);
        mPhoneReceiver.setPlugListenr(null);
    }

    /**
     * 注册HeadPhone的广播接受者
     */
    protected void registerPhoneReceiver() {
        // A new receiver is built on each call; the listener is attached right after registering.
        mPhoneReceiver = new HeadPhonePlugReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(android.media.AudioManager.ACTION_HEADSET_PLUG);
        this.registerReceiver(mPhoneReceiver, filter);
        mPhoneReceiver.setPlugListenr(plugInListener);
    }

    /**
     * 注册网络广播接收器
     */
    protected void registerNetStateReceiver() {
        // Listens for connectivity broadcasts; the receiver turns them into connected or
        // disconnected calls on netStateListener.
        mConnectNetReceiver = new ConnectNetReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        this.registerReceiver(mConnectNetReceiver, filter);
        mConnectNetReceiver.setNetStateListener(netStateListener);
    }

    /**
     * 网络状态监听类
     */
    private INetStateListener netStateListener = new INetStateListener() {

        // Forwards receiver callbacks to the subclass hooks netDisconnected and netConnected.
        @Override
        public void disconnected() {
            netDisconnected();
        }

        @Override
        public void connected() {
            netConnected();
        }
    };

    /**
     * headPhone的插入和拨出监听类
     */
    private IPlugListener plugInListener = new IPlugListener() {

        // Forwards headset plug events to plugInPhone and plugOutPhone.
        @Override
        public void plugIn() {
            plugInPhone();
        }

        @Override
        public void plugOut() {
            plugOutPhone();

        }
    };
    /**
     * 来电监听
     */
    private PhoneCallListener phoneCall;
    /**
     * 用于读取亮度设置
     */
    ContentResolver resolver;
    /**
     * Created only by addShakeListener and stopped in onDestroy.
     */
    ShakeListener shakeListener;
    ShakeListener.OnShakeListener onShakeListener = new ShakeListener.OnShakeListener() {
        @Override
        public void onShakeRight() {
            // Requests reverse landscape only if it is not already the requested orientation, so
            // repeated shakes do not re-request the same orientation.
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
            // Switches back to normal landscape, again only when that orientation is not already
            // requested.
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

        }
    };

    /**
     * 增加其他方向旋转的 监听
     */
    public void addShakeListener() {
        // Uses mContext, so it must be called after onCreate has assigned it.
        shakeListener = ShakeListener.newInstance(mContext);
        shakeListener.setOnShakeListener(onShakeListener);
        shakeListener.start();

    }

    /**
     * Only read and written through its getter and setter in this class.
     */
    protected boolean whetherLock = false;

    public boolean isWhetherLock() {
        return whetherLock;
    }

    public void setWhetherLock(boolean whetherLock) {
        this.whetherLock = whetherLock;
    }

    /**
     * 播放器屏幕触摸事件，设置音量亮度可把 同意放在这里处理
     */
    public View.OnTouchListener onTouchListener = new View.OnTouchListener() {

        // Returns true for every event so the surface keeps getting the MOVE and UP events of the
        // gesture that began with DOWN.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // 获取屏幕的宽度和高度
            Display display = mContext.getWindowManager().getDefaultDisplay();
            // Screen size is read on every event; the ratios passed to speedOn, onBrightSlide and
            // onVolumeSlide are fractions of it.
            int screenWidth = display.getWidth();
            int screenHeight = display.getHeight();
            // While locked, gestures are ignored and a touch only shows the lock icon for
            // TOOLBAR_DELAYED_TIME.
            if (!isLock) {// 没有锁住
                switch (event.getAction()) {// 触摸动作
                    case MotionEvent.ACTION_DOWN:// 按下
                        // The touch-down point is the origin for every later MOVE and UP of this
                        // gesture.
                        x = event.getX();
                        y = event.getY();
                        touchType = TouchType.None;
                        // Resetting mVolume to -1 makes onVolumeSlide read the current stream
                        // volume again as the baseline for this gesture.
                        mVolume = -1;
                        break;
                    case MotionEvent.ACTION_UP:// 离开
                        float moveDistanceX = x - event.getX();
                        float moveDistanceY = y - event.getY();
                        // A lift within 5 px of the down point on both axes counts as a tap and
                        // toggles the panels.
                        if (Math.abs(moveDistanceX) < 5
                                && Math.abs(moveDistanceY) < 5) {
                            mIsSeeking = false;
                            toggleControlBar();
                        }
                        // Tells the subclass which gesture ended, then clears both flags so the
                        // next gesture may pick either direction.
                        TouchMoveOff(touchType);
                        mIsSeeking = false;
                        mIsVolume = false;
                        break;
                    case MotionEvent.ACTION_MOVE:// 移动
                        // valueX is positive for a drag to the right, and valueY is positive for a
                        // drag upward, because the screen y axis grows downward.
                        float valueX = event.getX() - x;
                        float valueY = y - event.getY();

                        // 比较滑动的X 轴和 Y 轴的距离
                        if (Math.abs(valueX) > Math.abs(valueY)) { // 根据X轴距离大小 判断快进还是快退
                            // 如果触摸 ActionBar 或者 ToolBar 则不允许快进
                            if (Math.abs(y) < screenHeight * 2.0 / 3) {
                                // mIsVolume blocks seeking once a vertical gesture started; the 20
                                // px threshold ignores jitter. Example: a 480 px drag right on a
                                // 1920 px wide screen calls speedOn(0.25).
                                if (!mIsVolume && Math.abs(valueX) > 20) {
                                    mIsSeeking = true;
                                    if (enableSetSeek) {
                                        touchType = TouchType.SpeedTouch;
                                        speedOn(valueX / screenWidth);
                                    }
                                }
                            }
                        } else if (Math.abs(valueX) < Math.abs(valueY)) { // 根据Y轴距离大小 判断是调整灯光还是声音
                            // 开始播放后 上下滑动改变声音
                            if (!mIsSeeking && Math.abs(valueY) > 20) {
                                mIsVolume = true;
                                // Side is chosen by the touch-down x, not the current x. Example:
                                // on a 1080 px tall screen, a 270 px upward drag on the right half
                                // calls onVolumeSlide(0.25).
                                if (x < screenWidth / 2) { // 屏幕左侧为调节亮度
                                    if (enableSetBright) {
                                        touchType = TouchType.BrightTouch;
                                        onBrightSlide(valueY / screenHeight);
                                    }
                                } else {
                                    if (enableSetVolume) {
                                        touchType = TouchType.VolumeTouch;
                                        onVolumeSlide(valueY / screenHeight);
                                    }
                                }
                            }

                        }
                        break;
                }
            } else {
                if (null != imageLock) {
                    imageLock.setVisibility(View.VISIBLE);
                    mHandler.removeMessages(PLAYER_HIDE_LOCKBUTTON);
                    // Any earlier pending hide is removed first, so the icon stays up for a full
                    // 10 s after the last touch.
                    mHandler.sendEmptyMessageDelayed(PLAYER_HIDE_LOCKBUTTON,
                            TOOLBAR_DELAYED_TIME);
                }

            }
            return true;
        }
    };

    /**
     * 监听内部专用handler
     */
    protected Handler mHandler = new Handler() {
        // The handler is created on the thread that builds the activity, so these messages run on
        // that thread's looper.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // hideControlBar may do nothing here, because it only hides while the player is
                // playing and not seeking.
                case PLAYER_HIDE_TOOLBAR: {
                    hideControlBar();
                }
                break;
                case PLAYER_HIDE_LOCKBUTTON: {
                    // The lock icon stays visible when lockIsShow is set.
                    if (!lockIsShow) {
                        if (null != imageLock) {
                            imageLock.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Receivers and the brightness snapshot are taken even when getBundle finished the activity,
     * so onDestroy always has receivers to unregister.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i(TAG, "onCreate");
        // 保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // mContext must be set before setContentView, because subclass code and later helpers use
        // it.
        mContext = this;
        setContentView();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); // 全屏显示

        // 将本播放器压入栈中，以便随时关闭
        try {
            ((BaseApplication) this.getApplication()).getActivityManager()
                    .pushActivity(this);
        } catch (Exception e) {
            // Failing to push onto the application's activity stack is logged and does not stop
            // startup; for example, the cast fails if the application is not a BaseApplication.
            Logger.e(TAG, e.toString());
        }
        // Loads the shared configuration before getBundle so the subclass can read it there.
        property = BaseConfig.getInstance().getConfig();
        getBundle();
        // getBundle may close the screen (no data); finish() does not stop onCreate.
        if (!isFinishing()) {
            findViews();
            initViews();
            setListeners();
        }
        // 注册HeadPhone的广播接收
        registerPhoneReceiver();
        // 注册网络状态获取
        registerNetStateReceiver();
        // 记录是否开启了自动亮度
        resolver = mContext.getContentResolver();
        // Records whether automatic brightness was on at entry; onBrightSlide turns it off and
        // onDestroy turns it back on only if this was true.
        isAutoBright = isAutoBrightness(resolver);
    }

    /**
     * 给 各个View 注册监听
     */
    protected void setListeners() {
        // Each listener is attached only when findViews set the view, so a subclass may leave any
        // of these null.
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
        // Every seek bar callback is forwarded unchanged to the matching abstract hook.
        if (trackSeekbar != null) {
            trackSeekbar
                    .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            StopTrackingTouch(seekBar);
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                            StartTrackingTouch(seekBar);
                        }

                        @Override
                        public void onProgressChanged(SeekBar seekBar,
                                                      int progress, boolean fromUser) {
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
        if (speedButton != null) {
            speedButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    speedButtonClick();
                }
            });
        }
        // 获取SurfaceView

        if (surfaceView != null) {
            surfaceHolder = surfaceView.getHolder();
            // 为surfaceView指定一个监听器，一旦播放器界面发生了触摸事件，就会执行该监听器内的方法
            surfaceView.setOnTouchListener(onTouchListener);
            // Registers this activity so the surface lifecycle reaches surfaceCreated,
            // surfaceChanged and surfaceDestroyed, and from there the abstract hooks.
            surfaceHolder.addCallback(this);
        }

        // The Animation is built only when at least one panel exists; it may be given null for the
        // missing panels.
        if (null != topLayout || null != bottomLayout
                || null != rightLayout) {
            // 获取Animation
            animation = new Animation();
            // 向动画监听器中注册三个上、下、右三个面板，当播放器的界面被点击时，就会显示三个面板，再次点击时，面板会隐藏
            animation.registerListener(topLayout, bottomLayout, rightLayout);
        }

    }

    /**
     * 转屏是执行他
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        // Only logs the new configuration; any layout response is left to subclasses.
        super.onConfigurationChanged(config);
        Logger.i(TAG, config.toString());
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
        // The dialog is dismissed on pause, so it does not stay attached while the activity is in
        // the background.
        hideProgressDialog();
        releaseWakeLock();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * SurfaceHolder.Callback methods: each one logs and forwards to its abstract hook with the
     * same arguments.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        Logger.i(TAG, "surfaceChanged..........");
        onsurfaceChanged(holder, format, width, height);
    }

    public void surfaceCreated(SurfaceHolder holder) {
        Logger.i(TAG, "surfaceCreated..........");
        onsurfaceCreated(holder);
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.i(TAG, "surfaceDestroyed..........");
        onsurfaceDestroyed(holder);
    }

    /**
     * Set only between acquireWakeLock and releaseWakeLock; it is null whenever no lock is held.
     */
    protected PowerManager.WakeLock wakeLock;

    /**
     * 保持屏幕唤醒
     */
    @SuppressWarnings("deprecation")
    private void acquireWakeLock() {
        Logger.i("", "屏幕唤醒打开");
        // Releases any lock still held before making a new one, so repeated resumes never hold two
        // locks.
        if (wakeLock != null) {
            wakeLock.release();
        }
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Keeps the screen on at full brightness, and ON_AFTER_RELEASE lets it stay lit briefly
        // after release. The tag is the activity's local class name.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ON_AFTER_RELEASE, getLocalClassName());
        wakeLock.acquire();
    }

    /**
     * 解锁
     */
    private void releaseWakeLock() {
        // Safe to call when no lock is held; nulling the field makes a second call a no-op.
        Logger.i("", "屏幕唤醒关闭");
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown order: receivers, wake lock, dialog, brightness mode, listeners, then the
        // player, and last the handler queue and references.
        super.onDestroy();
        // 解注册Phone的广播接收器
        unregisterPhoneReceiver();
        // 解注册
        unregisterNetStateReceiver();
        // 解锁
        releaseWakeLock();
        // 隐藏加载对话框
        hideProgressDialog();
        // 销毁之前最好把亮度变回来
        if (isAutoBright) {
            // Restores system automatic brightness only if it was on at entry; onBrightSlide may
            // have switched it to manual.
            startAutoBrightness(mContext);
        }
        // Detaches the call listener if a subclass assigned one.
        if (null != phoneCall) {
            phoneCall.setPlugListenr(null);
            phoneCall = null;
        }
        if (null != shakeListener) {
            shakeListener.stop();
        }
        // Stops loading before releasing, then drops the reference so later null checks skip the
        // player.
        if (null != player) {
            player.stopLoad();
            player.release();
            player = null;
        }
        // Drops pending toolbar and lock-hide messages so none run after destroy.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = null;
        this.player = null;
        telManager = null;
        keyManager = null;
        mPhoneReceiver = null;
    }

    /**
     * 显示对话框
     */
    protected void showProgressDialog(String message) {
        // The message is used only when the dialog is first created; later calls reuse it with its
        // first message.
        Logger.d(TAG, "showProgressDialog-----" + message);
        try {
            // The dialog is built once and kept for reuse; hideProgressDialog does not null it.
            if (progressDialog == null) {
                progressDialog = MyDialog.createLoadingDialog(mContext, message);
                progressDialog.setCancelable(false);
                // Back while loading finishes the activity; returning false still lets the dialog
                // handle the key as well.
                progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            mContext.finish();
                        }
                        return false;
                    }
                });
            }
            // Shows only when the activity is not finishing and the dialog is not already up, so
            // repeated calls do not stack.
            if (mContext != null && !mContext.isFinishing()
                    && !progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
            Logger.e(TAG, e.toString());
        }
    }

    /**
     * 隐藏加载提示框
     */
    protected void hideProgressDialog() {
        // Dismisses and cancels but keeps the instance, so the next showProgressDialog reuses it.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog.cancel();
        }
    }

    /**
     * 控制toolbar的开启和关闭
     */
    protected void toggleControlBar() {
        // Choice depends on mIsShowingTool; the show and hide methods each add their own
        // conditions and may do nothing.
        if (mIsShowingTool) {
            hideControlBar();
        } else {
            showControlBar();
        }
    }

    /**
     * 显示播放器控制面板
     */
    protected void showControlBar() {
        // Shows only when a player exists and the panels are hidden. It then arms the auto-hide
        // message so the panels go away 10 s later.
        if (player != null && !mIsShowingTool) {
            mIsShowingTool = true;
            if (null != animation) {
                animation.show();
            }
            if (null != imageLock) {
                imageLock.setVisibility(View.VISIBLE);
            }
            // Clears any earlier hide message so the delay always counts from the latest show.
            mHandler.removeMessages(PLAYER_HIDE_TOOLBAR);
            mHandler.sendEmptyMessageDelayed(PLAYER_HIDE_TOOLBAR,
                    TOOLBAR_DELAYED_TIME);
        }
    }

    /**
     * 隐藏播放器控制面板
     */
    protected void hideControlBar() {
        // Hides only while playing and not seeking, so a paused player keeps its panels on screen.
        if (player != null && mIsShowingTool && player.isPlaying()
                && !player.isSeeking()) {
            mIsShowingTool = false;
            if (null != animation) {
                animation.hide();
            }
            // When lockIsShow is set, the lock icon stays visible even with the panels hidden.
            if (!lockIsShow) {
                if (null != imageLock) {
                    imageLock.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 声音滑动
     *
     * @param percent
     */
    public void onVolumeSlide(float percent) {
        // The audio manager and max volume are looked up once, on the first volume drag.
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) mContext
                    .getSystemService(Context.AUDIO_SERVICE);
            // 获取当前声音的最大值
            mMaxVolume = mAudioManager
                    .getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        }
        // -1 means no baseline for this gesture yet, so the current volume is read once per
        // gesture, after the reset on touch-down.
        if (mVolume == -1) {
            // 获取当前的声音值
            mVolume = mAudioManager
                    .getStreamVolume(AudioManager.STREAM_MUSIC);
            if (mVolume < 0)
                mVolume = 0;
        }

        // percent is the total drag since touch-down, so the new index is measured from the
        // baseline, not added step by step. Example: max 15, baseline 6, percent 0.2 gives
        // (int)3.0 + 6 = 9.
        int index = (int) (percent * mMaxVolume) + mVolume;
        if (index > mMaxVolume)
            index = mMaxVolume;
        else if (index < 0)
            index = 0;

        // Flag 0 sets the music stream volume without showing the system volume UI.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
        VolumeSlide(index, mMaxVolume);
    }

    /**
     * 亮度的滑动
     *
     * @param percent
     */
    public void onBrightSlide(float percent) {
        // Writes the system mode to manual only if auto was on at entry and is still on, so later
        // drags skip the write.
        if (isAutoBright) {
            if (isAutoBrightness(resolver)) {
                // 此处需要关闭自动调节亮度
                stopAutoBrightness(mContext);
            }
        }
        WindowManager.LayoutParams wm = getWindow().getAttributes();
        try {
            // The baseline is the system brightness setting on a 0..255 scale, read on every call
            // and defaulting to 200 if it is absent; only the window value changes, so the
            // baseline stays fixed during a drag.
            mBrightness = Settings.System.getInt(resolver,
                    Settings.System.SCREEN_BRIGHTNESS, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("slide", "percent is " + percent + "____" + mBrightness);
        // Example: system value 128 and percent 0.3 give 0.3 + 0.502 = 0.802 window brightness.
        wm.screenBrightness = percent + mBrightness / 255f;
        if (wm.screenBrightness > 1.0f)
            wm.screenBrightness = 1.0f;
        // Clamped to 0.005..1.0, so a long downward drag never sets the window brightness to zero.
        if (wm.screenBrightness < 0.005f) {
            wm.screenBrightness = 0.005f;
        }
        getWindow().setAttributes(wm);
        // Converts to a 0..15 scale for the hook; for example, 0.802 * 15 = 12.03 gives 12.
        BrightSlide((int) (wm.screenBrightness * 15), 15);
    }

    /**
     * 停止自动调节亮度
     *
     * @param mContext
     */
    public static void stopAutoBrightness(Activity mContext) {
        // Writes the system-wide brightness mode, not just this window's setting.
        Settings.System.putInt(mContext.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    /**
     * 打开自动调节亮度
     *
     * @param mContext
     */
    public static void startAutoBrightness(Activity mContext) {
        // Writes the system-wide mode back to automatic; onDestroy calls it only when auto was on
        // at entry.
        Settings.System.putInt(mContext.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }

    /**
     * 判断是否开启了自动亮度调节
     *
     * @param aContentResolver
     * @return
     */
    public static boolean isAutoBrightness(ContentResolver aContentResolver) {
        // Returns false when the mode setting does not exist, because the lookup without a default
        // throws SettingNotFoundException.
        boolean automicBrightness = false;
        try {
            automicBrightness = Settings.System.getInt(aContentResolver,
                    Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return automicBrightness;
    }

    public boolean isLockIsShow() {
        return lockIsShow;
    }

    /**
     * 设置是否显示锁按钮
     *
     */
    public void setLockIsShow(boolean lockIsShow) {
        // Controls whether the lock icon stays visible when the panels hide and when the delayed
        // lock-hide message arrives.
        this.lockIsShow = lockIsShow;
    }

}
