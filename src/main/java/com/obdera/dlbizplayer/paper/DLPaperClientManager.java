/*
 * Wraps one handout request. The listener given to the constructor supplies the base URL, path and
 * query parameters, and also parses the returned text into a result map. The returned Observable
 * runs the request on the DLRecordConfig.pools executor and delivers results on the Android main
 * thread.
 */
package com.obdera.dlbizplayer.paper;

import com.obdera.dlbizplayer.paper.entity.PaperParams;
import com.obdera.dlbizplayer.paper.listener.DLRequestPaperListener;
import com.obdera.dlbizplayer.studyrecord.DLRecordConfig;
import com.obdera.dlnet.DLRxRequestClient;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

/**
 * 描述：请求讲义的网络核心 client
 */
public class DLPaperClientManager {

    /**
     * TAG
     */
    private static final String TAG = "DLPaperClientManager";
    /**
     * DLRequestPaperListener
     */
    private DLRequestPaperListener mDlPaperListener;

    public DLPaperClientManager(DLRequestPaperListener dlPaperListener) {
        mDlPaperListener = dlPaperListener;
    }

    /**
     * 请求讲义
     *
     * @param paperParams 请求的参数集
     * @return 解析后的讲义数据
     */
    public Observable<Map<String, Object>> requestPaper(PaperParams paperParams) {
        // A null listener is reported as an error Observable carrying EMPTY_INSTANCE instead of a
        // thrown exception, so callers see this failure in onError like any other.
        if (mDlPaperListener == null) {
            return Observable.error(new PaperException(DLPaperConfig.PaperErrorCodeConstant.EMPTY_INSTANCE,
                    "requestPaper: mDlPaperListener is null", DLPaperConfig.UserVisiblePaperErrorMsg.EMPTY_INSTANCE_MSG));
        }
        // Nothing is sent until the Observable is subscribed; the map step runs on the pool
        // thread, so parsing stays off the main thread.
        return DLRxRequestClient.builder()
                .baseUrl(mDlPaperListener.getBaseUrl())
                .url(mDlPaperListener.getUrl())
                .params(mDlPaperListener.getPaperParam(paperParams))
                .build()
                .get()
                .map(new Function<String, Map<String, Object>>() {
                    @Override
                    public Map<String, Object> apply(String html) throws Exception {
                        return mDlPaperListener.parserPaper(html);
                    }
                })
                .subscribeOn(Schedulers.from(DLRecordConfig.pools))
                .observeOn(AndroidSchedulers.mainThread());
    }

}
