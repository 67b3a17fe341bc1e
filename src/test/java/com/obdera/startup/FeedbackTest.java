/*
 * Launches the web main activity while a local course server runs (offering version "1.5", code 7,
 * not forced), uploads one feedback entry through AFeedback, then checks that the shared loading
 * dialog shows an animated image and that the server received the entry's content and email.
 */
package com.obdera.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obdera.jianshe.gujiashi.AppRun;
import com.obdera.jianshe.gujiashi.ui.WebMainActivity;
import com.obdera.server.CourseServer;
import com.obdera.startup.extra.DialogHelper;
import com.obdera.startup.request.bean.FeedbackInfo;
import com.obdera.startup.request.provider.AFeedback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The feedback upload: its loading dialog (the startup module's rotating image) and the request. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Test
    public void uploadShowsTheRotatingLoadingDialogAndSendsTheFeedback() throws Exception {
        // The finally block stops this server even when an assertion fails.
        CourseServer server = AppRun.server("1.5", 7, false);
        try {
            Activity main = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), WebMainActivity.class)).get();
            new AFeedback(main).upload(new FeedbackInfo("视频卡顿", "learner@mail.example"));
            // Checked before any idling, so the dialog must already be up as soon as upload
            // returns.
            assertTrue(DialogHelper.loading.isShowing());
            ViewGroup loading = (ViewGroup) DialogHelper.loading.findViewById(android.R.id.content);
            // Relies on the image being the first child of the first child of the dialog's content
            // frame; any other layout order breaks these casts.
            ImageView image = (ImageView) ((ViewGroup) loading.getChildAt(0)).getChildAt(0);
            assertNotNull(image.getAnimation());
            // The request is sent asynchronously, so this idles, up to the 10000 limit, until the
            // server has recorded a request whose path ends with the feedback path.
            AppRun.idleUntil(() -> !server.requests("/analysisApi/uploadFeedback.shtm").isEmpty(), 10000);
            CourseServer.Received sent = server.requests("/analysisApi/uploadFeedback.shtm").get(0);
            assertEquals("视频卡顿", sent.params.get("content"));
            assertEquals("learner@mail.example", sent.params.get("email"));
        } finally {
            server.stop();
        }
    }
}
