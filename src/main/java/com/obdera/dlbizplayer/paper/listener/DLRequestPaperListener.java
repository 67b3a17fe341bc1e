package com.obdera.dlbizplayer.paper.listener;

import com.obdera.dlbizplayer.paper.PaperException;
import com.obdera.dlbizplayer.paper.entity.PaperParams;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 类描述：获取讲义监听<br>
 */

public interface DLRequestPaperListener {
    /**
     * 获取BaseUrl
     *
     * @return baseurl
     */
    String getBaseUrl();

    /**
     * 获取讲义地址
     *
     * @return 讲义接口路径
     */
    String getUrl();

    /**
     * 获得请求参数
     *
     * @return WeakHashMap
     */
    WeakHashMap<String, Object> getPaperParam(PaperParams paperParams);


    /**
     * 将讲义json字符串解析成list
     *
     * @param result json
     * @return Map<String, Object>
     */
    Map<String, Object> parserPaper(String result) throws PaperException;
}
