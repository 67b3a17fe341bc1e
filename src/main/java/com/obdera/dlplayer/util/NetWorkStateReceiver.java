/*
 * Reacts to connectivity broadcasts by checking whether the device is on mobile data without
 * Wi-Fi, and if so lets netWorkChangeHandle decide what happens to playback. That handler works on
 * the BasePlayerController given at construction or on the shared DLAudioManager. It either stops
 * the controller, or stops audio and shows a Wi-Fi prompt when non-Wi-Fi playback is not allowed,
 * or dismisses those prompts and resumes audio.
 */
package com.obdera.dlplayer.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import com.obdera.dlconfig.config.ConfigManager;
import com.obdera.dlplayer.PlayerSetting;
import com.obdera.dlplayer.base.BasePlayerController;
import com.obdera.dlplayer.base.audio.DLAudioManager;
import com.obdera.dlplayer.base.audio.dialog.AudioNetDialog;
import com.obdera.player.constant.PlayerConstant;

public class NetWorkStateReceiver extends BroadcastReceiver {

    private BasePlayerController controller = null;
    private AudioNetDialog audioNetDialog = null;

    public NetWorkStateReceiver(BasePlayerController controller) {
        this.controller = controller;
        audioNetDialog = AudioNetDialog.getInstance(ConfigManager.getApplicationContext());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int apiVersion = Build.VERSION.SDK_INT;
        // Before Lollipop, the per-type getNetworkInfo lookup is used. The handler runs only when
        // both infos exist, Wi-Fi is down and mobile is up.
        if (apiVersion < Build.VERSION_CODES.LOLLIPOP) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo dataNetInfo = null;
            if (connectivityManager != null) {
                dataNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            }
            NetworkInfo wifiNetInfo = null;
            if (connectivityManager != null) {
                wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            }
            if (dataNetInfo != null && wifiNetInfo != null) {
                // WIFI断开且移动网络已连接
                if (!wifiNetInfo.isConnected() && dataNetInfo.isConnected()) {
                    netWorkChangeHandle();
                }
            }
        } else {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // The array starts empty, so a missing ConnectivityManager leaves the loop below with
            // nothing to scan and no handler call.
            Network[] networks = new Network[0];
            if (connectivityManager != null) {
                networks = connectivityManager.getAllNetworks();
            }
            if (networks == null) {
                return;
            }
            // A connected Wi-Fi network returns at once. Otherwise the handler runs once if any
            // mobile network is connected.
            boolean mobileConnected = false;
            for (Network network : networks) {
                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                if (networkInfo != null && networkInfo
                        .getType() == ConnectivityManager.TYPE_WIFI && networkInfo.isConnected()) {
                    return;
                }
                if (networkInfo != null && networkInfo
                        .getType() == ConnectivityManager.TYPE_MOBILE && networkInfo.isConnected()) {
                    mobileConnected = true;
                }
            }
            if (mobileConnected) {
                netWorkChangeHandle();
            }
        }
    }

    public void netWorkChangeHandle() {

        // Stays -1 only when there is neither a controller nor an audio manager instance.
        int playType = -1;

        if (controller != null) {
            playType = controller.getBasePlayerType();
        }

        // When an audio manager instance exists, its play type overrides the controller's.
        if (DLAudioManager.getInstance() != null) {
            playType = DLAudioManager.getInstance().getPlayType();
        }

        // Any non-null controller takes this branch whatever the play type, as does a play type
        // equal to the configured video player type or to 3. Here only the controller is stopped,
        // and only if it shows network notices; audio is left alone.
        if (controller != null || playType == PlayerSetting.getInstance().getVideoPlayerType()
                || playType == 3) {
            if (controller != null && controller.isShowNetWorkNotify()) {
                controller.stop();
            }
        } else if (!PlayerUtil.isWifiConnected(ConfigManager.getApplicationContext()) && !PlayerSetting.getInstance().isAllowNotWifiPlay()) {
            // Reached with no controller and a non-video play type when Wi-Fi is off and non-Wi-Fi
            // playback is disallowed. With play type 0 no prompt is shown, but audio is still
            // stopped. Otherwise the floating dialog is used when there is no audio player view,
            // and the view's own Wi-Fi dialog when there is one.
            if (DLAudioManager.getInstance().audioPlayerView == null && playType != 0) {
                if (audioNetDialog != null) {
                    audioNetDialog.createDialogView();
                }
            } else if (DLAudioManager.getInstance().audioPlayerView != null && playType != 0) {
                DLAudioManager.getInstance().audioPlayerView.showWifiDialog();
            }
            DLAudioManager.getInstance().stop();
        } else {
            //dismiss其他的停止播放的提示dialog
            if (audioNetDialog != null) {
                // Playback may continue here, so both kinds of Wi-Fi prompt are dismissed before
                // resuming.
                audioNetDialog.removeDialogView();
            }
            if (DLAudioManager.getInstance().audioPlayerView != null) {
                DLAudioManager.getInstance().audioPlayerView.dismissWifiDialog();
            }
            // An idle player goes through preparedMedia; any other state resumes through
            // clickPlay.
            if (DLAudioManager.getInstance().getPlayStatus() == PlayerConstant.PlayerStatus.STATE_IDLE) {
                DLAudioManager.getInstance().preparedMedia();
            } else {
                DLAudioManager.getInstance().clickPlay();
            }
        }
    }
}
