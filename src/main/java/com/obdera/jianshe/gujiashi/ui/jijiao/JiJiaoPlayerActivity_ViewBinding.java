/*
 * Binds the activity's player view. The one-argument constructor looks the view up in the window's
 * decor view, and the two-argument constructor assigns the required jj_player_view to the field.
 * unbind clears the field, and a second call throws IllegalStateException.
 */
package com.obdera.jianshe.gujiashi.ui.jijiao;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdera.jianshe.gujiashi.R;
import com.obdera.jianshe.gujiashi.ui.presenter.JiJiaoBizVideoPlayerView;

public class JiJiaoPlayerActivity_ViewBinding implements Unbinder {
  private JiJiaoPlayerActivity target;

  public JiJiaoPlayerActivity_ViewBinding(JiJiaoPlayerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public JiJiaoPlayerActivity_ViewBinding(JiJiaoPlayerActivity target, View source) {
    this.target = target;

    target.mVideoPlayerView = Utils.findRequiredViewAsType(source, R.id.jj_player_view, "field 'mVideoPlayerView'", JiJiaoBizVideoPlayerView.class);
  }

  @Override
  public void unbind() {
    JiJiaoPlayerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoPlayerView = null;
  }
}
