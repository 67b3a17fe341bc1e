/*
 * Resolves a downloaded video to its file on local storage. buildPlayUrl first runs the base
 * check, which needs a non-empty play URL. checkDownloadFile then looks for videofile.mp4 under
 * the item's download path, ignoring the emitted URL. If that file is missing, it retries with
 * sdcard0 and sdcard1 swapped in the path. The path it finds is stored in localPath before it is
 * emitted, so subclass steps chained after buildPlayUrl can read it. isNotEncodedFile is a shared
 * static test that counts zero bytes in a file's header.
 */
package com.obdera.dlbizplayer.playurl;

import android.text.TextUtils;

import com.obdera.dlplayer.domain.PlayerItem;
import com.obdera.player.util.LogUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import static com.obdera.dlbizplayer.playurl.IPlayUrlConstant.DLEncodeFileName.VIDEO_FILE_MP4;
import static com.obdera.dlbizplayer.playurl.IPlayUrlConstant.LocalPlayUrlConstant.PROXY_FILE_FLAG;
import static com.obdera.dlbizplayer.playurl.IPlayUrlConstant.LocalPlayUrlConstant.READ_FILE_LENGTH;
import static com.obdera.dlbizplayer.playurl.IPlayUrlConstant.PlayUrlErrorCodeConstant.CODE_TARGET_FILE_NOT_EXIST;
import static com.obdera.dlbizplayer.playurl.IPlayUrlConstant.SDCardName.SDCARD_0;
import static com.obdera.dlbizplayer.playurl.IPlayUrlConstant.SDCardName.SDCARD_1;

/**
 * <pre>
 *     @desc  本地文件 地址基类 ， 主要检测下载文件是否存在，,各个功能由子类实现<br/>
 * </pre>
 */
abstract class BaseLocalPlayUrl extends BasePlayUrl {
    private static final String TAG = "BaseLocalPlayUrl";
    /**
     * Path of the located mp4; written only by checkDownloadFile on success, so it stays null
     * until that step has run.
     */
    String localPath;

    BaseLocalPlayUrl(PlayerItem playerItem) {
        super(playerItem);
    }

    /**
     * 文件头部零字节少于阈值时视为未加密文件
     */
    static boolean isNotEncodedFile(String filePath) {
        // Reads the first READ_FILE_LENGTH (100) bytes and counts zero bytes; PROXY_FILE_FLAG (20)
        // or more means encoded. Example: 25 zeros gives 25 >= 20, so it returns false; 3 zeros
        // returns true.
        try {
            RandomAccessFile file = new RandomAccessFile(new File(filePath), "r");
            byte[] bs = new byte[READ_FILE_LENGTH];
            file.read(bs, 0, READ_FILE_LENGTH);
            int count = 0;
            for (int i = 0; i < READ_FILE_LENGTH; i++) {
                if ((char) bs[i] == 0) {
                    count++;
                }
            }
            file.close();
            return !(count >= PROXY_FILE_FLAG);
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.e(TAG, "checkNewProxyFile: " + e.toString());
        }
        // Reached only after an IOException, such as a missing or unreadable file, so such a file
        // is reported as not encoded.
        return true;
    }

    @Override
    protected Observable<String> getPlayUrl() {
        return buildPlayUrl();
    }

    @Override
    protected Observable<String> buildPlayUrl() {
        // The file lookup runs only after the base check has emitted, so an empty play URL fails
        // with CODE_PARAMS_EXCEPTION (1001) before any file is touched.
        return super.buildPlayUrl().flatMap(checkDownloadFile());
    }

    /**
     * 异常处理，检测sdCard0 和 sdCard1  ，这来这里处理sdCard切换
     */
    private Function<String, Observable<String>> checkDownloadFile() {
        return new Function<String, Observable<String>>() {
            @Override
            public Observable<String> apply(String s) {
                // Despite its name, this becomes true when the file is found on either card.
                boolean existsSdCard1 = false;
                /**
                 * 查看下载的文件是否存在
                 * 1、文件存在
                 * 2、文件不存在，查看另一个sd卡中的文件 是否存在，若存在，更新下载文件地址
                 */
                String fileDownloadPath =  playerItem.getDownloadPath() + File.separator + VIDEO_FILE_MP4;
                try {
                    // An empty download path skips both lookups, so the stream fails with
                    // CODE_TARGET_FILE_NOT_EXIST (1002).
                    if (!TextUtils.isEmpty(playerItem.getDownloadPath())) {
                        File file = new File(fileDownloadPath);
                        if (file.exists() && file.isFile()) {
                            existsSdCard1 = true;
                        } else {
                            //此时sdCard0下已经找不见下载好的文件了
                            //在sdCard1下接着判断一下，是否存在下载好的文件

                            //当前文件下载位置可能为sdCard0 ，sdCard1合法路径判断
                            //将sdCard0 替换为 sdCard1
                            if (fileDownloadPath.contains(SDCARD_0)) {
                                // replace swaps every occurrence; for example
                                // /storage/sdcard0/c1/videofile.mp4 becomes
                                // /storage/sdcard1/c1/videofile.mp4. If neither name occurs, the
                                // same path is simply checked again.
                                fileDownloadPath = fileDownloadPath.replace(SDCARD_0, SDCARD_1);
                            } else if (fileDownloadPath.contains(SDCARD_1)) {
                                //将sdCard1 替换为 sdCard0
                                fileDownloadPath = fileDownloadPath.replace(SDCARD_1, SDCARD_0);
                            }
                            file = new File(fileDownloadPath);
                            if (file.exists() && file.isFile()) {
                                existsSdCard1 = true;
                            }
                        }
                    }
                    if (existsSdCard1) {
                        // Written before emission so that later flatMap steps in subclasses see
                        // the resolved path.
                        localPath = fileDownloadPath;
                        return Observable.just(localPath);
                    } else {
                        /**
                         *意外情况：下载文件不存在
                         */
                        return Observable.error(new PlayUrlException(CODE_TARGET_FILE_NOT_EXIST, "BaseLocalPlayUrl checkDownloadFile: download file is dropped！"));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Other exceptions, for example a SecurityException from the File checks,
                    // reach the subscriber as they are, not wrapped in a PlayUrlException.
                    return Observable.error(ex);
                }
            }
        };
    }
}
