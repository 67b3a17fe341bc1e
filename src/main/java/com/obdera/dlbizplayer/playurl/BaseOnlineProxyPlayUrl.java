/*
 * Turns an online play URL into a proxied address. After the base check emits the item's play URL,
 * getPlayUrl fails when no network is detected. Otherwise it writes the URL back onto the item and
 * hands it to the OnlineProxyEncodeHelp singleton. The item's target source type selects whether
 * the proxy is started with or without a check. release delegates to that same shared helper
 * instance.
 */
package com.obdera.dlbizplayer.playurl;

import com.obdera.dlconfig.config.ConfigManager;
import com.obdera.dlconfig.util.utils.NetUtil;
import com.obdera.dlplayer.domain.PlayerItem;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import static com.obdera.dlbizplayer.playurl.IPlayUrlConstant.PlayUrlErrorCodeConstant.CODE_BIZ_END;
import static com.obdera.dlbizplayer.playurl.IPlayUrlConstant.PlayUrlErrorCodeConstant.CODE_NET_NOT_DETECT_AVAILABLE;
import static com.obdera.dlbizplayer.playurl.IPlayUrlConstant.SourceType.SOURCE_TYPE_ONLINE_PROXY_DOMAIN;
import static com.obdera.dlbizplayer.playurl.IPlayUrlConstant.SourceType.SOURCE_TYPE_ONLINE_PROXY_IP;

abstract class BaseOnlineProxyPlayUrl extends BasePlayUrl {
    private static final String TAG = "BaseOnlineProxyPlayUrl";

    BaseOnlineProxyPlayUrl(PlayerItem playerItem) {
        super(playerItem);
    }

    @Override
    protected Observable<String> getPlayUrl() {
        return buildPlayUrl().flatMap(new Function<String, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(String s) {
                // The network is checked when the flatMap runs, after the parameters have passed;
                // no network gives CODE_NET_NOT_DETECT_AVAILABLE (6).
                if (!NetUtil.detectAvailable(ConfigManager.getApplicationContext())) {
                    return Observable.error(new PlayUrlException(CODE_NET_NOT_DETECT_AVAILABLE, "net not detectAvailable!"));
                }
                // Stored before the proxy starts, so the item keeps the source URL even if
                // starting the proxy fails.
                playerItem.setPlayUrl(s);
                switch (playerItem.getTargetSourceType()) {
                    case SOURCE_TYPE_ONLINE_PROXY_DOMAIN:
                        return OnlineProxyEncodeHelp.getInstance().startProxyWithCheck(s);
                    case SOURCE_TYPE_ONLINE_PROXY_IP:
                        return OnlineProxyEncodeHelp.getInstance().startProxyWithoutCheck(s);
                    default:
                        // Any other source type ends here; CODE_BIZ_END + 3 is 1003, the same
                        // value as CODE_TARGET_PROXY_TYPE_NOT_EXIST.
                        return Observable.error(new PlayUrlException(CODE_BIZ_END + 3, "BaseOnlineProxyPlayUrl getPlayUrl: unknown SourceType->" + playerItem.getTargetSourceType()));
                }
            }
        });
    }

    @Override
    public void release() {
        OnlineProxyEncodeHelp.getInstance().release();
    }
}
