/*
 * Runs the start-up setup under Robolectric, then checks that helpers in the framework and
 * dlconfig packages agree on it. They must agree on DES encoding, on config values and on stored
 * token data. setUp must run in its order: the static context first, then the "properties" config,
 * then ConfigManager with the app name and the common params.
 */
package com.obdera.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.obdera.dlconfig.config.ConfigManager;
import com.obdera.framework.crypto.DESPlus;
import com.obdera.framework.crypto.DESRequstUtils;
import com.obdera.framework.utils.BaseConfig;
import com.obdera.framework.utils.PhoneUtil;
import com.obdera.startup.extra.AppPreference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** The shared base (framework and dlconfig) as the app's start sets it up. */
@RunWith(RobolectricTestRunner.class)
public class SharedBaseTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        BaseVolleyApplication.mContext = app;
        BaseConfig.getInstance().init(app, "properties");
        Map<String, String> common = new HashMap<>();
        // The appkey comes from the framework's PhoneUtil before ConfigManager is configured, so
        // the common params carry the same key that later tests read.
        common.put("appkey", PhoneUtil.getAppKey(app));
        ConfigManager.init(app);
        ConfigManager.getConfigurator().setAppName("jsgcjyw1").setCommonParams(common).configure();
    }

    @Test
    public void desCodingGoesBothWaysAndBothPackagesShareTheKey() throws Exception {
        DESPlus des = new DESPlus();
        // The round trip includes non-ASCII text, so the cipher must keep multi-byte characters
        // intact.
        assertEquals("课程 course", des.decrypt(des.encrypt("课程 course")));

        Map<String, String> params = new HashMap<>();
        params.put("userID", "u1");
        String coded = DESRequstUtils.getPostParamsWithEncode(params);
        // The encoded form holds only letters, digits, dot, hyphen and underscore, so it can go in
        // a URL or form body without further escaping.
        assertTrue(coded.matches("[A-Za-z0-9.\\-_]+"));
        assertEquals("u1", new JSONObject(DESRequstUtils.getRequestData(coded)).getString("userID"));
        // The dlconfig copy decodes the framework's output, which holds only if both use the same
        // key.
        assertEquals("u1", new JSONObject(com.obdera.dlconfig.dlutil.DESRequstUtils.getRequestData(coded)).getString("userID"));

        String url = DESRequstUtils.getRequestUrlWithEncode("http://member.account.example/x", params);
        // 12 is the length of "?paramValue=", so the substring starts at the encoded value.
        String value = url.substring(url.indexOf("?paramValue=") + 12);
        // The URL's payload also carries the common params set in setUp, so the appkey from setUp
        // appears there.
        assertEquals("jsgcjyw1_android", new JSONObject(DESRequstUtils.getRequestData(value)).getString("appkey"));
        // Input that is not DES-encoded decodes to an empty string rather than throwing.
        assertEquals("", DESRequstUtils.getRequestData("not-des"));
    }

    @Test
    public void configValuesReachTheirReaders() {
        assertTrue(BaseConfig.getInstance().getConfig().getProperty("WEB_CHAT").startsWith("http://"));
        assertEquals("jsgcjyw1_android", PhoneUtil.getAppKey(app));
        assertEquals("jsgcjyw1_android", com.obdera.dlconfig.util.utils.PhoneUtil.getAppKey());
        // The authorization is the appkey, a bar, then the version name.
        assertEquals("jsgcjyw1_android|1.5", PhoneUtil.getAuthorization());
    }

    @Test
    public void tokenWrittenByStartupIsReadByTheDlconfigReaders() {
        // Only the first two of the three values are read back here; the third is not checked.
        AppPreference.getInstance().writeTokenData("tok", "3600", "7200");
        assertEquals("tok", com.obdera.dlconfig.dlutil.AppFramePreference.getInstance().readToken());
        assertEquals("3600", com.obdera.dlconfig.dlutil.AppFramePreference.getInstance().readLongTime());
        AppPreference.getInstance().writeIngenor(true);
        assertTrue(com.obdera.dlconfig.dlutil.AppFramePreference.getInstance().isIgnore());
    }
}
