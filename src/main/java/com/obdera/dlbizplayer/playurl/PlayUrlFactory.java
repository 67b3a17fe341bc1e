/*
 * Picks and runs the play URL strategy for a PlayerItem by its target source type, mapping 1–7 to
 * the HLS, online-proxy, local-proxy and local-encode variants. The singleton keeps only the
 * current strategy, and each request releases the previous one first. release() can also be called
 * on its own to stop it. The chosen strategy's getPlayUrl runs on the DLRecordConfig.pools
 * executor, and its result is delivered on the Android main thread.
 */
package com.obdera.dlbizplayer.playurl;

import com.obdera.dlbizplayer.studyrecord.DLRecordConfig;
import com.obdera.dlplayer.domain.PlayerItem;
import com.obdera.player.util.LogUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public final class PlayUrlFactory {
    private static final String TAG = "PlayUrlFactory";
    /**
     * Current strategy; replaced on each getPlayUlr call and set to null by release().
     */
    private BasePlayUrl basePlayUrl;

    private PlayUrlFactory() {

    }

    public static PlayUrlFactory getInstance() {
        return PlayUrlFactoryHolder.PLAY_URL_FACTORY;
    }


    public Observable<String> getPlayUlr(final PlayerItem playerItem) {
        LogUtil.d(TAG, "getPlayUrl: playerItem "+ playerItem.getPlayUrl());
        LogUtil.d(TAG, "getPlayUrl: playerItem targetSourceType "+ playerItem.getTargetSourceType());


        // release() also nulls basePlayUrl, so an unknown type leaves it null and reaches the
        // error below instead of reusing the old strategy.
        release();

        switch (playerItem.getTargetSourceType()) {
            case 1:
                basePlayUrl = new HlsIPSsecPlayUrl(playerItem);
                break;
            case 2:
                basePlayUrl = new HlsDomainPlayUrl(playerItem);
                break;
            case 3:
                basePlayUrl = new HlsIPSecPlayUrl(playerItem);
                break;
            case 4:
                basePlayUrl = new OnlineProxyDomainPlayUrl(playerItem);
                break;
            case 5:
                basePlayUrl = new OnlineProxyIPPlayUrl(playerItem);
                break;
            case 6:
                basePlayUrl = new LocalProxyPlayUrl(playerItem);
                break;
            case 7:
                basePlayUrl = new LocalEncodePlayUrl(playerItem);
                break;
            default:
                break;
        }
        // Any type outside 1–7 ends here with code 1001.
        if (basePlayUrl == null) {
            LogUtil.w(TAG, "getPlayUlr: 目标PlayUrl类型不存在");
            return Observable.error(new PlayUrlException(1001, "target playUrl not there"));
        }


        return basePlayUrl.getPlayUrl()
                .subscribeOn(Schedulers.from(DLRecordConfig.pools))
                .observeOn(AndroidSchedulers.mainThread());
    }


    public void release() {
        if (basePlayUrl != null) {
            basePlayUrl.release();
            basePlayUrl = null;
        }
    }

    private static final class PlayUrlFactoryHolder {
        private static final PlayUrlFactory PLAY_URL_FACTORY = new PlayUrlFactory();

    }
}
