/*
 * Fetches HLS addresses from the server and stores them on the PlayerItem. After the base play URL
 * check, getHlsResponse checks the network and requests the HLS video path through the
 * PlayUrlClientManager singleton. getTargetUrl then writes three forms back to the item: the
 * returned ssec URL, a domain form built with the response's spare domain, and a sec form. It
 * emits the ssec URL. HlsDomainPlayUrl and HlsIPSecPlayUrl read the domain and sec fields written
 * here.
 */
package com.obdera.dlbizplayer.playurl;

import com.obdera.dlconfig.config.ConfigManager;
import com.obdera.dlconfig.util.utils.NetUtil;
import com.obdera.dlconfig.util.utils.StringUtil;
import com.obdera.dlplayer.domain.PlayerItem;
import com.obdera.player.util.LogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import static com.obdera.dlbizplayer.playurl.IPlayUrlConstant.PlayUrlErrorCodeConstant.CODE_HLS_GET_ERROR;
import static com.obdera.dlbizplayer.playurl.IPlayUrlConstant.PlayUrlErrorCodeConstant.CODE_NET_NOT_DETECT_AVAILABLE;

public class HlsIPSsecPlayUrl extends BasePlayUrl {
    private static final String TAG = "HlsIPSsecPlayUrl";

    HlsIPSsecPlayUrl(PlayerItem playerItem) {
        super(playerItem);
    }

    @Override
    public Observable<String> getPlayUrl() {
        // The two flatMaps run in order: the network request first, then the result is unpacked
        // onto the item.
        return buildPlayUrl().flatMap(getHlsResponse()).flatMap(getTargetUrl());
    }

    /**
     * 去获取播放地址
     */
    private Function<String, ObservableSource<HlsResponseBean>> getHlsResponse() {
        return new Function<String, ObservableSource<HlsResponseBean>>() {
            @Override
            public ObservableSource<HlsResponseBean> apply(String s) {
                if (!NetUtil.detectAvailable(ConfigManager.getApplicationContext())) {
                    return Observable.error(new PlayUrlException(CODE_NET_NOT_DETECT_AVAILABLE, "net not detectAvailable!"));
                }
                // The request is built from the whole item; the emitted URL s is not used.
                return PlayUrlClientManager.getInstance().getHlsVideoPath(playerItem);
            }
        };
    }

    /**
     * 转换请求返回的地址
     */
    private Function<HlsResponseBean, ObservableSource<String>> getTargetUrl() {
        return new Function<HlsResponseBean, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(HlsResponseBean hlsResponseBean) {
                // A null response fails with CODE_HLS_GET_ERROR (1).
                if (hlsResponseBean == null || playerItem == null) {
                    return Observable.error(new PlayUrlException(CODE_HLS_GET_ERROR, "HlsIPSsecPlayUrl getTargetUrl: hlsResponseBean == null || mPlayerItem == null"));
                } else {
                    playerItem.setHlsIpSsecPlayUrl(hlsResponseBean.getUrl());
                    // The domain form comes from StringUtil, given the returned URL and the
                    // response's spare domain.
                    playerItem.setHlsDomainPlayUrl(StringUtil.getIPUrlByDomain(hlsResponseBean.getUrl(), hlsResponseBean.getSpareDomain()));
                    String secUrl = null;
                    try {
                        // Only the first "/ssec." is changed; for example .../ssec.abc/v.m3u8
                        // becomes .../sec.abc/v.m3u8. If the URL is null, the exception is caught
                        // and secUrl stays null.
                        secUrl = hlsResponseBean.getUrl().replaceFirst("/ssec.", "/sec.");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A null secUrl is stored as well, and HlsIPSecPlayUrl's checkParams then
                    // rejects it.
                    playerItem.setHlsIpSecPlayUrl(secUrl);
                    if (playerItem != null) {
                        LogUtil.d(TAG, "getTargetUrl apply: mPlayerItem：" + playerItem.toString());
                    }
                    // Emits the ssec URL itself, not the sec or domain form.
                    return Observable.just(hlsResponseBean.getUrl());
                }
            }
        };
    }

    @Override
    public void release() {

    }


}
