/*
 * Handles drag and tap gestures for a video player view: type 1 seeks, 2 sets window brightness, 3
 * sets music-stream volume, 4 is a double tap and 5 a single tap. onGestureBegin records a start
 * value, onGestureChange adds a percent-scaled delta to it, and onGestureEnd commits the seek or
 * ends the brightness or volume gesture. Everything except the single tap is gated by the
 * tiny-gesture flag, the screen mode and the screen lock.
 */
package com.obdera.jianshe.gujiashi.ui.presenter;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.WindowManager;

import com.obdera.dlbizplayer.video.BizVideoPlayerView;
import com.obdera.dlplayer.util.PlayerUtil;
import com.obdera.player.constant.PlayerConstant;
import com.obdera.player.util.LogUtil;

public class JiJiaoBizVideoPlayerView extends BizVideoPlayerView {

  /**
   * 开始时的位置
   */
  private int tempPosition;
  /**
   * Start values for the volume and brightness drags, brightness on a 0–255 scale; deltas are
   * added to these, so a drag stays relative to where it began.
   */
  private int tempVolume;
  private int tempBrightness;
  // 非全屏时是否响应手势
  private boolean isTinyGesture;
  // 是否触发可以改变进度
  private boolean isGestureChangeProgress;

  public JiJiaoBizVideoPlayerView(Context context) {
    super(context);
  }

  public JiJiaoBizVideoPlayerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public JiJiaoBizVideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public void onGestureBegin(int type) {
    LogUtil.i("BaseVideoPlayerViewHelp", "onGestureBegin type: " + type);
    if (!isResponseGesture()) return;
    if (type == 1 & hasStarted()) {
      // 进度条调整
      tempPosition = getPosition();
    }
    if (type == 2) {
      // 亮度调整
      Activity activity = PlayerUtil.getActivity(getContext());
      WindowManager.LayoutParams lpa = activity.getWindow().getAttributes();
      float brightness = lpa.screenBrightness;
      int brightValue = (int) (brightness * 255);
      // A negative screenBrightness means the window follows the system setting (e.g. -1 gives
      // -255), so the start is read from SCREEN_BRIGHTNESS instead, staying 0 if that setting is
      // missing.
      if (brightValue < 0) {
        // 跟随系统
        int systemValue = 0;
        try {
          systemValue = Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
          e.printStackTrace();
        }
        tempBrightness = systemValue;
      } else {
        tempBrightness = brightValue;
      }
    }
    if (type == 3 && audioManager != null) {
      // 声音调整
      tempVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }
  }

  @Override
  public void onGestureChange(int type, float percent) {
    if (!isResponseGesture()) return;
    if (isGestureChangeProgress) gestureChangeProgress(type, percent);
    gestureChangeBrightness(type, percent);
    gestureChangeVolume(type, percent);
  }

  @Override
  public void onGestureEnd(int type, float percent) {
    // The single tap is handled before the gate, so controls can be toggled even while locked or
    // outside full window.
    if (type == 5) {
      // 单击 --> 显示/隐藏 控制器
      singleClick();
    }
    if (!isResponseGesture()) return;

    if (type == 4) {
      // 双击
      doubleClick();
    }
    if (type == 1 & hasStarted() & isGestureChangeProgress) {    // 进度调整
      int duration = getDuration();
      if (duration <= 0) return;
      if (!isSeekable()) return;

      // Same offset as the preview, a quarter of the duration scaled by percent, e.g. percent 0.5,
      // duration 400, start 300 seeks to 350, then clamped to 0..duration.
      tempPosition += (int) (percent * duration / 4);
      if (tempPosition > duration) tempPosition = duration;
      if (tempPosition < 0) tempPosition = 0;
      seekTo(tempPosition);
      tempPosition = 0;
    }
    if (type == 2) {
      // 亮度调整
      endBrightnessGesture();
    }
    if (type == 3) {
      // 声音调整
      endVolumeGesture();
    }
  }

  private boolean isResponseGesture() {
    if (!(isTinyGesture | screenMode == PlayerConstant.PlayerWindowMode.MODE_FULL_WINDOW)) return false;
    if (screenLocked) return false;
    return true;
  }

  private void gestureChangeProgress(int type, float percent) {
    // 进度调整
    if (type == 1 & hasStarted()) {
      int duration = getDuration();
      if (duration <= 1) return;
      // temp is the offset, clamped so tempPosition + temp stays within 0..duration, e.g. start
      // 300, duration 400, percent 2 gives 200, cut to 100.
      int temp = (int) (percent * duration / 4);
      if (temp < -tempPosition) temp = -tempPosition;
      if (temp > duration - tempPosition) temp = duration - tempPosition;

      showSeekProgress(temp, tempPosition, duration);
    }
  }

  private void gestureChangeBrightness(int type, float percent) {
    // 亮度调整
    if (type == 2) {
      Activity activity = PlayerUtil.getActivity(getContext());
      WindowManager.LayoutParams lpa = activity.getWindow().getAttributes();

      // Adds percent of 0–255 to the start, clamps, then converts to the 0..1 window scale and a
      // whole percent, e.g. start 128, percent 0.2: 179, 0.702, per 70.
      int value = (int) (percent * 255);
      int temp = tempBrightness + value;
      if (temp < 0) temp = 0;
      if (temp > 255) temp = 255;
      float brightness = (float) temp / 255;
      int per = (int) (brightness * 100);

      if (canChangeBrightness(per, 100)) {
        lpa.screenBrightness = brightness;
        activity.getWindow().setAttributes(lpa);
      }
    }
  }

  private void gestureChangeVolume(int type, float percent) {
    // 声音调整
    if (type == 3 && audioManager != null) {
      int streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

      // Delta is percent of the stream maximum, e.g. max 15, percent 0.3 adds 4, so a start of 5
      // becomes 9, clamped to 0..max.
      int value = (int) (streamMaxVolume * percent);
      int temp = tempVolume + value;
      if (temp < 0) temp = 0;
      if (temp > streamMaxVolume) temp = streamMaxVolume;

      // Flags 0 changes the volume without showing the system volume panel.
      if (canChangeVolume(temp, streamMaxVolume))
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, temp, 0);
    }
  }

  private void singleClick() {
    if (playerState == PlayerConstant.PlayerStatus.STATE_PLAYING | playerState == PlayerConstant.PlayerStatus.STATE_PAUSED |
        playerState == PlayerConstant.PlayerStatus.STATE_COMPLETED) {
      // Controls toggle only while playing, paused or completed; the current state and mode are
      // then re-sent to setStateAndMode.
      controlHidden = !controlHidden;
      setStateAndMode(playerState, screenMode);
    }
  }

  private void doubleClick() {
    if (playerState == PlayerConstant.PlayerStatus.STATE_PLAYING | playerState == PlayerConstant.PlayerStatus.STATE_PAUSED) {
      clickPlay();
    }
  }

  @Override
  public void setTinyGesture(boolean tinyGesture) {
    isTinyGesture = tinyGesture;
  }

  /**
   * When false, type 1 drags neither preview nor seek, though onGestureBegin still records the
   * start position.
   */
  public void setGestureChangeProgress(boolean gestureChangeProgress) {
    isGestureChangeProgress = gestureChangeProgress;
  }
}
