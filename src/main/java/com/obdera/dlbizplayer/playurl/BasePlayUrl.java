/*
 * Base of the play-address strategies: it holds the PlayerItem and supplies buildPlayUrl.
 * buildPlayUrl is a cold Observable that, on each subscription, validates through the overridable
 * checkParams and then emits one value and completes. Subclasses override checkParams to require
 * their own field, and build getPlayUrl by chaining flatMap steps onto buildPlayUrl. Nothing runs
 * until something subscribes.
 */
package com.obdera.dlbizplayer.playurl;

import android.text.TextUtils;

import com.obdera.dlplayer.domain.PlayerItem;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import static com.obdera.dlbizplayer.playurl.IPlayUrlConstant.PlayUrlErrorCodeConstant.CODE_PARAMS_EXCEPTION;

abstract class BasePlayUrl implements IBasePlayUrl {
    private static final String TAG = "BasePlayUrl";
    /**
     * Shared with subclasses and possibly null; checkParams is where a null item is rejected.
     */
    PlayerItem playerItem;

    BasePlayUrl(PlayerItem playerItem) {
        this.playerItem = playerItem;
    }

    protected Observable<String> buildPlayUrl() {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                // Skips all work when the subscriber was disposed before the source ran.
                if (emitter.isDisposed()) {
                    return;
                }
                // When checkParams returns false it has already signalled onError itself, so
                // returning here just avoids emitting after the error.
                if (!checkParams(emitter)) {
                    return;
                }
                // Emits getPlayUrl, even when a subclass's checkParams validated a different field;
                // a stream takes no null, so an item with none (an HLS-only one) emits "".
                emitter.onNext(playerItem.getPlayUrl() == null ? "" : playerItem.getPlayUrl());
                emitter.onComplete();
            }
        });
    }

    protected boolean checkParams(ObservableEmitter<String> emitter) {
        // Rejects a null item and a null or empty play URL alike, with CODE_PARAMS_EXCEPTION
        // (1001).
        if (playerItem == null || TextUtils.isEmpty(playerItem.getPlayUrl())) {
            emitter.onError(new PlayUrlException(CODE_PARAMS_EXCEPTION, "BasePlayUrl" + "checkParams : mPlayerItem == null || TextUtils.isEmpty(mPlayerItem.getPlayUrl())"));
            return false;
        }
        return true;
    }

    protected abstract Observable<String> getPlayUrl();
}
