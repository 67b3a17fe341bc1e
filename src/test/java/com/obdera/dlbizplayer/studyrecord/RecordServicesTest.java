/*
 * Runs the study-record and play-record upload services against a test course server, and checks
 * what the member service received and what stays in the local record database. setUp starts the
 * server, resets the JobIntentService enqueuer cache and waits for a fresh token, so each test
 * begins with a valid token; tearDown stops the server. The tests cover deleting uploaded study
 * rows, marking play rows synced without losing a newer position, and recovering from an expired
 * token.
 */
package com.obdera.dlbizplayer.studyrecord;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import androidx.core.app.JobIntentService;

import com.obdera.dlbizplayer.studyrecord.entity.PlayRecordKeyItem;
import com.obdera.dlconfig.dlutil.AppFramePreference;
import com.obdera.dlnet.UserTokenApi;
import com.obdera.jianshe.gujiashi.AppRun;
import com.obdera.server.CourseServer;
import com.obdera.server.MemberService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** The record services against the member server (https), started as the app starts them. */
@RunWith(RobolectricTestRunner.class)
public class RecordServicesTest {
    private static final String UID = "u2002";
    private CourseServer server;
    private Application app;
    private RecordDBManager db;

    @Before
    public void setUp() throws Exception {
        server = AppRun.server("1.5", 7, false);
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // JobIntentService caches one work enqueuer per component in a static map; clearing it
        // makes enqueueWork use this test's Application.
        ReflectionHelpers.<Map<?, ?>>getStaticField(JobIntentService.class, "sClassWorkEnqueuer").clear();
        db = RecordDBManager.getInstance();
        // The app holds a token from this server, as after its first refused request (the
        // preferences object outlives a test).
        AppFramePreference.getInstance().writeTokenData("", "", "");
        new UserTokenApi().requestToken();
        // Waits up to 10000 ms for the token request to store a token.
        AppRun.idleUntil(() -> !AppFramePreference.getInstance().readToken().isEmpty(), 10000);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Enqueues the study-record upload as the player does when it is released, and runs the job. */
    private void uploadStudyRecords() throws Exception {
        Intent work = new Intent(app, DLStudyRecordIntentService.class);
        DLStudyRecordIntentService.enqueueWork(app, work);
        // Takes the first pending job and runs it with the same work intent.
        AppRun.runJob(((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().get(0), work);
    }

    @Test
    public void theStudyRecordJobSendsEachRecordAndDeletesItsRow() throws Exception {
        db.updateStudyRecord(UID, "cw7", "v1", "{\"videoID\":\"v1\",\"cwareID\":\"cw7\"}", "g1", "100");
        db.updateStudyRecord(UID, "cw7", "v2", "{\"videoID\":\"v2\",\"cwareID\":\"cw7\"}", "g2", "200");
        uploadStudyRecords();
        // The job is done once no study rows remain, that is, once getStudyRecordMap returns null.
        AppRun.idleUntil(() -> db.getStudyRecordMap() == null, 10000);
        // Sorted by guid because the two uploads may arrive in either order.
        List<Map<String, String>> got = MemberService.STUDY_RECORDS.stream()
                .sorted((a, b) -> a.get("guid").compareTo(b.get("guid"))).collect(Collectors.toList());
        assertEquals("g1 g2", got.get(0).get("guid") + " " + got.get(1).get("guid"));
        // Each record is sent wrapped in its own videoStr array.
        assertEquals("{\"videoStr\":[{\"videoID\":\"v1\",\"cwareID\":\"cw7\"}]}", got.get(0).get("studyVideoJson"));
    }

    @Test
    public void thePlayRecordServiceSendsTheUsersUnsyncedRecordsAndMarksThemSynced() throws Exception {
        db.updatePlayRecordItem(new PlayRecordKeyItem(UID, "v1", "cw7", "2026-01-02 10:00:00", "125", "", "0", "s3", "第一讲", "cw7"));
        db.updatePlayRecordItem(new PlayRecordKeyItem(UID, "v2", "cw7", "2026-01-02 10:00:00", "300", "", "0", "s3", "第二讲", "cw7"));
        // the player moves v2 on while the upload is on its way: that position stays to be sent
        CourseServer.Service moveMeanwhile = (s, r, ex) -> {
            // Runs when the upload reaches the server, after the app has read v2 at 300 and before
            // it marks that row synced.
            if (r.path.endsWith("/saveNextBeginTime")) {
                db.updatePlayRecordItem(new PlayRecordKeyItem(UID, "v2", "cw7", "2026-01-02 10:00:00", "310", "", "0", "s3", "第二讲", "cw7"));
            }
            // Returns false; the assertions below show that MemberService still records the
            // upload.
            return false;
        };
        // Inserted at index 0, so it sees the request before the other services.
        server.services.add(0, moveMeanwhile);
        Robolectric.buildIntentService(DLPlayRecordIntentService.class,
                new Intent(app, DLPlayRecordIntentService.class).putExtra("uid", UID)).create().startCommand(0, 1);
        // Waits until some row is marked synced (synStatus = 1).
        AppRun.idleUntil(() -> db.selectPlayRecordList(" synStatus = 1") != null, 10000);
        assertEquals("125", MemberService.PLAY_RECORDS.get(UID + "/cw7/v1").get("nextBeginTime"));
        assertEquals("300", MemberService.PLAY_RECORDS.get(UID + "/cw7/v2").get("nextBeginTime"));
        // The v2 row moved to 310 during the upload stays unsynced, so marking rows synced does
        // not cover a position the server never got.
        assertEquals("310", db.selectPlayRecordList(" synStatus = 0").get(0).getNextBeginTime());
    }

    @Test
    public void anExpiredTokenIsRefusedRefreshedAndTheUploadRepeated() throws Exception {
        String old = AppFramePreference.getInstance().readToken();
        // The server now refuses the current token.
        MemberService.expireTokens();
        db.updateStudyRecord(UID, "cw7", "v1", "{}", "g1", "100");
        uploadStudyRecords();
        // 401 {"code":101}: the app's interceptor fetches a new token; the row stays.
        AppRun.idleUntil(() -> !AppFramePreference.getInstance().readToken().equals(old), 10000);
        // The refused upload leaves its one row in place.
        assertEquals(1, db.getStudyRecordMap().size());
        // Two token requests reach the member host: one in setUp and one refresh after the
        // refusal.
        assertEquals(2, server.requests("/getToken").stream().filter(r -> r.host.equals("member.jianshe99.com")).count());
        // The next upload (the player's next release) repeats the request with the new token.
        uploadStudyRecords();
        AppRun.idleUntil(() -> db.getStudyRecordMap() == null, 10000);
        // The refused request and its repeat; only the repeat is stored, which leaves one record.
        assertEquals(2, server.requests("/saveBatchMessage").size());
        assertEquals(1, MemberService.STUDY_RECORDS.size());
    }
}
