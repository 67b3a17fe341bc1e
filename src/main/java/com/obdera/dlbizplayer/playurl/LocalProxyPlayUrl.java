/*
 * Prepares a local download for playback through the native Encode library. It extends
 * buildPlayUrl itself, so the inherited getPlayUrl returns the longer chain. After
 * BaseLocalPlayUrl locates the file, resetProxy checks the key and the header test. It calls
 * Encode.Encodefile4self when Encode.isEncode returns 0. startProxy then calls Encode.Decodefile
 * on the path and emits the path whatever that returns. release repeats the isEncode check and
 * Encodefile4self call on the mp4 in the download folder.
 */
package com.obdera.dlbizplayer.playurl;

import android.text.TextUtils;

import com.obdera.dlplayer.domain.PlayerItem;
import com.obdera.encode.Encode;
import com.obdera.player.util.LogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.io.File;

import static com.obdera.dlbizplayer.playurl.IPlayUrlConstant.DLEncodeFileName.VIDEO_FILE_MP4;
import static com.obdera.dlbizplayer.playurl.IPlayUrlConstant.PlayUrlErrorCodeConstant.CODE_PARAMS_EXCEPTION;
import static com.obdera.dlbizplayer.playurl.IPlayUrlConstant.PlayUrlErrorCodeConstant.CODE_TARGET_FILE_IS_NOT_PROXY_FILE;

public class LocalProxyPlayUrl extends BaseLocalPlayUrl {
    private static final String TAG = "LocalProxyPlayUrl";

    LocalProxyPlayUrl(PlayerItem playerItem) {
        super(playerItem);
    }

    @Override
    protected Observable<String> buildPlayUrl() {
        // resetProxy must run before startProxy, since it ensures the Encode marking that
        // Decodefile then works on.
        return super.buildPlayUrl().flatMap(resetProxy()).flatMap(startProxy());
    }

    private Function<String, ObservableSource<String>> startProxy() {
        return new Function<String, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(String s) {
                // The native return code is only logged; the path is emitted either way.
                int ret = Encode.Decodefile(s, playerItem.getAndroidId());
                LogUtil.d(TAG, "startProxy apply: ret-->" + ret);
                return Observable.just(s);
            }
        };
    }

    private Function<String, ObservableSource<String>> resetProxy() {
        return new Function<String, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(String s) {
                // An empty Android id fails with CODE_PARAMS_EXCEPTION (1001) before any file
                // test.
                if (TextUtils.isEmpty(playerItem.getAndroidId())) {
                    return Observable.error(new PlayUrlException(CODE_PARAMS_EXCEPTION, "LocalProxyPlayUrl" + " resetProxy : androidId error"));
                }
                // localPath was set by checkDownloadFile to the same path as s. When the header
                // reads as encoded, release runs first and the test is then repeated.
                if (!isNotEncodedFile(localPath)) {
                    LocalProxyPlayUrl.this.release();
                }
                // A header that still reads as encoded after release fails with
                // CODE_TARGET_FILE_IS_NOT_PROXY_FILE (1009).
                if (!isNotEncodedFile(localPath)) {
                    return Observable.error(new PlayUrlException(CODE_TARGET_FILE_IS_NOT_PROXY_FILE, "LocalProxyPlayUrl" + " resetProxy : target file is not proxy file"));
                }
                int isEncode = Encode.isEncode(s);
                // Only a result of 0 triggers Encodefile4self; its return value is logged and not
                // checked.
                if (isEncode == 0) {
                    int ret = Encode.Encodefile4self(s, playerItem.getAndroidId());
                    LogUtil.d(TAG, "apply: Encode.Encodefile4self -- " + ret);
                }
                return Observable.just(s);
            }
        };
    }

    @Override
    public void release() {
        try {
            if (playerItem != null && playerItem.getDownloadPath() != null) {
                // Built from the download folder rather than localPath, so after a card swap this
                // is the first-card path.
                String path = playerItem.getDownloadPath() + File.separator + VIDEO_FILE_MP4;
                int isEncode = Encode.isEncode(path);
                if (isEncode == 0) {
                    int ret = Encode.Encodefile4self(path, playerItem.getAndroidId());
                    LogUtil.d(TAG, "apply: Encode.Encodefile4self -- " + ret);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, "release: " + e.toString());
        }
    }

}
