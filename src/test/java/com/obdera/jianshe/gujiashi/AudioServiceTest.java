package com.obdera.jianshe.gujiashi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import com.obdera.dlbizplayer.audio.DLAudioService;
import com.obdera.dlconfig.util.utils.ButtonUtil;
import com.obdera.dlplayer.PlayerSetting;
import com.obdera.dlplayer.base.BasePlayerController;
import com.obdera.dlplayer.base.audio.DLAudioManager;
import com.obdera.dlplayer.domain.PlayerItem;
import com.obdera.server.CourseServer;
import com.obdera.server.PlayerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** Background audio: DLAudioService bound through DLAudioManager as an audio screen does, with no screen open. */
@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest {
    private CourseServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.server("1.5", 7, false);
        // The system player (Robolectric's MediaPlayer) reads the file or address it is given and
        // takes its length from the WAV header.
        ShadowMediaPlayer.setMediaInfoProvider(AppRun.wavMedia(100, 1));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static PlayerItem audio(String title, String videoID) {
        String url = "http://" + PlayerService.VIDEO_DOMAIN + "/sec.hd/c301/" + videoID + ".wav";
        PlayerItem item = new PlayerItem(url);
        item.setOrgPlayUrl(url);
        item.setPlayTitle(title);
        item.setUid("u1001");
        item.setCwID("cw501");
        item.setCourseId("c301");
        item.setEduSubjectID("c301");
        item.setVideoId(videoID);
        item.setMediaType("flash_y");
        item.setTargetSourceType(1);
        return item;
    }

    @Test
    public void twoAudiosPlayInTurnAndFromTheNotificationAFailingDownloadFallsBackToTheSystemPlayer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A downloaded lecture of 6 s (longer than the 5 s the end check allows) whose WAV is
        // GSM-coded: the default (Exo) player can't read it, the system player can.
        int size = 6 * 16000;
        byte[] gsm;
        try (InputStream in = new URL(audio("", "a01").getOrgPlayUrl()).openStream()) {
            gsm = Arrays.copyOf(in.readAllBytes(), 44 + size);
        }
        ByteBuffer.wrap(gsm).order(ByteOrder.LITTLE_ENDIAN).putInt(4, 36 + size).putShort(20, (short) 0x31).putInt(40, size);
        File dir = new File(app.getExternalFilesDir(null), "c301/a01");
        assertTrue(dir.mkdirs());
        Files.write(new File(dir, "videofile.mp4").toPath(), gsm);
        PlayerItem downloaded = audio("第一讲", "a01");
        downloaded.setLocal(true);
        downloaded.setDownloadPath(dir.getPath());
        downloaded.setAndroidId("aid1");
        downloaded.setTargetSourceType(6);
        PlayerItem online = audio("第二讲", "a02");
        List<PlayerItem> items = Arrays.asList(downloaded, online);

        // The system binds the service; the screen's connection hands it the list.
        Intent intent = new Intent(app, DLAudioService.class);
        ServiceController<DLAudioService> sc = Robolectric.buildService(DLAudioService.class, intent).create();
        // Its foreground notice has a channel, which the system asks for since API 26.
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(nm.getNotificationChannel(shadowOf(sc.get()).getLastForegroundNotification().getChannelId()));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), sc.get().onBind(intent));
        DLAudioManager.getInstance().bindService(app, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                DLAudioManager.getInstance().setPlayerItems(items, 0);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, DLAudioService.class);
        assertFalse(PlayerSetting.getInstance().isSystemPlayer());
        BasePlayerController player = sc.get().mBizAudioPlayerManager.getPlayerController();
        AppRun.idleUntil(player::isPlaying, 10000);
        assertEquals(downloaded, player.getPlayerItem());
        assertEquals(1, player.getBasePlayerType());
        assertTrue(PlayerSetting.getInstance().isSystemPlayer());

        // Its end plays the next lecture (the HLS address the courseware server gives).
        AppRun.idleUntil(() -> online.equals(player.getPlayerItem()) && player.isPlaying(), 10000);
        assertEquals("http://" + PlayerService.EDGE_HOST + "/ssec.hd/cw501/a02.wav", player.getPlayerItem().getPlayUrl());

        // The notification's "previous" goes back through the service (a press comes later than
        // the half second in which a second press is ignored).
        ButtonUtil.lastTime = 0;
        shadowOf(nm).getNotification(700480).contentView.apply(app, null)
                .findViewById(com.obdera.dlplayer.R.id.dlplayer_notify_pre).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent command;
        do {
            command = shadowOf(app).getNextStartedService();
        } while (!"cdel.audio_service".equals(command.getAction()));
        sc.withIntent(command).startCommand(0, 1);
        AppRun.idleUntil(() -> downloaded.equals(player.getPlayerItem()) && player.isPlaying(), 10000);
        sc.destroy();
    }
}
