/*
 * Compresses a single image with the Luban library and reports the result to a CompressListener.
 * The output goes to the directory from getPath, and the stored Context serves both Luban and the
 * internal-storage fallback.
 */
package com.obdera.jianshe.gujiashi.data;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.obdera.framework.utils.SDCardUtil;

import java.io.File;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 图片压缩 工具类
 *
 */
public class CompressUtil {

  private Context mContext;

  public CompressUtil(Context context) {
    this.mContext = context;
  }

  public void compressOneImage(String path, final CompressListener compressListener) {
    // A null context fails at once through the listener without starting Luban; a null listener is
    // tolerated on every path.
    if (mContext == null) {
      if (compressListener != null) {
        compressListener.onFail("mContext is null");
      }
      return;
    }
    Luban.with(mContext).load(path)                                   // 传人要压缩的图片
            .ignoreBy(100)                                  // 忽略不压
            .setTargetDir(getPath()).filter(new CompressionPredicate() {
      @Override
      public boolean apply(String path) {
        // Empty paths and GIFs are excluded from compression; the check is done in lower case, so
        // "photo.GIF" becomes "photo.gif" and is skipped.
        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
      }
    }).setCompressListener(new OnCompressListener() { //设置回调
      @Override
      public void onStart() {
        // 压缩开始前调用
      }

      @Override
      public void onSuccess(File file){
        if (compressListener != null) {
          compressListener.onSuccess(file);
        }
      }

      @Override
      public void onError(Throwable e) {
        if (compressListener != null) {
          compressListener.onFail(e.toString());
        }
      }
    }).launch();
  }

  /**
   * Returns the external storage root when SDCardUtil reports it available, otherwise the app's
   * internal files directory.
   */
  public String getPath() {
    if (SDCardUtil.detectAvailable()) {
      return Environment.getExternalStorageDirectory().getPath();
    } else {
      return mContext.getFilesDir().getPath();
    }
  }
}
