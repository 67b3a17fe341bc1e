package com.obdera.jianshe.gujiashi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.obdera.dlbizplayer.playurl.PlayUrlFactory;
import com.obdera.dlbizplayer.studyrecord.DLRecordConfig;
import com.obdera.dlconfig.util.utils.FileUtil;
import com.obdera.dlplayer.domain.PlayerItem;
import com.obdera.framework.crypto.AES;
import com.obdera.server.CourseServer;
import com.obdera.server.PlayerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** The play address of each source, as BaseBizPlayerManager.onGetTargetPlayUrl asks PlayUrlFactory for it. */
@RunWith(RobolectricTestRunner.class)
public class PlayUrlTest {
    private static final String VIDEO_URL = "http://" + PlayerService.VIDEO_DOMAIN + "/sec.hd/c301/v01.wav";
    private CourseServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.server("1.5", 7, false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The address (or the error) that reaches the main thread for the given source. */
    private static Object playUrl(PlayerItem item, int source) throws InterruptedException {
        item.setTargetSourceType(source);
        AtomicReference<Object> result = new AtomicReference<>();
        PlayUrlFactory.getInstance().getPlayUlr(item)
                .subscribeOn(Schedulers.from(DLRecordConfig.pools))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result::set, result::set);
        AppRun.idleUntil(() -> result.get() != null, 15000);
        return result.get();
    }

    /** A course video, downloaded into dir when dir is given. */
    private static PlayerItem video(File dir) {
        PlayerItem item = new PlayerItem(VIDEO_URL);
        item.setOrgPlayUrl(VIDEO_URL);
        item.setPlayTitle("第一讲");
        item.setUid("u1001");
        item.setCwID("cw501");
        item.setCourseId("c301");
        item.setVideoId("v01");
        item.setMediaType("flash_g");
        if (dir != null) {
            item.setLocal(true);
            item.setDownloadPath(dir.getPath());
            item.setAndroidId("aid1");
        }
        return item;
    }

    @Test
    public void eachSourceGivesItsAddressAndReleasingTheLocalProxyLeavesTheMainThreadUninterrupted() throws Exception {
        PlayerItem online = video(null);
        // 1: the ssec address the courseware server gives; 2 and 3 are made from its answer.
        assertEquals("http://" + PlayerService.EDGE_HOST + "/ssec.hd/cw501/v01.wav", playUrl(online, 1));
        assertEquals("http://" + PlayerService.VIDEO_DOMAIN + "/ssec.hd/cw501/v01.wav", playUrl(online, 2));
        assertEquals("http://" + PlayerService.EDGE_HOST + "/sec.hd/cw501/v01.wav", playUrl(online, 3));
        // 2 and 3 for an item with no address of its own, only the HLS ones: those addresses.
        PlayerItem hlsOnly = video(null);
        hlsOnly.setPlayUrl(null);
        hlsOnly.setHlsDomainPlayUrl(online.getHlsDomainPlayUrl());
        hlsOnly.setHlsIpSecPlayUrl(online.getHlsIpSecPlayUrl());
        assertEquals(online.getHlsDomainPlayUrl(), playUrl(hlsOnly, 2));
        assertEquals(online.getHlsIpSecPlayUrl(), playUrl(hlsOnly, 3));
        // 4: the video's own address, checked, through the local proxy, which passes the media on.
        String proxied = (String) playUrl(online, 4);
        assertEquals("http://127.0.0.1:11213/ssec.hd/c301/v01.wav", proxied);
        byte[] media;
        try (InputStream in = new URL(proxied).openConnection(Proxy.NO_PROXY).getInputStream()) {
            media = in.readAllBytes();
        }
        assertEquals("RIFF", new String(media, 0, 4, "US-ASCII"));
        PlayUrlFactory.getInstance().release();
        assertFalse(Thread.interrupted());

        // 6: a downloaded plain file plays from its path.
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "c301/v01");
        File mp4 = new File(dir, "videofile.mp4");
        dir.mkdirs();
        Files.write(mp4.toPath(), media);
        assertEquals(mp4.getPath(), playUrl(video(dir), 6));

        // 7: a downloaded file kept encrypted in videofile.dat (its mp4 head cleared) is decrypted
        // into the mp4 to play, and cleared again on release.
        AES.encryptFileWithDownload(new ByteArrayInputStream(media), new File(dir, "videofile.dat"), "aid1");
        FileUtil.resetFile(mp4.getPath());
        assertEquals(mp4.getPath(), playUrl(video(dir), 7));
        assertArrayEquals(media, Files.readAllBytes(mp4.toPath()));
        PlayUrlFactory.getInstance().release();
        assertEquals(0, Files.readAllBytes(mp4.toPath())[0]);
    }
}
