/*
 * Shows a small overlay window while audio plays in the background and turns taps on it into
 * commands for the audio service. The constructor inflates the layout and routes clicks on the
 * root, play and close views to onClick. createFloatView and removeFloatView attach and detach
 * that view through WindowManager, and isAdded prevents a second add or a remove of a detached
 * view. updateFloatView records the latest player state, which picks the play or pause icon and
 * decides whether closing sends a pause first.
 */
package com.obdera.dlplayer.base.audio.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.obdera.dlplayer.R;
import com.obdera.dlplayer.base.audio.AudioConstant;
import com.obdera.dlplayer.base.audio.BaseAudioService;
import com.obdera.dlplayer.base.audio.DLAudioManager;
import com.obdera.player.constant.PlayerConstant;
import com.obdera.player.util.LogUtil;

/**
 * 音频后台播放时的悬浮窗：点击打开播放页面，播放/暂停，关闭（停止播放）。
 * 需要悬浮窗权限，没有权限时不显示。
 */
public class AudioFloatView implements View.OnClickListener {

    private static final String TAG = "AudioFloatView";
    private final Context context;
    private final WindowManager windowManager;
    private final View floatView;
    private final ImageView playIv;
    private final View loadingView;
    /**
     * True from a successful addView until the matching removeView.
     */
    private boolean isAdded;
    /**
     * Last state passed to updateFloatView; it holds 0 until the first update arrives.
     */
    private int playerState;

    public AudioFloatView(Context service) {
        this.context = service;
        windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        floatView = View.inflate(service, R.layout.dlplayer_audio_float_view, null);
        playIv = floatView.findViewById(R.id.dlplayer_audio_float_play);
        loadingView = floatView.findViewById(R.id.dlplayer_audio_float_loading);
        floatView.setOnClickListener(this);
        playIv.setOnClickListener(this);
        floatView.findViewById(R.id.dlplayer_audio_float_close).setOnClickListener(this);
    }

    public void createFloatView() {
        // Without overlay permission this returns without adding anything, so a later call after
        // the permission is granted shows the window.
        if (isAdded || !canDrawOverlays(context)) {
            return;
        }
        windowManager.addView(floatView, createLayoutParams(Gravity.BOTTOM | Gravity.END));
        isAdded = true;
    }

    public void removeFloatView() {
        if (!isAdded) {
            return;
        }
        windowManager.removeView(floatView);
        isAdded = false;
    }

    public void onBuffering(boolean isBuffering) {
        loadingView.setVisibility(isBuffering ? View.VISIBLE : View.GONE);
    }

    /**
     * 按播放状态切换播放/暂停图标（2为播放中）
     */
    public void updateFloatView(int state, int mode) {
        playerState = state;
        playIv.setImageResource(state == PlayerConstant.PlayerStatus.STATE_PLAYING ? R.drawable.dlplayer_audio_pause_selector
                : R.drawable.dlplayer_audio_start_selector);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dlplayer_audio_float_play) {
            // Play and pause is a single toggle command to the service. The icon changes only when
            // the service reports back through updateFloatView.
            BaseAudioService.startCommand(context, AudioConstant.AudioServiceCommand.CMD_START_PAUSE);
        } else if (id == R.id.dlplayer_audio_float_close) {
            // 关闭：正在播放时先暂停，再关闭悬浮窗和服务
            if (playerState == PlayerConstant.PlayerStatus.STATE_PLAYING) {
                BaseAudioService.startCommand(context, AudioConstant.AudioServiceCommand.CMD_START_PAUSE);
            }
            removeFloatView();
            BaseAudioService.closeService(context);
        } else {
            // Any other clicked view, including the root, opens the play page.
            openPlayPage();
        }
    }

    /**
     * 打开清单meta-data audio_jump_path 指定的播放页面
     */
    private void openPlayPage() {
        try {
            // If no activity handles the action, startActivity throws, and the failure is logged
            // instead of crashing.
            Intent intent = new Intent(DLAudioManager.getAudioJumpAction());
            intent.putExtra(AudioConstant.AudioNotification.ACTION_JUMP_EXTRA, true);
            // startActivity from a non-Activity context needs NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.w(TAG, "openPlayPage fail: " + e.toString());
        }
    }

    static boolean canDrawOverlays(Context context) {
        // Settings.canDrawOverlays exists only from API 23, so earlier versions are treated as
        // permitted.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /**
     * 悬浮窗参数，8.0起使用TYPE_APPLICATION_OVERLAY
     */
    static WindowManager.LayoutParams createLayoutParams(int gravity) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.TRANSLUCENT;
        // FLAG_NOT_FOCUSABLE leaves key input with the window underneath, so the overlay does not
        // take the back key or the keyboard.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = gravity;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        return params;
    }
}
