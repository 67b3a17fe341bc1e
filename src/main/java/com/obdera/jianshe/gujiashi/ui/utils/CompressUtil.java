/*
 * Compresses one image with the Luban library and hands the result to a CompressListener.
 * compressOneImage builds the request and takes its output directory from getPath, which picks
 * external storage when SDCardUtil reports it available and the app's files directory otherwise.
 * Luban's callbacks then forward either the compressed file or the error's string form.
 */
package com.obdera.jianshe.gujiashi.ui.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.obdera.framework.utils.SDCardUtil;

import java.io.File;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Funtion: 压缩
 */

public class CompressUtil {
    private Context mContext;

    public CompressUtil(Context mContext) {
        this.mContext = mContext;
    }

    public void compressOneImage(String mContent, final CompressListener listener) {
        // A missing context is reported as a failure, and the method returns before Luban is used.
        if(mContext == null){
            if(listener != null){
                listener.onFail("mContext is null");
            }
            return;
        }
        // ignoreBy(100) is Luban's size threshold in kilobytes below which images are not
        // compressed.
        Luban.with(mContext).load(mContent).ignoreBy(100).setTargetDir(getPath()).filter(new CompressionPredicate() {
            @Override
            public boolean apply(String path) {
                // Empty paths and GIFs in any letter case, e.g. "A.GIF", are filtered out of
                // compression.
                return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
            }
        }).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File file) {
                if (listener != null) {
                    listener.onSuccess(file);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (listener != null) {
                    listener.onFail(e.toString());
                }
            }
        }).launch();
    }

    public String getPath() {
        String path;
        if (SDCardUtil.detectAvailable()) {
            path = Environment.getExternalStorageDirectory().getPath();
        } else {
            path = mContext.getFilesDir().getPath();
        }
        return path;
    }

}
