/*
 * Singleton client for three backend calls used to build play URLs: the HLS video path lookup, the
 * server IP lookup for the direct-IP variant, and the list of playable lines. Each call builds a
 * parameter map with a timestamp and an MD5 signature, then sends a GET through DLRxRequestClient
 * on the DLRecordConfig.pools executor. It parses the JSON reply and requires code 1 and a
 * non-empty payload field. Otherwise it fails with a PlayUrlException whose code identifies the
 * call: 1, 1010 or 1011. Only getHlsVideoPath moves delivery to the Android main thread.
 */
package com.obdera.dlbizplayer.playurl;

import android.text.TextUtils;

import com.obdera.dlbizplayer.DLPlayerSetting;
import com.obdera.dlbizplayer.studyrecord.DLRecordConfig;
import com.obdera.dlbizplayer.util.NetConfig;
import com.obdera.dlconfig.config.ConfigManager;
import com.obdera.dlconfig.config.httpconfig.HostNetConfig;
import com.obdera.dlconfig.dlutil.AppFramePreference;
import com.obdera.dlconfig.dlutil.AppKeyConstant;
import com.obdera.dlconfig.dlutil.crypto.MD5;
import com.obdera.dlconfig.util.utils.DateUtil;
import com.obdera.dlconfig.util.utils.PhoneUtil;
import com.obdera.dlnet.DLRxRequestClient;
import com.obdera.dlplayer.domain.PlayerItem;
import com.obdera.player.util.LogUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;
import java.util.Random;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求playUrl  TargetSourceType的接口
 */
public class PlayUrlClientManager {
    private static final String TAG = "PlayUrlClientManager";
    // 视频清晰度
    public static String VIDEO_DEFINITION_TYPE = "1";
    /**
     * sid参数 getPlayUrlIP 接口使用
     */
    public String sidData = "1";

    /**
     * getPlayUrlIP reads this value for both its 'sid' parameter and its signature, so setSidData
     * changes both on the next request.
     */
    public String getSidData() {
        return sidData;
    }

    public void setSidData(String sidData) {
        this.sidData = sidData;
    }

    private PlayUrlClientManager() {

    }

    public static PlayUrlClientManager getInstance() {
        return PlayUrlClientManagerHolder.PLAY_URL_CLIENT_MANAGER;
    }

    private static final class PlayUrlClientManagerHolder {
        private static final PlayUrlClientManager PLAY_URL_CLIENT_MANAGER = new PlayUrlClientManager();
    }

    /**
     * Emits one HlsResponseBean or an error with code 1 for a null item, unparsable JSON, a code
     * other than 1, or an empty url. A missing spareDomain becomes "" because optString defaults
     * to it. The request runs on the pool and the result arrives on the main thread.
     */
    Observable<HlsResponseBean> getHlsVideoPath(final PlayerItem playerItem) {
        if (playerItem == null) {
            return Observable.error(new PlayUrlException(1, "PlayUrlClientManager getVideoPathForHls playerItem == null"));
        }
        LogUtil.d(TAG, "getVideoPathForHls: playerItem -->" + playerItem.toString());
        String uid = playerItem.getUid();
        String cwareId = playerItem.getCwID();
        String videoId = playerItem.getVideoId();
        String mediaType = playerItem.getMediaType();

        WeakHashMap<String, Object> params = initVideoPathForHlsParam(uid, cwareId, videoId, mediaType);
        return DLRxRequestClient
                .builder()
                .baseUrl(NetConfig.getJiJiaoDomain())
                .url("cdel_waremanage/mapi/versionm/classroom/course/getVideoPathForHls")
                .params(params)
                .build()
                .get()
                .map(new Function<String, HlsResponseBean>() {
                    @Override
                    public HlsResponseBean apply(String response) throws Exception {
                        LogUtil.d(TAG, "getVideoPathForHls apply: response --> " + response);

                        JSONObject jsonObject;

                        try {
                            jsonObject = new JSONObject(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            throw new PlayUrlException(1, "PlayUrlClientManager getVideoPathForHls  error -> " + e.getMessage());
                        }
                        // optInt yields 0 when 'code' is absent, so a missing code also fails.
                        int responseCode = jsonObject.optInt("code");
                        if (1 != responseCode) {
                            throw new PlayUrlException(1, "PlayUrlClientManager getVideoPathForHls response code error -> " + responseCode + " " + playerItem.toString());
                        }

                        String url = jsonObject.optString("url");
                        if (TextUtils.isEmpty(url)) {
                            throw new PlayUrlException(1, "PlayUrlClientManager getVideoPathForHls response url empty");
                        }
                        String spareDomain = jsonObject.optString("spareDomain");
                        HlsResponseBean hlsResponseBean = new HlsResponseBean();
                        hlsResponseBean.setCode(responseCode);
                        hlsResponseBean.setSpareDomain(spareDomain);
                        hlsResponseBean.setUrl(url);
                        return hlsResponseBean;
                    }
                })
                .subscribeOn(Schedulers.from(DLRecordConfig.pools))
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * 获取 playUlr 的ip地址  主要是拼接 用的
     * 这里用的是https 这点要注意。
     */
    public Observable<String> getPlayUrlIP() {
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        Date date = new Date();
        String time = DateUtil.getString(date);

        params.put("cdn", "1");
        params.put("time", time);
        params.put("platformSource", "1");
        params.put("cwareID", "");
        params.put("chapterID", "");
        params.put("sid", getSidData());
        // MD5 over '1', the sid, the same timestamp string sent as 'time', and a fixed salt,
        // joined in that order.
        String pkey = "1" + getSidData() + time + "YOUR_SIGN_SALT";
        pkey = MD5.getMD5(pkey);
        params.put("pkey", pkey);
        // Unlike getHlsVideoPath there is no observeOn, so the emitted string reaches downstream
        // steps on the pool thread.
        return DLRxRequestClient
                .builder()
                .baseUrl("https://managemobile.videohost.example")
                .url("/analysisApi/getServerIP.shtm")
                .params(params)
                .build()
                .get()
                .flatMap(new Function<String, Observable<String>>() {
                    @Override
                    public Observable<String> apply(String response) throws Exception {
                        JSONObject jsonObject;

                        try {
                            jsonObject = new JSONObject(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            throw new PlayUrlException(1010, "PlayUrlClientManager getPlayUrlIP JSONException");
                        }
                        int responseCode = jsonObject.optInt("code");
                        if (responseCode != 1) {
                            throw new PlayUrlException(1010, "PlayUrlClientManager getPlayUrlIP response code - " + responseCode + "response : " + response);
                        }

                        String serverIp = jsonObject.optString("serverIp");
                        if (TextUtils.isEmpty(serverIp)) {
                            throw new PlayUrlException(1010, "PlayUrlClientManager getPlayUrlIP response ip empty");
                        }
                        // timeParam holds a JSON object encoded as a string; when it is missing,
                        // optString gives "" and parsing that fails with code 1010.
                        String timeParamString = jsonObject.optString("timeParam");
                        JSONObject timeParam;
                        try {
                            timeParam = new JSONObject(timeParamString);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            throw new PlayUrlException(1010, "PlayUrlClientManager getPlayUrlIP JSONException");
                        }

                        final String timeMsg = timeParam.optString("msg");

                        // Packs the result as 'serverIp#msg' for callers to split; an empty msg
                        // still yields 'ip#'.
                        return Observable.just(serverIp + "#" + timeMsg);
                    }
                }).subscribeOn(Schedulers.from(DLRecordConfig.pools));
    }

    /**
     * pkey is MD5 over cwareId, videoId, effectType, the fixed speed '1.0', uid and NetConfig's
     * private key, joined in that order, so changing any of these values or their order changes
     * the signature.
     */
    private WeakHashMap<String, Object> initVideoPathForHlsParam(String uid,
                                                                 String cwareId, String videoId, String effectType) {
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        Date date = new Date();
        String timeString = DateUtil.getString(date);
        params.put("time", timeString);
        params.put("ltime", AppFramePreference.getInstance().readLongTime());
        // A new random long on each call, so two requests in the same second still send different
        // parameter sets.
        params.put("random", String.valueOf(new Random().nextLong()));
        //速度写死为1.0
        String speedNum = "1.0";
        final String pkeyData = cwareId + videoId + effectType + speedNum + uid + NetConfig.getPrivateKey();
        String pkey = MD5.getMD5(pkeyData);
        params.put("cwareID", cwareId);
        // getHlsVideoPath passes PlayerItem.getMediaType() in as effectType.
        params.put("effectType", effectType);
        params.put("speedNum", speedNum);
        params.put("type", VIDEO_DEFINITION_TYPE);
        params.put("status", "1");
        params.put("userID", uid);
        params.put("videoID", videoId);
        params.put("pkey", pkey);
        LogUtil.d(TAG, "initVideoPathForHlsParam: " + params.toString());
        return params;
    }


    /**
     * 获取服务器列表
     */
    public Observable<String> getServerIPList() {
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        Date date = new Date();
        String time = DateUtil.getString(date);
        params.put("time", time);
        params.put("platformSource", "1");
        params.put("ltime", AppFramePreference.getInstance().readLongTime());
        params.put("version", PhoneUtil.getVerName(ConfigManager.getApplicationContext()));
        // MD5 over '1', the app version name, the timestamp, AppKeyConstant's private key and the
        // stored token, joined in that order.
        String pkey = "1" + PhoneUtil.getVerName(ConfigManager.getApplicationContext()) + time
                + AppKeyConstant.readPrivateKey() + AppFramePreference.getInstance().readToken();
        pkey = MD5.getMD5(pkey);
        params.put("pkey", pkey);
        return DLRxRequestClient
                .builder()
                .baseUrl(HostNetConfig.getMemberDomain())
                .url("/mapi/versionm/classroom/course/getServerIPList")
                .params(params)
                .build()
                .get()
                .flatMap(new Function<String, Observable<String>>() {
                    @Override
                    public Observable<String> apply(String response) throws Exception {
                        LogUtil.d(TAG, "getServerIPList apply: response --> " + response);

                        JSONObject jsonObject;

                        try {
                            jsonObject = new JSONObject(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            throw new PlayUrlException(1011, "PlayUrlClientManager getPlayUrlIP JSONException");
                        }
                        // Failures of this call all carry code 1011.
                        int responseCode = jsonObject.optInt("code");
                        if (responseCode != 1) {
                            throw new PlayUrlException(1011, "PlayUrlClientManager getPlayUrlIP response code - " + responseCode + "response : " + response);
                        }

                        String list = jsonObject.optString("list");
                        if (TextUtils.isEmpty(list)) {
                            throw new PlayUrlException(1011, "PlayUrlClientManager getPlayUrlIP response ip empty");
                        }

                        //缓存可播放线路
                        DLPlayerSetting.getInstance().savePlayLineList(list);

                        // Emitted only after savePlayLineList, so subscribers find the list
                        // already cached; a failed request never reaches the cache call.
                        return Observable.just(list);
                    }
                }).subscribeOn(Schedulers.from(DLRecordConfig.pools));
    }

}
