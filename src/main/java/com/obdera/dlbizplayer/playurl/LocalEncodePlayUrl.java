/*
 * Prepares an encrypted local download for playback. Once BaseLocalPlayUrl has located
 * videofile.mp4 and emitted its path, resetLocalEncodeFile requires the header test to report the
 * file encoded and resets it through FileUtil. decryptMp4File then decrypts videofile.dat from the
 * download folder into the mp4 with AES, keyed by the item's Android id. release resets the mp4
 * again. Each failing step has its own error code, so the code shows which step stopped the chain.
 */
package com.obdera.dlbizplayer.playurl;

import android.text.TextUtils;

import com.obdera.dlconfig.dlutil.crypto.AES;
import com.obdera.dlconfig.util.utils.FileUtil;
import com.obdera.dlplayer.domain.PlayerItem;
import com.obdera.player.util.LogUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.RandomAccessFile;

import static com.obdera.dlbizplayer.playurl.IPlayUrlConstant.DLEncodeFileName.VIDEO_FILE_DAT;
import static com.obdera.dlbizplayer.playurl.IPlayUrlConstant.DLEncodeFileName.VIDEO_FILE_MP4;
import static com.obdera.dlbizplayer.playurl.IPlayUrlConstant.PlayUrlErrorCodeConstant.CODE_LOCAL_ENCODE_DECRYPT_FILE_FAULT;
import static com.obdera.dlbizplayer.playurl.IPlayUrlConstant.PlayUrlErrorCodeConstant.CODE_LOCAL_ENCODE_ENCRYPT_FILE_NOT_EXIST;
import static com.obdera.dlbizplayer.playurl.IPlayUrlConstant.PlayUrlErrorCodeConstant.CODE_LOCAL_ENCODE_FILE_RESET_ERROR;
import static com.obdera.dlbizplayer.playurl.IPlayUrlConstant.PlayUrlErrorCodeConstant.CODE_LOCAL_ENCODE_VIDEO_FILE_NOT_EXIST;
import static com.obdera.dlbizplayer.playurl.IPlayUrlConstant.PlayUrlErrorCodeConstant.CODE_PARAMS_EXCEPTION;
import static com.obdera.dlbizplayer.playurl.IPlayUrlConstant.PlayUrlErrorCodeConstant.CODE_TARGET_FILE_IS_NOT_LOCAL_ENCODE_FILE;

public class LocalEncodePlayUrl extends BaseLocalPlayUrl {
    private static final String TAG = "LocalEncodePlayUrl";

    LocalEncodePlayUrl(PlayerItem playerItem) {
        super(playerItem);
    }

    @Override
    protected Observable<String> getPlayUrl() {
        // The order matters: the reset runs on the located path before decryption writes into the
        // mp4.
        return buildPlayUrl().flatMap(resetLocalEncodeFile())
                .flatMap(decryptMp4File());
    }

    /**
     * 检查MP4文件是否为加密文件，并且重置加密的文件
     */
    private Function<String, Observable<String>> resetLocalEncodeFile() {
        return new Function<String, Observable<String>>() {
            @Override
            public Observable<String> apply(String s) {
                //判断是否是加密文件，不是则抛出异常
                if (isNotEncodedFile(s)) {
                    return Observable.error(new PlayUrlException(CODE_TARGET_FILE_IS_NOT_LOCAL_ENCODE_FILE, "LocalEncodePlayUrl" + " resetLocalEncodeFile ：target file is not local encode file"));
                } else {
                    //是加密文件，重置文件
                    if (FileUtil.resetFile(s)) {
                        return Observable.just(s);
                    } else {
                        return Observable.error(new PlayUrlException(CODE_LOCAL_ENCODE_FILE_RESET_ERROR, "resetFile error"));
                    }
                }
            }
        };
    }

    /**
     * 解密文件
     */
    private Function<String, Observable<String>> decryptMp4File() {
        return new Function<String, Observable<String>>() {
            @Override
            public Observable<String> apply(String s) throws Exception {
                // The path and the key are both checked before any file is opened; either one
                // empty gives CODE_PARAMS_EXCEPTION (1001).
                if (TextUtils.isEmpty(s)) {
                    return Observable.error(new PlayUrlException(CODE_PARAMS_EXCEPTION, "LocalEncodePlayUrl" + " decryptMp4File : filePath isEmpty"));
                }
                if (TextUtils.isEmpty(playerItem.getAndroidId())) {
                    return Observable.error(new PlayUrlException(CODE_PARAMS_EXCEPTION, "LocalEncodePlayUrl" + " decryptMp4File : androidId error"));
                }
                // Both files are resolved from the download folder, not from s: the dat file must
                // exist as the source and the mp4 as the target.
                File encryptFile = new File(playerItem.getDownloadPath(), VIDEO_FILE_DAT);
                File mp4File = new File(playerItem.getDownloadPath(), VIDEO_FILE_MP4);
                if (!encryptFile.exists()) {
                    return Observable.error(new PlayUrlException(CODE_LOCAL_ENCODE_ENCRYPT_FILE_NOT_EXIST, "LocalEncodePlayUrl" + " decryptMp4File : encryptFile not exist"));
                }
                if (!mp4File.exists()) {
                    return Observable.error(new PlayUrlException(CODE_LOCAL_ENCODE_VIDEO_FILE_NOT_EXIST, "LocalEncodePlayUrl" + " decryptMp4File : mp4File not exist"));
                }
                // "rwd" writes every content update to the device synchronously; the finally block
                // closes the file whether decryption returns or throws.
                RandomAccessFile targetFile = new RandomAccessFile(mp4File, "rwd");
                boolean result = false;
                try {
                    // The key is the Android id; a false result and a thrown exception both map to
                    // CODE_LOCAL_ENCODE_DECRYPT_FILE_FAULT (1008) and differ only in the message.
                    result = AES.decryptFile(encryptFile, targetFile, playerItem.getAndroidId());
                } catch (Exception e) {
                    e.printStackTrace();
                    return Observable.error(new PlayUrlException(CODE_LOCAL_ENCODE_DECRYPT_FILE_FAULT, "AES.decryptFile execption :" + e.toString()));
                } finally {
                    targetFile.close();
                }
                if (result) {
                    return Observable.just(s);
                } else {
                    return Observable.error(new PlayUrlException(CODE_LOCAL_ENCODE_DECRYPT_FILE_FAULT, "AES.decryptFile fault"));
                }
            }
        };
    }

    @Override
    public void release() {
        try {
            // Resets only when a download path is known; exceptions are logged, not rethrown, so a
            // failed reset does not reach the caller.
            if (playerItem != null && playerItem.getDownloadPath() != null) {
                LogUtil.d(TAG, "release: resetFile " + FileUtil.resetFile(playerItem.getDownloadPath() + File.separator + VIDEO_FILE_MP4));
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, "release: " + e.toString());
        }
    }

}
