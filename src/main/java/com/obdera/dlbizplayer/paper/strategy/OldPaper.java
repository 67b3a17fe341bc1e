/*
 * Requests the older paper service, which replies with the paper HTML itself and no time points,
 * and wraps that HTML in a map under DLPaperConfig.CODE and DLPaperConfig.PAPER. getPaperParam
 * remembers the courseware URL, and parserPaper uses it to turn image paths into online addresses.
 * So on one instance, a request must be built before its reply is parsed.
 */
package com.obdera.dlbizplayer.paper.strategy;

import com.obdera.classroom.cdelplayer.paper.PaperUtil;
import com.obdera.dlbizplayer.paper.DLPaperConfig;
import com.obdera.dlbizplayer.paper.entity.PaperParams;
import com.obdera.dlbizplayer.paper.listener.DLRequestPaperListener;
import com.obdera.dlconfig.dlutil.crypto.MD5;
import com.obdera.dlconfig.util.utils.DateUtil;
import com.obdera.dlconfig.util.utils.StringUtil;
import com.obdera.framework.utils.BaseConfig;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 类描述：获取旧讲义参数 包括参数和baseURL 以及具体的逻辑<br>
 */
public class OldPaper implements DLRequestPaperListener {
    /** 课件地址，讲义中图片的相对路径以它为准 */
    private String cwareUrl;

    /** 与课堂讲义（PaperBuilder）同一个旧版讲义服务 */
    @Override
    public String getBaseUrl() {
        return BaseConfig.getInstance().getProperty("classapi");
    }

    @Override
    public String getUrl() {
        return "/wangxiao/api/getKcjy.ashx";
    }

    @Override
    public  WeakHashMap<String, Object> getPaperParam(PaperParams paperParams) {
        String soft = "YOUR_PAPER_SALT";
        WeakHashMap<String, Object> requestParameter = new WeakHashMap<>();
        String format = DateUtil.getString(new Date());
        // The key is an MD5 of a fixed salt followed by the time string, and that same time string
        // goes out as Ptime.
        requestParameter.put("pkey", MD5.getMD5Asp(soft + format));
        requestParameter.put("Ptime", format);
        requestParameter.put("id", paperParams.getVideoId());
        requestParameter.put("pathurl", paperParams.getCwareUrl());
        cwareUrl = paperParams.getCwareUrl();
        return requestParameter;
    }

    /**
     * 旧版讲义服务直接返回讲义html（没有时间点），图片换成在线地址，同 PaperBuilder.onOldPaperLoadSuccess
     */
    @Override
    public Map<String, Object> parserPaper(String result) {
        String html = PaperUtil.replaceWithOnline(result, cwareUrl, BaseConfig.getInstance().getProperty("imageapi"));
        Map<String, Object> map = new HashMap<>();
        // An empty result after replacement is reported as CODE_FAIL, and anything else as code
        // "1".
        map.put(DLPaperConfig.CODE, StringUtil.isEmpty(html) ? DLPaperConfig.CODE_FAIL : "1");
        map.put(DLPaperConfig.PAPER, html);
        return map;
    }
}
