package com.obdera.dlbizplayer.paper.strategy;

import com.obdera.dlbizplayer.paper.entity.PaperParams;
import com.obdera.dlbizplayer.paper.listener.DLRequestPaperListener;
import com.obdera.dlconfig.dlutil.crypto.MD5;
import com.obdera.dlconfig.util.utils.DateUtil;

import java.util.Date;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 类描述：获取旧讲义参数 包括参数和baseURL 以及具体的逻辑<br>
 */
public class OldPaper implements DLRequestPaperListener {
    @Override
    public String getBaseUrl() {
        return null;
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
        // pkey signs soft followed by the time string, and Ptime sends that same string. Both must
        // come from one format value, or the two would differ.
        requestParameter.put("pkey", MD5.getMD5Asp(soft + format));
        requestParameter.put("Ptime", format);
        requestParameter.put("id", paperParams.getVideoId());
        requestParameter.put("pathurl", paperParams.getCwareUrl());
        return requestParameter;
    }

    @Override
    public Map<String, Object> parserPaper(String result) {
        return null;
    }
}
