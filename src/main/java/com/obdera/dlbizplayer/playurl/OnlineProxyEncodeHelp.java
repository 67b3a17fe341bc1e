package com.obdera.dlbizplayer.playurl;

import android.text.TextUtils;

import com.obdera.dlbizplayer.studyrecord.DLRecordConfig;
import com.obdera.dlconfig.util.utils.StringUtil;
import com.obdera.encode.Encode;
import com.obdera.encode.SocketThread;
import com.obdera.player.util.LogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 在线代理协助类
 */
public class OnlineProxyEncodeHelp {
    private static final String TAG = "OnlineProxyEncodeHelp";
    //线程
    private SocketThread mSocketThread = null;

    /**
     * Holder class defers building the singleton until getInstance() first touches it, relying on
     * JVM class initialization for one-time construction.
     */
    private static final class OnlineProxyEncodeUtilHolder {
        private static final OnlineProxyEncodeHelp ONLINE_PROXY_ENCODE_UTIL = new OnlineProxyEncodeHelp();
    }

    private OnlineProxyEncodeHelp() {

    }

    public static OnlineProxyEncodeHelp getInstance() {
        return OnlineProxyEncodeUtilHolder.ONLINE_PROXY_ENCODE_UTIL;
    }


    /**
     * 修改播放url的ip端口
     */
    private static String getProxyUrlByIp(String host, String playUrl) {
        String secUrl = host + "/ssec";
        String sip = "";
        try {
            sip = new URL(playUrl).getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        if (!StringUtil.isEmpty(sip) && !StringUtil.isEmpty(secUrl)) {
            return playUrl.replaceFirst(sip + "/sec", secUrl);
        }
        return "";
    }

    /**
     * 获取移动域名的url
     */
    public static String getOnlineMobileUrl(String vpath, String urlSid) {
        String playUrl;
        // Null or empty vpath is returned as is, so callers can get null back.
        if (TextUtils.isEmpty(vpath)) {
            return vpath;
        } else if (vpath.startsWith("sec")) {
            playUrl = "http://mobile.videohost.example/s" + vpath;
        } else if (vpath.startsWith("http://res")) {
            playUrl = vpath.replaceFirst("http://res", "http://mobile");
        } else if (vpath.startsWith("http://v")) {
            playUrl = vpath.replaceFirst("http://v.videohost.example:8080", "http://mobile.videohost.example");
        } else if (vpath.startsWith("/")) {
            playUrl = "http://mobile.videohost.example" + vpath;
        } else if (vpath.startsWith("rtsp://real")) {
            playUrl = vpath.replaceFirst("rtsp://real", "http://mobile");
        } else {
            // Anything else is treated as a relative path on the mobile host.
            playUrl = "http://mobile.videohost.example/" + vpath;
        }
        // The sid joins with '&' when a query already exists, otherwise with '?', e.g. '/a.m3u8'
        // with sid 7 ends in '/a.m3u8?sid=7'.
        if (StringUtil.isNotNull(urlSid)) {
            if (playUrl.contains("?")) {
                playUrl += "&sid=" + urlSid;
            } else {
                playUrl += "?sid=" + urlSid;
            }
        }
        LogUtil.d(TAG, "getOnlineMobileUrl: playUrl" + playUrl);
        return playUrl;
    }


    /**
     *  检测播放地址后构造 在线代理url 并开启 在线代理 socket
     */
    Observable<String> startProxyWithCheck(String playUrl) {
        // The HEAD check runs on the URL after preCheckUrl's rewrite and before the socket starts,
        // so an unreachable host fails with code 5 without touching the proxy thread.
        return preCheckUrl(playUrl)
                .flatMap(checkPlayUrlConnection())
                .flatMap(startOnlineProxySocket());
    }

    Observable<String> startProxyWithoutCheck(String playUrl){
        // Same chain without the reachability check; the socket starts for any non-empty URL.
        return preCheckUrl(playUrl)
                .flatMap(startOnlineProxySocket());
    }

    private Observable<String> preCheckUrl(final String playUrl) {
        // Emits one URL or one error on the DLRecordConfig.pools executor; no observeOn follows,
        // so the later flatMap steps also run on that pool thread, where the socket wait and HEAD
        // request block.
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                // An empty or null playUrl fails the chain at once.
                if (TextUtils.isEmpty(playUrl) && !emitter.isDisposed()) {
                    emitter.onError(new Exception("playUrl is empty"));
                    return;
                }
                // A URL whose domain cannot be extracted is moved onto the mobile host, with no
                // sid, before it continues.
                if (TextUtils.isEmpty(StringUtil.getDomainByUrl(playUrl))) {
                    if (!emitter.isDisposed()) {
                        String playUrlNew = getOnlineMobileUrl(playUrl, null);
                        emitter.onNext(playUrlNew);
                        emitter.onComplete();
                    }
                } else if (!emitter.isDisposed()) {
                    emitter.onNext(playUrl);
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.from(DLRecordConfig.pools));
    }

    private Function<String, Observable<String>> startOnlineProxySocket() {
        return new Function<String, Observable<String>>() {
            @Override
            public Observable<String> apply(String playUrl) {

                LogUtil.d(TAG, "startOnlineProxySocket apply: playUrl--->" + playUrl);
                try {
                    // Reuses the thread left from an earlier call; only the first call after
                    // construction or release() creates one.
                    if (mSocketThread == null) {
                        mSocketThread = new SocketThread();
                    }
                    mSocketThread.setOnline(true);

                    // 设置软解的域名
                    mSocketThread.setHost(StringUtil.getDomainByUrl(playUrl));
                    mSocketThread.myStart();
                    LogUtil.d(TAG, "Encode.isRun() subscribe: Thread.currentThread().getName()--->" + Thread.currentThread().getName());

                    // 等待 socket 启动，超过10秒视为超时
                    long startTime = System.currentTimeMillis();
                    // Spins without sleeping until Encode.isRun() reports 1; after 10000 ms the
                    // chain errors instead of emitting, and the thread stays set until release().
                    while (!(Encode.isRun() == 1)) {
                        long endTime = System.currentTimeMillis();
                        if (endTime - startTime > 10000) {
                            return Observable.error(new Exception("socketThread start timeout"));
                        }
                    }
                } catch (Exception e) {
                    // Any exception from creating or starting the thread becomes an error of the
                    // chain instead of escaping the function.
                    e.printStackTrace();
                    return Observable.error(e);
                }

                // 对播放url 做两次替换，得到本地代理的播放url
                String localhost = "127.0.0.1:11213";
                String tmpPlayUrl = getProxyUrlByIp(localhost, playUrl);
                //构造新url
                final String proxyPlayUrl = getProxyUrlByIp(localhost, tmpPlayUrl);
                // Empty here means the URL could not be parsed.
                if (TextUtils.isEmpty(proxyPlayUrl)) {
                    return Observable.error(new Exception("proxyPlayUrl is empty"));
                }
                return Observable.just(proxyPlayUrl);
            }
        };
    }

    private Function<String, Observable<String>> checkPlayUrlConnection() {
        return new Function<String, Observable<String>>() {
            @Override
            public Observable<String> apply(String playUrl) {
                LogUtil.d(TAG, "checkPlayUrlConnection subscribe: Thread.currentThread().getName()--->" + Thread.currentThread().getName());
                //checkPlayUrlConnection ping 播放地址
                boolean checkResult = false;
                try {
                    LogUtil.i(TAG, "checkPlayUrlConnection url:" + playUrl);
                    // HEAD request with a 7 s connect and 4 s read timeout; only status 200–399
                    // counts as reachable, so 404 or 500 fail.
                    URL url = new URL(playUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(7000);
                    conn.setReadTimeout(4000);
                    conn.setDoInput(true);
                    conn.setRequestMethod("HEAD");
                    conn.setRequestProperty("Content-Type", "text/html");
                    conn.setRequestProperty("Accept-Charset", "utf-8");
                    conn.setRequestProperty("contentType", "utf-8");
                    int responseCode = conn.getResponseCode();
                    conn.disconnect();
                    LogUtil.i(TAG, "check ip state:" + responseCode);
                    checkResult = responseCode < 400 && responseCode >= 200;
                } catch (Exception e) {
                    // Any connection or parse error leaves checkResult false and ends in the same
                    // code-5 error as a bad status.
                    e.printStackTrace();
                    LogUtil.e(TAG, "checkPlayUrlConnection -error-->" + e.toString());
                }
                LogUtil.d(TAG, "subscribe: finally checkResult-->" + checkResult);
                if (checkResult) {
                    return Observable.just(playUrl);
                } else {
                    return Observable.error(new PlayUrlException(5, "在线代理 域名连接失败"));
                }
            }
        };
    }


    public void release() {
        // The null check makes repeated calls do nothing after the first.
        if (mSocketThread != null) {
            mSocketThread.myStop();
            mSocketThread = null;
        }
    }


}
