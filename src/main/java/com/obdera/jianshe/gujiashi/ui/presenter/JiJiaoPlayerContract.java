/*
 * MVP contract for the course player: the model builds player items and view settings and parses
 * course JSON, the view receives playback events such as study-time uploads, exam points, face
 * checks and the cheat dialog, and the presenter links the player manager to both.
 */
package com.obdera.jianshe.gujiashi.ui.presenter;

import androidx.lifecycle.LifecycleRegistry;

import com.obdera.dlplayer.base.video.VideoPlayerView;
import com.obdera.dlplayer.domain.PlayerItem;
import com.obdera.dlplayer.domain.PlayerViewItem;
import com.obdera.jianshe.gujiashi.player.CoursePoint;
import com.obdera.jianshe.gujiashi.ui.entity.Cware;
import com.obdera.jianshe.gujiashi.ui.entity.JiJiaoCourseBean;
import com.obdera.jianshe.gujiashi.ui.entity.JiJiaoCourseListBean;
import com.obdera.jianshe.gujiashi.ui.mvp.IBaseModel;
import com.obdera.jianshe.gujiashi.ui.mvp.IBasePresenter;
import com.obdera.jianshe.gujiashi.ui.mvp.IBaseView;

import java.util.List;

public interface JiJiaoPlayerContract {

  interface Model extends IBaseModel {
    PlayerViewItem configPlayerViewItem();

    PlayerViewItem onGetViewQrItem();

    List<PlayerItem> getPlayerItems(JiJiaoCourseListBean courseListBean);

    PlayerItem createPlayerItem(String videoId, String title, int type);

    JiJiaoCourseListBean parseCourseJson(Class<JiJiaoCourseListBean> type, String jsonContent);
  }

  interface View extends IBaseView {

    void setVideoId(String videoID);

    void showCheatDialog();

    void onExam(CoursePoint coursePoint);

    void uploadStudyTime(int position);

    void onPlayPause();

    void onCheckFace();

    void onCheckFaceAction(int position);
  }

  interface Presenter extends IBasePresenter<View, Model> {
    /**
     * Must run before setPlay(List, PlayerItem), which enters full screen on the view stored here.
     */
    void initBizPlayerManager(LifecycleRegistry lifecycle, JiJiaoBizVideoPlayerView videoPlayerView, Cware cware, boolean cwareIsOpen);

    JiJiaoCourseListBean getCourseList(String json);

    JiJiaoCourseBean getCourse(JiJiaoCourseListBean courseListBean);

    /**
     * The presenter's version also loads the match's face-check times as a side effect.
     */
    PlayerItem getPlayerItem(List<PlayerItem> playerItemList, String videoId);

    List<PlayerItem> getPlayerItems(JiJiaoCourseListBean courseListBean);

    void setPlay(VideoPlayerView videoPlayerView, String vid, String courseTitle, int playerViewType);

    void setPlay(List<PlayerItem> playerItems, PlayerItem playerItem);

    void onExam(int position);

    /**
     * Returns true when a face check was triggered, which makes the presenter skip the
     * cheat-dialog check for that position.
     */
    boolean uploadCheckFace(int position);
  }
}
