/*
 * Builds the video player's settings popup: brightness and volume seek bars, a player-type toggle,
 * seven playback-speed buttons and five aspect-ratio buttons. initView must run before the other
 * view methods, since it fills every view field and highlights the buttons that match the player
 * type, speed and aspect ratio stored in the PlayerSetting singleton. A click writes the new
 * choice to PlayerSetting and restyles that button group. It then asks the optional
 * IVideoSettingListener, and a true return dismisses the popup. Brightness is written straight to
 * the host activity's window.
 */
package com.obdera.dlplayer.base.video;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;

import com.obdera.dlplayer.PlayerSetting;
import com.obdera.dlplayer.R;
import com.obdera.dlplayer.base.video.dialog.BasePop;
import com.obdera.dlplayer.util.PlayerUtil;

/*********************
 * 播放器视频设置部分的相关业务
 *
 */
public class VideoSettingPop extends BasePop implements View.OnClickListener {

    /**
     * Root of the inflated layout, handed to setContentView at the end of initView and kept for
     * subclasses.
     */
    protected View contentView;

    private Button normalPlay;
    private Button varPlay;
    private IVideoSettingListener iVideoSettingListener;
    protected SeekBar lightProgress;
    /**
     * This class never sets this bar's progress or a listener, so callers can pair it with
     * getVolume and setVolumeProgress.
     */
    public SeekBar volumeProgress;

    private RelativeLayout speedLayout;
    private Button speed0X8;
    private Button speed1X0;
    private Button speed1X2;
    private Button speed1X4;
    private Button speed1X6;
    private Button speed1X8;
    private Button speed2X0;

    private Button wrapScreen;
    private Button normalScreen;
    private Button matchScreen;
    private Button sixteenToNineScreen;
    private Button fourToThreeScreen;

    public VideoSettingPop(Context context) {
        super(context);
    }

    public void setVideoSettingListener(IVideoSettingListener listener) {
        this.iVideoSettingListener = listener;
    }

    @Override
    public void initView(Context context) {
        // Only setClickListeners checks for null, so any layout from getLayoutId must contain
        // every id looked up below.
        contentView = LayoutInflater.from(context).inflate(getLayoutId(), null, false);
        RelativeLayout setting = contentView.findViewById(R.id.dlplayer_video_setting);
        volumeProgress = contentView.findViewById(R.id.dlplayer_video_audio_progress);
        lightProgress = contentView.findViewById(R.id.dlplayer_video_light_progress);
        normalPlay = contentView.findViewById(R.id.dlplayer_video_type_normal);
        varPlay = contentView.findViewById(R.id.dlplayer_video_type_var);

        speedLayout = contentView.findViewById(R.id.dlplayer_video_speed_setting);
        speed0X8 = contentView.findViewById(R.id.dlplayer_video_speed_0x8);
        speed1X0 = contentView.findViewById(R.id.dlplayer_video_speed_1x0);
        speed1X2 = contentView.findViewById(R.id.dlplayer_video_speed_1x2);
        speed1X4 = contentView.findViewById(R.id.dlplayer_video_speed_1x4);
        speed1X6 = contentView.findViewById(R.id.dlplayer_video_speed_1x6);
        speed1X8 = contentView.findViewById(R.id.dlplayer_video_speed_1x8);
        speed2X0 = contentView.findViewById(R.id.dlplayer_video_speed_2x0);

        wrapScreen = contentView.findViewById(R.id.dlplayer_video_screen_wrap);
        normalScreen = contentView.findViewById(R.id.dlplayer_video_screen_normal);
        matchScreen = contentView.findViewById(R.id.dlplayer_video_screen_match);
        sixteenToNineScreen = contentView.findViewById(R.id.dlplayer_video_screen_16_9);
        fourToThreeScreen = contentView.findViewById(R.id.dlplayer_video_screen_4_3);

        // The progress is set before the listener is attached, so this first value does not write
        // back to the window.
        lightProgress.setProgress(getDefaultLight());
        lightProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is ignored, so any later setProgress call also changes the window
                // brightness.
                changeLight(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // With the system player the speed row is shown only on Android 6.0 (API 23) and later;
        // with the other player it is always shown.
        if (PlayerSetting.getInstance().isSystemPlayer()) {
            setSelectedStyle(normalPlay);
            setUnselectedStyle(varPlay);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                speedLayout.setVisibility(View.GONE);
            } else {
                speedLayout.setVisibility(View.VISIBLE);
            }
        } else {
            setSelectedStyle(varPlay);
            setUnselectedStyle(normalPlay);
            speedLayout.setVisibility(View.VISIBLE);
        }
        setSpeedView();
        // needCallback is false here, so restoring the saved ratio neither calls the listener nor
        // dismisses the popup.
        screenSetting(PlayerSetting.getInstance().getAspectRatio(), false);

        // The root container is included so that tapping it dismisses the popup through onClick.
        setClickListeners(setting, normalPlay, varPlay, wrapScreen, normalScreen, matchScreen
                , sixteenToNineScreen, fourToThreeScreen, speed0X8, speed1X0, speed1X2, speed1X4
                , speed1X6, speed1X8, speed2X0);
        setContentView(contentView);
    }

    /**
     * Subclasses may return another layout, but it must keep the same ids.
     */
    protected int getLayoutId() {
        return R.layout.dlplayer_video_setting_layout;
    }

    protected void setClickListeners(View... views) {
        for (View v : views) {
            if (v != null) {
                v.setOnClickListener(this);
            }
        }
    }

    /**
     * A window that does not override brightness reports a negative screenBrightness (-1 × 255 =
     * -255), so the value falls back to the system setting on its 0–255 scale. The result is a
     * 0–100 percent by integer division, e.g. 128 × 100 / 255 = 50. It is 0 when mContext is null
     * or the setting is missing.
     */
    public int getDefaultLight() {
        if (mContext == null) {
            return 0;
        }
        int light = (int) (255 * PlayerUtil.getActivity(mContext).getWindow().getAttributes()
                .screenBrightness);
        if (light < 0) {
            try {
                light = Settings.System.getInt(mContext.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                light = 0;
            }
        }
        int percent = light * 100 / 255;
        return percent;
    }

    /**
     * Maps a 0–100 percent to 0–255, then to a 0–1 window brightness, e.g. 50 → 127 → about 0.498.
     * The clamp keeps out-of-range progress inside the window's range. The changed attributes only
     * take effect once they are passed back through setAttributes.
     */
    public void changeLight(int progress) {
        if (mContext == null) {
            return;
        }
        WindowManager.LayoutParams lp = PlayerUtil.getActivity(mContext).getWindow().getAttributes();
        int value = progress * 255 / 100;
        if (value < 0) {
            value = 0;
        } else if (value > 255) {
            value = 255;
        }
        float brightness = value / 255f;
        lp.screenBrightness = brightness;
        PlayerUtil.getActivity(mContext).getWindow().setAttributes(lp);
    }

    /**
     * Rounds up, so any positive percent gives at least one step: with max 15, 50 → 7.5 → 8 and 1
     * → 0.15 → 1. Flags 0 changes the music stream without showing the system volume UI.
     */
    public void setVolumeProgress(AudioManager manager, int progress) {
        if (manager == null) {
            return;
        }
        int max = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int volume = (int) Math.ceil((float) max * progress / 100f);
        if (volume < 0) {
            volume = 0;
        } else if (volume > max) {
            volume = max;
        }
        manager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    /**
     * Rounds down, so a round trip is not exact: 8 of 15 gives 53 even if 50 was set. A zero
     * maximum returns 0 before the division.
     */
    public int getVolume(AudioManager manager) {
        if (manager == null) {
            return 0;
        }
        int maxVolume = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if (maxVolume == 0) {
            return 0;
        }
        int volume = manager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int percent = volume * 100 / maxVolume;
        return percent;
    }

    /**
     * Persists the choice, then swaps the highlight between the two player-type buttons.
     */
    private void setSystemPlayer() {
        PlayerSetting.getInstance().setSystemPlayer();
        setSelectedStyle(normalPlay);
        setUnselectedStyle(varPlay);
    }

    private void setSoftPlayer() {
        PlayerSetting.getInstance().setSoftPlayer();
        setSelectedStyle(varPlay);
        setUnselectedStyle(normalPlay);
    }

    /**
     * Without a context only the background changes and the text keeps its previous colour.
     */
    protected void setSelectedStyle(Button selectedBtn) {
        selectedBtn.setBackgroundResource(R.drawable.dlplayer_setting_btn_select_bg);
        if (mContext != null) {
            selectedBtn.setTextColor(ContextCompat.getColor(mContext, R.color.dlplayer_main_color));
        }
    }

    protected void setUnselectedStyle(Button... unselectedBtn) {
        for (Button btn : unselectedBtn) {
            btn.setBackgroundResource(R.drawable.dlplayer_video_setting_btn_bg);
            btn.setTextColor(Color.WHITE);
        }
    }

    /**
     * Saves first so that setSpeedView, which reads the speed back from PlayerSetting, highlights
     * the new value.
     */
    private void setVideoSpeed(float speed) {
        PlayerSetting.getInstance().saveSpeed(speed);
        setSpeedView();
        if (iVideoSettingListener != null) {
            if (iVideoSettingListener.onSpeedSetCallback(speed)) {
                dismiss();
            }
        }
    }

    private void setSpeedView() {
        float speed = PlayerSetting.getInstance().getSpeed();
        // Exact float comparison matches only the seven literals passed from onClick. Any other
        // stored speed leaves every speed button's style as it was.
        if (speed == 0.8f) {
            setSelectedStyle(speed0X8);
            setUnselectedStyle(speed1X0, speed1X2, speed1X4, speed1X6, speed1X8, speed2X0);
        } else if (speed == 1.0f) {
            setSelectedStyle(speed1X0);
            setUnselectedStyle(speed0X8, speed1X2, speed1X4, speed1X6, speed1X8, speed2X0);
        } else if (speed == 1.2f) {
            setSelectedStyle(speed1X2);
            setUnselectedStyle(speed0X8, speed1X0, speed1X4, speed1X6, speed1X8, speed2X0);
        } else if (speed == 1.4f) {
            setSelectedStyle(speed1X4);
            setUnselectedStyle(speed0X8, speed1X2, speed1X0, speed1X6, speed1X8, speed2X0);
        } else if (speed == 1.6f) {
            setSelectedStyle(speed1X6);
            setUnselectedStyle(speed0X8, speed1X2, speed1X4, speed1X0, speed1X8, speed2X0);
        } else if (speed == 1.8f) {
            setSelectedStyle(speed1X8);
            setUnselectedStyle(speed0X8, speed1X2, speed1X4, speed1X6, speed1X0, speed2X0);
        } else if (speed == 2.0f) {
            setSelectedStyle(speed2X0);
            setUnselectedStyle(speed0X8, speed1X2, speed1X4, speed1X6, speed1X8, speed1X0);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dlplayer_video_setting) {
            dismiss();
        } else if (id == R.id.dlplayer_video_type_normal) {
            setSystemPlayer();
            // On API 23 and later the row keeps its current visibility.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                speedLayout.setVisibility(View.GONE);
            }
            if (iVideoSettingListener != null) {
                if (iVideoSettingListener.onSystemPlayerCallback()) {
                    dismiss();
                }
            }
        } else if (id == R.id.dlplayer_video_type_var) {
            setSoftPlayer();
            // Switching to this player always reveals the speed row, which may have been hidden,
            // and refreshes its highlight.
            speedLayout.setVisibility(View.VISIBLE);
            setSpeedView();
            if (iVideoSettingListener != null) {
                if (iVideoSettingListener.onSoftPlayerCallback()) {
                    dismiss();
                }
            }
        } else if (id == R.id.dlplayer_video_screen_wrap) {
            // Each button passes its ratio code, and normal sends 0, which reaches the default
            // branch.
            screenSetting(2, true);
        } else if (id == R.id.dlplayer_video_screen_normal) {
            screenSetting(0, true);
        } else if (id == R.id.dlplayer_video_screen_match) {
            screenSetting(3, true);
        } else if (id == R.id.dlplayer_video_screen_16_9) {
            screenSetting(4, true);
        } else if (id == R.id.dlplayer_video_screen_4_3) {
            screenSetting(5, true);
        } else if (id == R.id.dlplayer_video_speed_0x8) {
            setVideoSpeed(0.8f);
        } else if (id == R.id.dlplayer_video_speed_1x0) {
            setVideoSpeed(1.0f);
        } else if (id == R.id.dlplayer_video_speed_1x2) {
            setVideoSpeed(1.2f);
        } else if (id == R.id.dlplayer_video_speed_1x4) {
            setVideoSpeed(1.4f);
        } else if (id == R.id.dlplayer_video_speed_1x6) {
            setVideoSpeed(1.6f);
        } else if (id == R.id.dlplayer_video_speed_1x8) {
            setVideoSpeed(1.8f);
        } else if (id == R.id.dlplayer_video_speed_2x0) {
            setVideoSpeed(2.0f);
        }
    }

    // 2 = wrap, 3 = match, 4 = 16:9, 5 = 4:3, anything else = normal
    public void screenSetting(int screenState, boolean needCallback) {
        switch (screenState) {
            case 2:
                setSelectedStyle(wrapScreen);
                setUnselectedStyle(normalScreen, matchScreen, sixteenToNineScreen, fourToThreeScreen);
                break;
            case 3:
                setSelectedStyle(matchScreen);
                setUnselectedStyle(normalScreen, wrapScreen, sixteenToNineScreen, fourToThreeScreen);
                break;
            case 4:
                setSelectedStyle(sixteenToNineScreen);
                setUnselectedStyle(normalScreen, wrapScreen, matchScreen, fourToThreeScreen);
                break;
            case 5:
                setSelectedStyle(fourToThreeScreen);
                setUnselectedStyle(normalScreen, wrapScreen, matchScreen, sixteenToNineScreen);
                break;
            default:
                setSelectedStyle(normalScreen);
                setUnselectedStyle(fourToThreeScreen, wrapScreen, matchScreen, sixteenToNineScreen);
                break;
        }
        // The raw code, not the highlighted button, goes to the listener, so an unknown code is
        // reported as given even though normal is highlighted.
        if (iVideoSettingListener != null && needCallback) {
            if (iVideoSettingListener.onAspectRatioSetCallback(screenState)) {
                dismiss();
            }
        }
    }

}
