/*
 * Contract for the camera screen: the model offers getVideoInfo, the view takes, previews and
 * uploads photos and gets a result callback, and the presenter exposes uploadPhoto with a file and
 * a URL.
 */
package com.obdera.jianshe.gujiashi.ui.presenter;

import android.graphics.Bitmap;

import com.obdera.jianshe.gujiashi.ui.mvp.IBaseModel;
import com.obdera.jianshe.gujiashi.ui.mvp.IBasePresenter;
import com.obdera.jianshe.gujiashi.ui.mvp.IBaseView;

import java.io.File;

public interface PlayCameraContract {
  interface Model extends IBaseModel {
    void getVideoInfo();
  }

  interface View extends IBaseView {
    void takePhoto();

    void uploadPhoto(File file, String url);

    void takePhotoResult();

    void showPreviewPhoto(Bitmap bitmap);
  }

  interface Presenter extends IBasePresenter<View, Model> {
    void uploadPhoto(File file, String url);
  }
}
