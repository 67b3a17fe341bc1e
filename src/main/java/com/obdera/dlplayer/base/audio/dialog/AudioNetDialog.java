/*
 * Shows a centered overlay notice by adding a view straight to the WindowManager, so no activity
 * is needed. One shared instance keeps the inflated view and an isAdded flag. createDialogView
 * attaches the view, and the confirm button or removeDialogView detaches it.
 */
package com.obdera.dlplayer.base.audio.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.obdera.dlplayer.R;

/**
 * 音频后台播放时切换到移动网络、播放被停止后显示的悬浮提示框
 */
public class AudioNetDialog {

    /**
     * Created on the first getInstance call; the context given then is kept, and contexts passed
     * later are ignored.
     */
    private static AudioNetDialog instance;
    private final Context context;
    private final WindowManager windowManager;
    private View dialogView;
    /**
     * True only while dialogView is attached; it keeps the same view from being added twice or
     * removed when it is not attached.
     */
    private boolean isAdded;

    private AudioNetDialog(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * @param context 应用的ApplicationContext
     */
    public static AudioNetDialog getInstance(Context context) {
        if (instance == null) {
            instance = new AudioNetDialog(context);
        }
        return instance;
    }

    public void createDialogView() {
        // Does nothing when the notice is already shown or the app may not draw overlays, so
        // repeated calls are harmless.
        if (isAdded || !AudioFloatView.canDrawOverlays(context)) {
            return;
        }
        // The view is inflated once and reused every time the notice is shown again.
        if (dialogView == null) {
            dialogView = View.inflate(context, R.layout.dlplayer_audio_net_dialog, null);
            dialogView.findViewById(R.id.dlplayer_audio_net_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeDialogView();
                }
            });
        }
        windowManager.addView(dialogView, AudioFloatView.createLayoutParams(Gravity.CENTER));
        isAdded = true;
    }

    public void removeDialogView() {
        if (!isAdded) {
            return;
        }
        windowManager.removeView(dialogView);
        isAdded = false;
    }
}
