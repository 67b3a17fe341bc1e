/*
 * Camera presenter that creates PlayCameraModel as its model and has helpers for the absolute path
 * of the public DCIM directory and a fixed image file name; uploadPhoto's body is empty.
 */
package com.obdera.jianshe.gujiashi.ui.presenter;

import android.os.Environment;

import com.obdera.jianshe.gujiashi.ui.mvp.BasePresenter;

import java.io.File;

public class PlayCameraPresenter extends BasePresenter<PlayCameraContract.View, PlayCameraContract.Model>
    implements PlayCameraContract.Presenter {

  private String picturePath;

  @Override
  public PlayCameraContract.Model initModel() {
    return new PlayCameraModel();
  }

  private String getLocalPath() {
    return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        .getAbsolutePath();
  }

  private String makeImageName() {
    return  "output_image.jpg";
  }

  @Override
  public void uploadPhoto(File mapFile, String userId) {

  }
}
