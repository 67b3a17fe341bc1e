/*
 * Checks the text VolleyErrorHelper.getMessage returns for each Volley error type. Timeout,
 * no-connection and parse errors map to fixed messages, a 404 server error yields the error's own
 * message, and a 500 yields the timeout text.
 */
package com.android.volley;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class VolleyErrorHelperTest {

    @Test
    public void errorsMapToTheirTexts() {
        Context ctx = RuntimeEnvironment.getApplication();
        assertEquals("服务器连接超时，请稍后重试", VolleyErrorHelper.getMessage(new TimeoutError(), ctx));
        assertEquals("网络连接不可用，请检查网络", VolleyErrorHelper.getMessage(new NoConnectionError(), ctx));
        assertEquals("发生错误，请稍后重试", VolleyErrorHelper.getMessage(new ParseError(), ctx));
        NetworkResponse notFound = new NetworkResponse(404, new byte[0], false, 0, Collections.emptyList());
        // getMessage is overridden, so the assertion shows that the helper used the error's own
        // message for a 404.
        assertEquals("gone", VolleyErrorHelper.getMessage(new ServerError(notFound) {
            @Override public String getMessage() { return "gone"; }
        }, ctx));
        NetworkResponse down = new NetworkResponse(500, new byte[0], false, 0, Collections.emptyList());
        assertEquals("服务器连接超时，请稍后重试", VolleyErrorHelper.getMessage(new ServerError(down), ctx));
    }
}
