/*
 * Keeps shared playback state and a once-a-second progress tick for concrete players, which supply
 * size, duration, position, speed and the playback calls themselves. The constructor starts a
 * Timer whose task runs on a background thread and, while the player is ready, playing and not
 * seeking, posts PLAYER_UPDATE to a main-looper Handler. That Handler calls the registered
 * listener's onUpdate on the main thread. Ticks only flow if subclasses keep isReady, isPlaying
 * and isSeeking current through the setters. stopLoad stops playback and tears the timer down, and
 * nothing in this class schedules it again.
 */
package com.obdera.baseplayer;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.obdera.baseplayer.listener.BasePlayerListener;

import java.util.Timer;
import java.util.TimerTask;

public abstract class BasePlayer implements BasePlayerInterface {
    private String TAG = BasePlayer.class.getSimpleName();
    /**
     * May be null; the Handler checks it before each update, so ticks before a listener is set are
     * dropped.
     */
    protected BasePlayerListener mediaPlayerIListener;

    /**
     * 是否视频
     */
    protected boolean mIsVideo = false;

    // 播放器类型
    protected int mPlayerType = 0;

    /**
     * 音量(详情可参见类{@link android.media.AudioManager})
     */
    protected int mVolume = -1;

    // 加载进度变化
    protected static final int PLAYER_UPDATE = 0x1000;
    // 重新下载加密文件
    protected static final int REDOWNLOAD_ENCRYPT_FILE = 0x1001;
    /**
     * Created and scheduled by initTimeLoader, and nulled by stopTimerLoader together with
     * loadTask.
     */
    protected Timer timer;
    protected float speed = 1.0f;// 倍速
    protected String path = "";// 播放的url
    protected boolean isReady = false; // 是否准备好了,true准备好了,false没有准备好
    protected boolean isPlaying = false; // 是否播放，true正在播放
    protected boolean isSeeking = false; // 是否在seek
    protected TimerTask loadTask; // 加载进度的任务
    protected boolean isComplete = false;// 是否播放结束
    protected boolean isOnline = false; // 是否在线播放
    protected boolean isVolume = false; // 是否调节音量
    protected boolean isSeekBar = false;// 是否拖拽进度条
    protected boolean forcePause = false; // true强制暂停播放
    protected Activity context;
    protected float mBrightness = -1f;
    public boolean isfull = false;
    public boolean isfen = false;
    protected SurfaceView surfaceView;
    protected SurfaceHolder surfaceHolder;

    /**
     * The timer is started here, so ticks begin about one second after construction. The handler
     * field is assigned by its initializer before this body runs, so the first tick always finds
     * it set.
     */
    public BasePlayer(Activity context,int playerType) {
        this.context = context;
        this.mPlayerType=playerType;
        initTimeLoader();
    }

    public boolean ismIsVideo() {
        return mIsVideo;
    }

    public void setmIsVideo(boolean mIsVideo) {
        this.mIsVideo = mIsVideo;
    }

    public int getmPlayerType() {
        return mPlayerType;
    }

    /**
     * 视频文件路径
     *
     * @return
     */
    public String getUrl() {
        return path;
    }

    public void setMediaPath(String path) {
        this.path = path;
    }


    /**
     * 获取播放音量
     */
    public int getmVolume() {
        return this.mVolume;
    }

    /**
     * 设置播放音量
     */
    public void setmVolume(int mVolume) {
        this.mVolume = mVolume;
    }

    /**
     * 设置亮度
     *
     * @param mBrightness
     */
    public void setmBrightness(float mBrightness) {
        this.mBrightness = mBrightness;
    }

    /**
     * 亮度
     *
     * @return
     */
    public float getmBrightness() {
        return mBrightness;
    }

    /**
     * 宽度
     *
     * @return
     */
    public abstract int getmWidth();

    /**
     * 高度
     *
     * @return
     */
    public abstract int getmHeight();


    /**
     * 是否准备好
     *
     * @return
     */
    public boolean isReady() {
        return isReady;
    }

    /**
     * 是否准备好
     *
     * @param ready
     */
    public void setReady(boolean ready) {
        isReady = ready;
    }

    /**
     * 是否播放
     *
     * @return
     */
    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * 是否播放
     *
     * @param playing
     */
    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    /**
     * 是否在线视频
     *
     * @return
     */
    public boolean isOnline() {
        return isOnline;
    }

    /**
     * 是否在线视频
     *
     * @param isOnline
     */
    protected void setOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }


    /**
     * 是否播放完成
     *
     * @return
     */
    public boolean isComplete() {
        return isComplete;
    }

    /**
     * 是否播放完成
     *
     * @param isComplete
     */
    protected void setComplete(boolean isComplete) {
        this.isComplete = isComplete;
    }

    /**
     * 是否正在seek
     *
     * @return
     */
    public boolean isSeeking() {
        return isSeeking;
    }

    /**
     * 是否正在seek
     *
     * @param seeking
     */
    protected void setSeeking(boolean seeking) {
        isSeeking = seeking;
    }

    /**
     * 获取视频总时间
     *
     * @return
     */
    public abstract int getDuration();

    /**
     * 获取当前时间
     *
     * @return
     */
    public abstract int getPosition();


    /**
     * 获取速度比
     *
     * @return
     */
    public abstract float getSpeed();

    /**
     * 是否强制暂停，true强制暂停
     *
     * @return
     */
    public boolean isForcePause() {
        return forcePause;
    }

    /**
     * 是否强制暂停，true强制暂停
     *
     * @param forcePause
     */
    public void setForcePause(boolean forcePause) {
        this.forcePause = forcePause;
    }


    /**
     * 传递信息到播放器
     */
    public void setBasePlayerListener(BasePlayerListener listener) {
        this.mediaPlayerIListener = listener;
    }

    /**
     * 设置倍速
     *
     * @param speed
     */
    public abstract void setSpeed(float speed);

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public SurfaceHolder getSurfaceHolder() {
        return surfaceHolder;
    }

    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        this.surfaceHolder = surfaceHolder;
    }

    /**
     * 初始化TimeTask
     */
    private void initTimeLoader() {
        // Guarding on loadTask keeps a second call from scheduling another task on the same timer
        // while one is already active.
        if (loadTask == null) {
            loadTask = new LoadTask();
            if (timer == null) {
                timer = new Timer();
            }
            // Delay and period are both 1000 ms: first run after one second, then once per second
            // on the timer thread.
            timer.schedule(loadTask, 1000, 1000);
        }
    }

    /**
     * 定时发送进度更新
     */
    private class LoadTask extends TimerTask {

        @Override
        public void run() {
            // Reads the flags on the timer thread at each tick. For example, while a seek is in
            // progress (isSeeking true) no update is sent, even if isReady and isPlaying are both
            // true.
            if (isReady && isPlaying && !isSeeking) {
                // The message is handed to the main looper so that the listener is called on the
                // main thread rather than on the timer thread.
                handler.sendEmptyMessage(PLAYER_UPDATE);
            }
        }
    }

    /**
     * stop() comes from the implemented interface, so playback is stopped before the timer is
     * cancelled; afterwards no further PLAYER_UPDATE messages are produced.
     */
    public void stopLoad() {
        stop();
        stopTimerLoader();
    }

    /**
     * 停止timerTask
     */
    protected void stopTimerLoader() {
        // Cancelling the task first stops any later runs of it; setting it to null lets the null
        // checks here, and in initTimeLoader, treat the loader as stopped.
        if (loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }
        if (timer != null) {
            // purge removes cancelled tasks from the timer's queue; cancel then ends the timer
            // thread, and a cancelled Timer cannot schedule again, which is why the field is
            // cleared.
            timer.purge();
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Bound to the main looper regardless of the thread that constructs the player, so
     * handleMessage always runs on the main thread.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == PLAYER_UPDATE) {
                if (mediaPlayerIListener != null) {
                    mediaPlayerIListener.onUpdate();
                }
            }
            // Runs for every message, including ones other than PLAYER_UPDATE, which this class
            // otherwise ignores.
            super.handleMessage(msg);
        }
    };

}
