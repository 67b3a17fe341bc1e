/*
 * Camera contract model whose getVideoInfo returns without doing anything.
 */
package com.obdera.jianshe.gujiashi.ui.presenter;

import com.obdera.jianshe.gujiashi.ui.mvp.BaseModel;

public class PlayCameraModel extends BaseModel implements PlayCameraContract.Model {

  @Override
  public void getVideoInfo() {

  }
}
