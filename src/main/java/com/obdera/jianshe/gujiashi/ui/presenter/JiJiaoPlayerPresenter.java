/*
 * Connects the player manager to the course player view. initBizPlayerManager registers this
 * presenter as playback and state listener and the given view as controller; setPlay then hands
 * items to the manager. Each onUpdatePlayPosition uploads study time, fires exam points, checks
 * face-check times and, only if none fired, the cheat-dialog interval. Face-check times come from
 * a player item's androidId split on commas, while exam points and cheat intervals come from the
 * course list cached by getCourseList.
 */
package com.obdera.jianshe.gujiashi.ui.presenter;

import android.text.TextUtils;
import android.widget.Toast;

import androidx.lifecycle.LifecycleRegistry;

import com.obdera.dlbizplayer.IBizPlayerListener;
import com.obdera.dlbizplayer.paper.entity.TimePoint;
import com.obdera.dlbizplayer.video.BizVideoPlayerManager;
import com.obdera.dlbizplayer.video.BizVideoPlayerView;
import com.obdera.dlplayer.PlayerSetting;
import com.obdera.dlplayer.base.video.VideoPlayerView;
import com.obdera.dlplayer.domain.PlayerItem;
import com.obdera.dlplayer.domain.PlayerViewItem;
import com.obdera.framework.utils.StringUtil;
import com.obdera.framework.utils.TimeUtil;
import com.obdera.jianshe.gujiashi.player.CoursePoint;
import com.obdera.jianshe.gujiashi.ui.ModelApplication;
import com.obdera.jianshe.gujiashi.ui.entity.Cware;
import com.obdera.jianshe.gujiashi.ui.entity.JiJiaoCourseBean;
import com.obdera.jianshe.gujiashi.ui.entity.JiJiaoCourseListBean;
import com.obdera.jianshe.gujiashi.ui.model.JiJiaoPlayerModel;
import com.obdera.jianshe.gujiashi.ui.mvp.BasePresenter;
import com.obdera.jianshe.gujiashi.ui.utils.LogUtil;
import com.obdera.jianshe.gujiashi.ui.utils.StrUtils;
import com.obdera.jianshe.gujiashi.ui.utils.TimesUtils;

import java.util.List;

public class JiJiaoPlayerPresenter extends BasePresenter<JiJiaoPlayerContract.View, JiJiaoPlayerContract.Model>
    implements IBizPlayerListener, IBizPlayerListener.ICurrentState, JiJiaoPlayerContract.Presenter {
  private String TAG = "JiJiaoPlayerPresenter ";
  private BizVideoPlayerView mBizVideoPlayerView;
  /**
   * Copies of the first four face-check times, read by uploadCheckFace when the list holds one to
   * four entries.
   */
  private String mPicTime1, mPicTime2, mPicTime3, mPicTime4;
  /**
   * Face-check times as numeric strings, compared with the position after TimesUtils.msTos; null
   * or empty turns face checks off.
   */
  private String[] mPicTimeList;
  /**
   * Course list from the last non-empty getCourseList call; onExam and showCheatDialog look up the
   * current course in it.
   */
  private JiJiaoCourseListBean mJiJiaoCourseListBean;

  @Override
  public void initBizPlayerManager(LifecycleRegistry lifecycle, JiJiaoBizVideoPlayerView videoPlayerView,
      Cware cware, boolean cwareIsOpen) {
    if (BizVideoPlayerManager.getInstance() == null) {
      LogUtil.e(TAG, "initEduBizPlayerManager: mDlBizPlayerManager is null");
      return;
    }
    if (videoPlayerView == null) {
      LogUtil.e(TAG, "initEduBizPlayerManager: videoPlayerView == null");
      return;
    }
    // The lifecycle is optional; without it the manager is not added as a lifecycle observer.
    if (lifecycle != null) {
      // 关联Lifecycle
      lifecycle.addObserver(BizVideoPlayerManager.getInstance());
    }
    mBizVideoPlayerView = videoPlayerView;
    videoPlayerView.setShowLastRecord(false);
    videoPlayerView.setBanRotate(true);
    // 设置播放监听
    BizVideoPlayerManager.getInstance().setIBizPlayerListener(this);
    // 设置播放控制器
    BizVideoPlayerManager.getInstance().setPlayerController(videoPlayerView);
    // 设置状态监听
    BizVideoPlayerManager.getInstance().setCurrentStateListener(this);
    // View settings from the model are applied only after the controller is set above, and only if
    // a model exists.
    if (BizVideoPlayerManager.getInstance().getPlayerController() != null && getModel() != null) {
      PlayerViewItem playerViewItem = getModel().configPlayerViewItem();
      BizVideoPlayerManager.getInstance().getPlayerController().setPlayerViewShow(playerViewItem);
    }
    // 设置软解
    PlayerSetting.getInstance().setSoftPlayer();
  }

  /**
   * Keeps the whole array but copies only its first four entries to mPicTime1..4. Fields past the
   * array's length, or all of them on null, are cleared.
   */
  public void setPicTimeList(String[] pictTimeList) {
    mPicTimeList = pictTimeList;
    mPicTime1 = mPicTime2 = mPicTime3 = mPicTime4 = null;
    if (pictTimeList!=null && pictTimeList.length > 0) {
      for (int i = 0; i < pictTimeList.length; i++) {
        LogUtil.i(TAG + " setPicTimeList value = " + pictTimeList[i]);
        if (i == 0) {
          mPicTime1 = pictTimeList[0];
        } else if (i == 1) {
          mPicTime2 = pictTimeList[1];
        } else if (i == 2) {
          mPicTime3 = pictTimeList[2];
        } else if (i == 3) {
          mPicTime4 = pictTimeList[3];
        }
      }
    }
  }

  /**
   * Clears only the array, not mPicTime1..4; since uploadCheckFace checks the array first, face
   * checks stop until setPicTimeList runs again.
   */
  private void resetPicTime() {
    if (mPicTimeList != null) {
      mPicTimeList = null;
    }
  }

  @Override
  public JiJiaoPlayerContract.Model initModel() {
    return new JiJiaoPlayerModel();
  }

  @Override
  public JiJiaoCourseListBean getCourseList(String courseJson) {
    // Null or empty JSON returns null and keeps the previously cached list.
    if (!TextUtils.isEmpty(courseJson)) {
      mJiJiaoCourseListBean = getModel().parseCourseJson(JiJiaoCourseListBean.class, courseJson);
      return mJiJiaoCourseListBean;
    }
    return null;
  }

  @Override
  public JiJiaoCourseBean getCourse(JiJiaoCourseListBean courseListBean) {
    if (courseListBean != null) {
      JiJiaoCourseBean courseBean = null;
      if (courseListBean != null) {
        // Finds the first courseware whose node ID equals the list's video ID after
        // StrUtils.formatVid; the + "" turns the ID into a string before formatting.
        String vid = StrUtils.formatVid(courseListBean.getVideoID() + "");
        List<JiJiaoCourseBean> coursewareList = courseListBean.getCourseware();
        if (coursewareList != null && !coursewareList.isEmpty()) {
          for (int i = 0; i < coursewareList.size(); i++) {
            if (vid.equals(coursewareList.get(i).getNodeID())) {
              courseBean = coursewareList.get(i);
              // When the list requires photos, the matched course also gets its picTime split into
              // a face-check list; this reruns on every lookup, and onExam and showCheatDialog
              // look the course up on each position update.
              if (courseListBean.getIsNeedPhoto() == 1) {
                courseBean.setPicTimeList(getTimeList(courseBean.getPicTime()));
              }
              return courseBean;
            }
          }
        }
      }
    }
    return null;
  }

  private String[] getTimeList(String picTime) {
    if (!TextUtils.isEmpty(picTime)) {
      // Splits on commas, e.g. "30,90" gives ["30", "90"]; String.split drops trailing empty
      // pieces but keeps spaces.
      String[] timeList = picTime.split(",");
      return timeList;
    }
    return null;
  }

  @Override
  public void setPlay(VideoPlayerView videoPlayerView, String videoId, String courseTitle, int playerViewType) {
    PlayerItem playerItem = getModel().createPlayerItem(videoId, courseTitle, playerViewType);
    // Hides the top bar's more button before the manager sets up the player with the model's item
    // and view settings.
    videoPlayerView.mVideoTopBar.showMoreIv = false;
    BizVideoPlayerManager.getInstance()
        .setCommonPlayer(videoPlayerView, playerItem, getModel().onGetViewQrItem());
  }

  @Override
  public List<PlayerItem> getPlayerItems(JiJiaoCourseListBean courseListBean) {
    if (courseListBean != null) {
      return getModel().getPlayerItems(courseListBean);
    }
    return null;
  }

  @Override
  public PlayerItem getPlayerItem(List<PlayerItem> playerItemList, String videoId) {
    if (playerItemList != null && !playerItemList.isEmpty()) {
      for (int i = 0; i < playerItemList.size(); i++) {
        // videoId must be non-null whenever the list has items, since equals is called on it.
        if (videoId.equals(playerItemList.get(i).getVideoId())) {
          PlayerItem playerItem = playerItemList.get(i);
          String[] timeList = getTimeList(playerItem.getAndroidId());
          // Side effect: the matched item's androidId, split on commas, becomes the face-check
          // list.
          setPicTimeList(timeList);
          return playerItem;
        }
      }
    }
    return null;
  }

  @Override
  public void setPlay(List<PlayerItem> playerItems, PlayerItem playerItem) {
    // A null item shows a toast and leaves the player untouched.
    if (playerItem == null) {
      Toast.makeText(ModelApplication.getInstance().getApplicationContext(), "播放数据错误", Toast.LENGTH_LONG)
          .show();
      return;
    }

    getViewProxy().setVideoId(playerItem.getVideoId());
    BizVideoPlayerManager.getInstance().setPlayData(playerItems, playerItem);
    // Uses the view stored by initBizPlayerManager, so that call must come first.
    mBizVideoPlayerView.enterWindowFullscreen();
  }

  @Override
  public void onUpdatePlayPosition(int position) {
    LogUtil.i(TAG + "onUpdatePlayPosition position = " + position);
    // Study time and exam checks run on every update; a triggered face check returns before the
    // cheat-dialog check.
    getViewProxy().uploadStudyTime(position);
    onExam(position);
    if (uploadCheckFace(position)) return;
    showCheatDialog(position);
  }

  @Override
  public boolean uploadCheckFace(int position) {
    if (mPicTimeList == null || mPicTimeList.length == 0) {
      LogUtil.i(TAG + "onUpdatePlayPosition position mPicTimeList null");
      return false;
    }
    // Both the position, converted by TimesUtils.msTos, and each stored time pass through
    // TimeUtil.getString, so matches are compared as formatted strings, not numbers.
    String positionStr = TimeUtil.getString(TimesUtils.msTos(position));
    // One to four entries use the copied fields, which setPicTimeList filled from the same array;
    // longer lists fall to the loop below. A non-numeric entry makes Integer.valueOf throw
    // NumberFormatException.
    if (mPicTimeList != null && mPicTimeList.length > 0 && mPicTimeList.length < 5) {
      if (!TextUtils.isEmpty(mPicTime1) && positionStr
          .equalsIgnoreCase(TimeUtil.getString(Integer.valueOf(mPicTime1)))) {
        getViewProxy().onCheckFaceAction(position);
        return true;
      }
      if (!TextUtils.isEmpty(mPicTime2) && positionStr
          .equalsIgnoreCase(TimeUtil.getString(Integer.valueOf(mPicTime2)))) {
        getViewProxy().onCheckFaceAction(position);
        return true;
      }
      if (!TextUtils.isEmpty(mPicTime3) && positionStr
          .equalsIgnoreCase(TimeUtil.getString(Integer.valueOf(mPicTime3)))) {
        getViewProxy().onCheckFaceAction(position);
        return true;
      }
      if (!TextUtils.isEmpty(mPicTime4) && positionStr
          .equalsIgnoreCase(TimeUtil.getString(Integer.valueOf(mPicTime4)))) {
        getViewProxy().onCheckFaceAction(position);
        return true;
      }
      return false;
    }
    for (int i = 0; i < mPicTimeList.length; i++) {
      if (positionStr.equalsIgnoreCase(TimeUtil.getString(Integer.valueOf(mPicTimeList[i])))) {
        // 时间点相等，触发人脸检测
        getViewProxy().onCheckFaceAction(position);
        return true;
      }
    }
    return false;
  }

  @Override
  public void onExam(int position) {
    LogUtil.i(TAG + " onExam position = " + position);
    // Looks the course up again from the cached list; without a matching course no exam fires.
    JiJiaoCourseBean courseBean = getCourse(mJiJiaoCourseListBean);
    if (courseBean == null) return;
    String positionStr = TimeUtil.getString(TimesUtils.msTos(position));
    LogUtil.i(TAG + " onExam course positionStr = " + positionStr);
    List<CoursePoint> coursePoints = courseBean.getCoursepoint();
    if (coursePoints != null && !coursePoints.isEmpty()) {
      for (int i = 0; i < coursePoints.size(); i++) {
        LogUtil.i(TAG + " onExam course coursePoints pointTime = " + TimeUtil
            .getString(coursePoints.get(i).getPointTime()));
        // Every point whose formatted time equals the position fires onExam, so several points at
        // the same time all fire.
        if (positionStr
            .equalsIgnoreCase(TimeUtil.getString(coursePoints.get(i).getPointTime()))) {
          getViewProxy().onExam(coursePoints.get(i));
        }
      }
    }
  }

  @Override
  public void onPlayPause() {
    LogUtil.i(TAG + " IBizPlayerListener onPlayPause ");
    getViewProxy().onPlayPause();
  }

  @Override
  public void onNext() {
    // Times of the previous item are cleared first, so a next item without androidId times gets no
    // face checks.
    resetPicTime();
    getViewProxy().onPlayPause();
    LogUtil.i(TAG + " IBizPlayerListener onNext ");
    // Without a controller the view has already been paused, but no new video ID or times are set.
    if (BizVideoPlayerManager.getInstance().getPlayerController() == null) return;
    PlayerItem playerItem = BizVideoPlayerManager.getInstance().getPlayerController().getPlayerItem();
    if (playerItem != null) {
      getViewProxy().setVideoId(playerItem.getVideoId());
      String[] timeList = getTimeList(playerItem.getAndroidId());
      setPicTimeList(timeList);
      LogUtil.i(TAG + " IBizPlayerListener onNext setPicTimeList ");
    }
    if (playerItem != null) {
      LogUtil.i(
          TAG + " IBizPlayerListener onNext playerItem = " + playerItem.getVideoId() + " formatVideoId = " + StringUtil
              .formatVid(playerItem.getVideoId()));
    }
  }

  @Override
  public void onPrev() {
    LogUtil.i(TAG + " IBizPlayerListener onPrev ");
  }

  @Override
  public void onGetTargetPlayUrl(PlayerItem playerItem) {
    LogUtil.i(TAG + " IBizPlayerListener onGetTargetPlayUrl playerItem = " + playerItem.toString());
  }

  @Override
  public void onGetPaperTimePoints(List<TimePoint> list) {
    LogUtil.i(TAG + " IBizPlayerListener onGetPaperTimePoints list size = " + list.size());
  }

  @Override
  public void createPlayer(PlayerItem playerItem, int currentPlayerType) {
    LogUtil.i(TAG + " IBizPlayerListener createPlayer ");
  }

  @Override
  public void onPlayerScreenMode(int i) {
    LogUtil.i(TAG + " IBizPlayerListener onPlayerScreenMode i = " + i);
  }

  public void showCheatDialog(int position) {
    LogUtil.i(TAG + " on showCheatDialog position = " + position);

    JiJiaoCourseBean courseBean = getCourse(mJiJiaoCourseListBean);
    if (courseBean == null) return;
    // Only listen test type "2" uses cheat intervals; the interval string is a comma list compared
    // with whole seconds of the position.
    if (!courseBean.getListenTestType().equals("2")) return;

    String[] split = getTimeList(courseBean.getListenTestInterval());
    if(split == null) return;
    for (int i = 0; i < split.length; i++) {
      // Integer division gives whole seconds, e.g. 125400 becomes "125"; entries must match
      // exactly, so " 125" with a space never does, and a repeated entry shows the dialog twice.
      if (split[i].equals(String.valueOf(position / 1000))) {
        getViewProxy().showCheatDialog();
      }
    }
  }
}
