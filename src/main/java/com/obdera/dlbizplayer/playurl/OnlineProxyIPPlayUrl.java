/*
 * Online-proxy play URL variant for target source type 5. It swaps the domain of the item's
 * original play URL for a server IP fetched by getPlayUrlIP. This step runs only after the
 * parent's buildPlayUrl chain emits, and it produces one direct-IP URL.
 */
package com.obdera.dlbizplayer.playurl;

import android.text.TextUtils;

import com.obdera.dlconfig.util.utils.StringUtil;
import com.obdera.dlplayer.domain.PlayerItem;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * 在线代理 fix source type  5
 * 获取ip 并用它替换播放url 中的域名
 */
public class OnlineProxyIPPlayUrl extends BaseOnlineProxyPlayUrl {
    OnlineProxyIPPlayUrl(PlayerItem playerItem) {
        super(playerItem);
        this.playerItem.setTargetSourceType(5);
    }

    @Override
    protected Observable<String> getPlayUrl() {
        return super.getPlayUrl();
    }

    /**
     * 预处理 playUrl 结束 开始构造playUrl
     */
    @Override
    protected Observable<String> buildPlayUrl() {
        return super.buildPlayUrl().flatMap(new Function<String, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(String playUrlOnlineProxyMobile) {
                // The rebuilt URL starts from playerItem.getOrgPlayUrl(), not from the value
                // emitted by the parent chain.
                return PlayUrlClientManager.getInstance().getPlayUrlIP()
                        .flatMap(new Function<String, ObservableSource<String>>() {
                            @Override
                            public ObservableSource<String> apply(String response) throws Exception {
                                // The response has the form 'ip#msg'; split drops trailing empty
                                // strings, so 'ip#' or a string without '#' gives one element and
                                // fails with code 1010.
                                String[] ips = response.split("#");
                                if (ips.length == 1) {
                                    return Observable.error(new PlayUrlException(1010, "OnlineProxyIPPlayUrl  handleObservable : getPlayUrlIP illegal response"));
                                } else {
                                    String sip = ips[0];

                                    String playUrl = playerItem.getOrgPlayUrl();

                                    // A domain-less original URL is first moved onto the mobile
                                    // host so that there is a host to replace.
                                    if (TextUtils.isEmpty(StringUtil.getDomainByUrl(playUrl))) {
                                        playUrl = OnlineProxyEncodeHelp.getOnlineMobileUrl(playUrl, null);
                                    }
                                    String host = StringUtil.getDomainByUrl(playUrl);
                                    //用获取到的ip 替换
                                    String finalPlayUrl = playUrl.replace(host, sip);
                                    return Observable.just(finalPlayUrl);
                                }

                            }
                        });
            }
        });
    }
}
