/*
 * Yields the HLS domain play address already stored on the PlayerItem. checkParams requires that
 * domain URL instead of the plain play URL, so buildPlayUrl passes even when the play URL is
 * empty. urlIpToDomain then ignores the emitted value, checks the network and emits the stored
 * domain URL. release does nothing.
 */
package com.obdera.dlbizplayer.playurl;

import android.text.TextUtils;

import com.obdera.dlconfig.config.ConfigManager;
import com.obdera.dlconfig.util.utils.NetUtil;
import com.obdera.dlplayer.domain.PlayerItem;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import static com.obdera.dlbizplayer.playurl.IPlayUrlConstant.PlayUrlErrorCodeConstant.CODE_NET_NOT_DETECT_AVAILABLE;
import static com.obdera.dlbizplayer.playurl.IPlayUrlConstant.PlayUrlErrorCodeConstant.CODE_PARAMS_EXCEPTION;

public class HlsDomainPlayUrl extends BasePlayUrl {
    private static final String TAG = "HlsDomainPlayUrl";

    HlsDomainPlayUrl(PlayerItem playerItem) {
        super(playerItem);
    }

    @Override
    public Observable<String> getPlayUrl() {
        return buildPlayUrl().flatMap(urlIpToDomain());
    }

    @Override
    protected boolean checkParams(ObservableEmitter<String> emitter) {
        //这里不需要接受外面传递过来的 nuil URL
        if (playerItem == null || TextUtils.isEmpty(playerItem.getHlsDomainPlayUrl())) {
            // Unlike the base check, this skips onError once the subscriber is disposed.
            if (!emitter.isDisposed()) {
                emitter.onError(new PlayUrlException(CODE_PARAMS_EXCEPTION, "HlsDomainPlayUrl" + " checkParams: mPlayerItem == null || TextUtils.isEmpty(mPlayerItem.getHlsDomainPlayUrl())"));
            }
            return false;
        }
        return true;
    }

    private Function<String, ObservableSource<String>> urlIpToDomain() {
        return new Function<String, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(String s) {
                // No detected network fails with CODE_NET_NOT_DETECT_AVAILABLE (6) after the
                // parameters have already passed.
                if (!NetUtil.detectAvailable(ConfigManager.getApplicationContext())) {
                    return Observable.error(new PlayUrlException(CODE_NET_NOT_DETECT_AVAILABLE, "net not detectAvailable!"));
                }
                // Reads the field again rather than using s, which is only the item's plain play
                // URL or "".
                return Observable.just(playerItem.getHlsDomainPlayUrl());
            }
        };
    }

    @Override
    public void release() {

    }


}
