/*
 * Yields the HLS IP sec play address stored on the PlayerItem, which HlsIPSsecPlayUrl's
 * getTargetUrl writes. checkParams requires only that this field is non-null. getPlayUrl then
 * checks the network and emits the stored value, ignoring the value buildPlayUrl emitted. release
 * does nothing.
 */
package com.obdera.dlbizplayer.playurl;

import com.obdera.dlconfig.config.ConfigManager;
import com.obdera.dlconfig.util.utils.NetUtil;
import com.obdera.dlplayer.domain.PlayerItem;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import static com.obdera.dlbizplayer.playurl.IPlayUrlConstant.PlayUrlErrorCodeConstant.CODE_NET_NOT_DETECT_AVAILABLE;
import static com.obdera.dlbizplayer.playurl.IPlayUrlConstant.PlayUrlErrorCodeConstant.CODE_PARAMS_EXCEPTION;

public class HlsIPSecPlayUrl extends BasePlayUrl {

    HlsIPSecPlayUrl(PlayerItem playerItem) {
        super(playerItem);
    }

    @Override
    protected boolean checkParams(ObservableEmitter<String> emitter) {
        // Only null is rejected, so an empty string passes and is emitted as it is.
        if (playerItem == null || playerItem.getHlsIpSecPlayUrl() == null) {
            emitter.onError(new PlayUrlException(CODE_PARAMS_EXCEPTION, "HlsIPSecPlayUrl" + " checkParams: mPlayerItem == null || mPlayerItem.getHlsIpSecPlayUrl() == null"));
            return false;
        }
        return true;
    }

    @Override
    public Observable<String> getPlayUrl() {
        return buildPlayUrl().flatMap(new Function<String, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(String s) {
                // With no detected network the stream fails with CODE_NET_NOT_DETECT_AVAILABLE (6)
                // instead of emitting the stored address.
                if (!NetUtil.detectAvailable(ConfigManager.getApplicationContext())) {
                    return Observable.error(new PlayUrlException(CODE_NET_NOT_DETECT_AVAILABLE, "net not detectAvailable!"));
                }
                // The stored sec URL is emitted in place of s.
                return Observable.just(playerItem.getHlsIpSecPlayUrl());
            }
        });
    }


    @Override
    public void release() {

    }

}
