/*
 * Builds requests for the newer paper service on the member domain and hands its reply to
 * PaperUtil, which turns it into the map the caller reads. getPaperParam signs each request with
 * an MD5 key built from the paper ids, a time string, the app version, the login token and a
 * private key. The ids, path, time and version also go out as plain parameters beside the key; the
 * token and private key are only part of the hash.
 */
package com.obdera.dlbizplayer.paper.strategy;

import com.obdera.dlbizplayer.paper.PaperException;
import com.obdera.dlbizplayer.paper.PaperUtil;
import com.obdera.dlbizplayer.paper.entity.PaperParams;
import com.obdera.dlbizplayer.paper.listener.DLRequestPaperListener;
import com.obdera.dlconfig.config.ConfigManager;
import com.obdera.dlconfig.config.httpconfig.HostNetConfig;
import com.obdera.dlconfig.dlutil.AppFramePreference;
import com.obdera.dlconfig.dlutil.AppKeyConstant;
import com.obdera.dlconfig.dlutil.crypto.MD5;
import com.obdera.dlconfig.util.utils.DateUtil;
import com.obdera.dlconfig.util.utils.PhoneUtil;

import java.util.Date;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 类描述：获取新讲义参数 包括参数和baseURL 以及具体的逻辑<br>
 */
public class NewPaper implements DLRequestPaperListener {
    @Override
    public String getBaseUrl() {
        return HostNetConfig.getMemberDomain();
    }

    @Override
    public String getUrl() {
        return "/mapi/versionm/aspware/getKcjy";
    }

    @Override
    public WeakHashMap<String, Object> getPaperParam(PaperParams paperParams) {
        WeakHashMap<String, Object> requestParameter = new WeakHashMap<>();
        String format = DateUtil.getString(new Date());
        String platformSource = "1";
        String versionName = PhoneUtil.getVerName(ConfigManager.getApplicationContext());
        String token = AppFramePreference.getInstance().readToken();
        // The concatenation order is part of the signature: videoId, cwareUrl, platformSource,
        // time, version, token, private key. cwareID and ltime are sent but not signed.
        String sb = paperParams.getVideoId() +
                paperParams.getCwareUrl() + platformSource + format + versionName
                + token + AppKeyConstant.readPrivateKey();
        String pkey = MD5.getMD5(sb);

        requestParameter.put("cwareID", paperParams.getCwareId());
        requestParameter.put("ltime", AppFramePreference.getInstance().readLongTime());
        requestParameter.put("pkey", pkey);
        requestParameter.put("platformSource", platformSource);
        requestParameter.put("time", format);
        requestParameter.put("version", versionName);
        requestParameter.put("videoID", paperParams.getVideoId());
        requestParameter.put("pathurl", paperParams.getCwareUrl());
        return requestParameter;
    }


    @Override
    public Map<String, Object> parserPaper(String result) throws PaperException {
        // NewPaper keeps no state, so parsing does not depend on an earlier getPaperParam call on
        // the same instance.
        return PaperUtil.parsePaperTimeList(result);
    }
}
