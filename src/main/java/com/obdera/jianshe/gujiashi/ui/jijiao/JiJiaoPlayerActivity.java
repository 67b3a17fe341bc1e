/*
 * Plays a course video and tracks study time around it. The presenter parses the launch intent's
 * JSON into a course bean, and that bean's IDs and player items drive playback. The player view
 * reports state back through the listener callbacks. Delayed actions (exam prompts, face checks,
 * cheat warnings) and study-time uploads go through a static handler that holds the activity
 * weakly, so each action is dropped once the activity is gone. Study time counts one tick per
 * change in play position and is stored on pause, resume, player pause and destroy, after which
 * unsynced history is pushed when the network is available.
 */
package com.obdera.jianshe.gujiashi.ui.jijiao;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.lifecycle.LifecycleRegistry;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obdera.baseui.activity.views.BaseTitleBar;
import com.obdera.dlplayer.listener.IPlayerStateListener;
import com.obdera.framework.utils.NetUtil;
import com.obdera.jianshe.gujiashi.R;
import com.obdera.jianshe.gujiashi.data.HistoryService;
import com.obdera.jianshe.gujiashi.data.HistorySyncService;
import com.obdera.jianshe.gujiashi.player.CoursePoint;
import com.obdera.jianshe.gujiashi.player.ExamUI;
import com.obdera.jianshe.gujiashi.player.Preference;
import com.obdera.jianshe.gujiashi.ui.PlayCameraActivity;
import com.obdera.jianshe.gujiashi.ui.config.ErrorCodeConstants;
import com.obdera.jianshe.gujiashi.ui.entity.JiJiaoCourseListBean;
import com.obdera.jianshe.gujiashi.ui.mvp.BaseMvpActivity;
import com.obdera.jianshe.gujiashi.ui.mvp.IBasePresenter;
import com.obdera.jianshe.gujiashi.ui.presenter.JiJiaoBizVideoPlayerView;
import com.obdera.jianshe.gujiashi.ui.presenter.JiJiaoPlayerContract;
import com.obdera.jianshe.gujiashi.ui.presenter.JiJiaoPlayerPresenter;
import com.obdera.jianshe.gujiashi.ui.utils.LogUtil;
import com.obdera.jianshe.gujiashi.ui.utils.StrUtils;
import com.obdera.jianshe.gujiashi.ui.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public class JiJiaoPlayerActivity extends BaseMvpActivity implements IPlayerStateListener.IVideo, JiJiaoPlayerContract.View {

    private static String TAG = "JiJiaoPlayerAct ";

    @BindView(R.id.jj_player_view)
    JiJiaoBizVideoPlayerView mVideoPlayerView;

    /**
     * Taken during construction and passed to the presenter's player manager; the cast throws
     * ClassCastException if the base lifecycle is not a LifecycleRegistry.
     */
    protected LifecycleRegistry lifecycleRegistry = (LifecycleRegistry) getLifecycle();
    private String videoID;
    private String cwID;
    private String uid;
    private String batchID;
    private String courseID;
    private CoursePoint coursePoint;
    private AlertDialog.Builder dialog;
    private ExamUI examUI;
    /**
     * Number of progress reports whose position differed from the previous one since the last
     * store; reset to 0 after each insert.
     */
    private int studyTime = 0;
    /**
     * Stops the camera screen from being launched more than once; onResume clears it so the face
     * check can run again.
     */
    private boolean isCheckCamera;
    private int studyTimeFlag = 0;
    /**
     * Last play position reported, stored along with the study time.
     */
    private int mPosition = 0;
    private HistorySyncService syncService;

    /**
     * Message codes for MyHandler; each action except STUDY is posted with a two-second delay.
     */
    private static final int EXAM = 100;
    private static final int PIC = 101;
    private static final int STUDY = 102;
    private static final int CHEAT = 103;
    private MyHandler mHandler = new MyHandler(this);

    private JiJiaoCourseListBean mCourseListBean;
    /**
     * True while the cheat dialog is on screen, so repeated warnings do not stack dialogs.
     */
    private boolean isShow = false;
    /**
     * Raw JSON from the "params1" extra, parsed in initPlayer and forwarded to the camera screen.
     */
    private String mJson;

    /**
     * Holds the activity through a WeakReference so pending messages do not keep a finished
     * activity alive.
     */
    static class MyHandler extends Handler {
        WeakReference activityRef;

        public MyHandler(JiJiaoPlayerActivity activity) {
            activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            // The referent may already be cleared, in which case the message is only logged and
            // dropped.
            final JiJiaoPlayerActivity activity = (JiJiaoPlayerActivity) activityRef.get();
            if (activity == null) {
                LogUtil.i("handleMessage activity is null");
                return;
            }

            LogUtil.i(TAG + " onCheckFaceAction what = " + msg.what);

            // Codes other than the four constants are ignored.
            switch (msg.what) {
                case EXAM:
                    activity.onActionExam((CoursePoint) msg.obj);
                    break;
                case PIC:
                    LogUtil.i(TAG + " handleMessage PIC time = " + msg.obj);
                    activity.onCheckFace();
                    break;
                case STUDY:
                    LogUtil.i(TAG + " handleMessage STUDY time = " + activity.studyTime);
                    //上传学习时间
                    activity.uploadStudyTime();

                    break;
                case CHEAT:
                    activity.onCheatDialog();
                    break;
            }

        }
    }


    @Override
    protected IBasePresenter createPresenter() {
        return createJiJiaoPlayerPresenter();
    }

    @Override
    public BaseTitleBar createTitleBar() {
        return null;
    }

    @Override
    public int getContentView() {
        return R.layout.activity_jijiao_player_layout;
    }

    protected JiJiaoPlayerPresenter createJiJiaoPlayerPresenter() {
        return new JiJiaoPlayerPresenter();
    }

    @Override
    protected void handleIntent(Intent intent) {
        if (null != intent) {
            // If the intent is null, mJson stays null and that null is what the presenter
            // receives.
            mJson = intent.getStringExtra("params1");
            LogUtil.i(TAG + "getBundle mJson = " + mJson);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Playback is paused whenever the system saves state, for example when the screen goes to
        // the background.
        if (null != mVideoPlayerView && mVideoPlayerView.isPlaying()) {
            mVideoPlayerView.pause();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setupImmersionBarFits(true);
        super.onCreate(savedInstanceState);
        LogUtil.i(TAG + " onCreate !!!");
    }

    @Override
    protected void initData() {
        initPlayer();
    }

    /**
     * Views must be bound first because mVideoPlayerView is used right after. When the course bean
     * is missing or yields no player items, an error toast is shown and no video is set, but the
     * state listener and seek settings are still applied.
     */
    protected void initPlayer() {

        ButterKnife.bind(this);

        // Hides the player's screen-switch button.
        View switchBtn = mVideoPlayerView.findViewById(R.id.dlplayer_video_screen_switch);
        switchBtn.setVisibility(View.GONE);
        mVideoPlayerView.setOnButtonClickListener(() -> {
            mVideoPlayerView.clickPlay();
        });

        ((JiJiaoPlayerPresenter) presenter).initBizPlayerManager(lifecycleRegistry, mVideoPlayerView, null, false);

        //获取列表数据
        mCourseListBean = ((JiJiaoPlayerPresenter) presenter).getCourseList(mJson);

        if (mCourseListBean != null) {
            uid = mCourseListBean.getUserID();
            cwID = mCourseListBean.getCwID();
            batchID = mCourseListBean.getStudyID();
            courseID = mCourseListBean.getCourseID();

            List dPlayerItems = ((JiJiaoPlayerPresenter) presenter).getPlayerItems(mCourseListBean);
            if (dPlayerItems == null || dPlayerItems.isEmpty()) {
                ToastUtil.showNOrmalToast(JiJiaoPlayerActivity.this, ErrorCodeConstants.ERROR_PARSE_JIJIAO_COURSE_CODE);
            } else {
                //设置视频
                String vid = "" + mCourseListBean.getVideoID();
                ((JiJiaoPlayerPresenter) presenter).setPlay(dPlayerItems, ((JiJiaoPlayerPresenter) presenter).getPlayerItem(dPlayerItems, StrUtils.formatVid(vid)));
                LogUtil.i(TAG + " init uid = " + uid + " cwID = " + cwID + " batchID = " + batchID + " videoID = " + videoID + " courseID = " + courseID);
            }

        } else {
            ToastUtil.showNOrmalToast(JiJiaoPlayerActivity.this, ErrorCodeConstants.ERROR_PARSE_JIJIAO_COURSE_CODE);
        }

        mVideoPlayerView.setIVideoStateListener(this);

        // For one fixed package name, seeking is disabled: gestures cannot change progress and the
        // seek bar is disabled, with a no-op listener in place of any earlier one.
        if (getApplicationInfo().packageName.equals("com.obdera.med66.nmgzyys")) {
            mVideoPlayerView.setGestureChangeProgress(false);
            SeekBar seekBar = (SeekBar) mVideoPlayerView.findViewById(R.id.dlplayer_video_seekbar);
            if (seekBar != null) {
                seekBar.setEnabled(false);
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    }
                });
            }
        } else {
            mVideoPlayerView.setGestureChangeProgress(true);
        }
    }

    /**
     * Does nothing unless both uid and courseID are non-empty. For example, after five position
     * changes it inserts 5 with the current video ID and position, then resets the count to 0 so
     * the same ticks are not stored twice. A sync is attempted even when the count was 0.
     */
    private void uploadStudyTime() {
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(courseID)) {
            if (studyTime > 0) {
                HistoryService.insertNewStudyTime(videoID, studyTime, uid, courseID, mPosition);

                studyTime = 0;
            }

            uploadStudyAnalysis();
        }
    }

    private void uploadStudyAnalysis() {
        // Syncs only when a network is available and HistoryService reports unsynced records for
        // this user; each sync creates a new service that replaces the field.
        if (NetUtil.detectAvailable(JiJiaoPlayerActivity.this) && HistoryService.hasNewResult(uid)) {           // 上传没上传过的
            syncService = new HistorySyncService(JiJiaoPlayerActivity.this, uid, batchID);
            syncService.sycnHistory();
        }
    }

    /**
     * Returns at once if a face upload has already succeeded. Otherwise it opens the camera screen
     * only when the course requires a photo (flag 1) and the screen has not been launched since
     * the last resume.
     */
    @Override
    public void onCheckFace() {
        if (Preference.getInstance().readUploadFaceSuccess()) {
            return;
        }

        if (mCourseListBean != null && mCourseListBean.getIsNeedPhoto() == 1 && !isCheckCamera) {
            isCheckCamera = true;
            final String uploadPicPath = mCourseListBean.getUploadPicPath();
            Intent intent = new Intent(JiJiaoPlayerActivity.this, PlayCameraActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("uploadPicPath", uploadPicPath);
            bundle.putString("from", "");
            bundle.putString("json", mJson);
            intent.putExtras(bundle);
            startActivityForResult(intent, 100);
        }
    }

    /**
     * @param time 当前播放时间
     */
    @Override
    public void onCheckFaceAction(int time) {

        LogUtil.i(TAG + " onCheckFaceAction time = " + time);

        // Posts a PIC message two seconds later; the time it carries is used only for logging.
        Message message = mHandler.obtainMessage();
        message.what = PIC;
        message.obj = time;
        mHandler.sendMessageDelayed(message, 2000);

    }


    @Override
    public void onSwitchToAudio() {
        LogUtil.i(TAG + " onSwitchToAudio !!!");
    }

    @Override
    protected void initView() {
    }


    @Override
    public void onScreenShot(String path) {
        LogUtil.i(TAG + " onScreenShot s = " + path);
    }

    @Override
    public void onVideoPlayerError(int what, int extra) {
        LogUtil.i(TAG + " onVideoPlayerError i = " + what + " i1 = " + extra);
        if (null != mVideoPlayerView) {
            // The error text shows both player error codes, e.g. "(1,-1004)".
            mVideoPlayerView.setErrorMsg("播放失败，错误码(" + what + "," + extra + ")");
        }
    }

    /**
     * The contract callbacks for toast, loading and error views do nothing here.
     */
    @Override
    public void showToast(int resouceId) {

    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {

    }

    @Override
    public void showErrorView(String errorTxt) {

    }

    @Override
    public void hideErrorView() {

    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showCheatDialog() {
        // Shows the cheat dialog two seconds later through the handler.
        Message message = mHandler.obtainMessage();
        message.what = CHEAT;
        mHandler.sendMessageDelayed(message, 2000);
    }

    /**
     * Only counts ticks; storing happens in the no-argument overload. Starting from position 0,
     * reports of 10, 10 and 11 raise studyTime to 1, then keep it at 1, then raise it to 2.
     */
    @Override
    public void uploadStudyTime(int currentTime) {
        if (mPosition != currentTime) {
            studyTime++;
        }
        mPosition = currentTime;
    }

    @Override
    public void setVideoId(String videoId) {
        // Remembered so that stored study time is linked to the current video.
        this.videoID = videoId;
    }


    @Override
    public void onPlayPause() {
        LogUtil.i(TAG + " onPlayPause ");
        // Stores the study time gathered so far whenever the player pauses.
        uploadStudyTime();
    }

    @Override
    public void onExam(CoursePoint coursePoint) {
        LogUtil.i(TAG + " onExam coursePoint = " + coursePoint.toString());
        Message message = mHandler.obtainMessage();
        message.what = EXAM;
        message.obj = coursePoint;
        // The exam is shown two seconds later, with the course point carried in the message.
        mHandler.sendMessageDelayed(message, 2000);
    }

    /**
     * Pauses playback and shows the exam. One ExamUI is reused by reinitialising it, and it is
     * created only on first use. Both listeners are set again each time.
     */
    private void onActionExam(CoursePoint coursePoint) {

        LogUtil.i(TAG + " onActionExam coursePoint = " + coursePoint.toString());

        if (coursePoint == null) {
            return;
        }

        if (null != mVideoPlayerView && mVideoPlayerView.isPlaying()) {
            mVideoPlayerView.pause();
        }

        if (null != examUI) {
            examUI.initExamUI(JiJiaoPlayerActivity.this, coursePoint, cwID, uid);
        } else {
            examUI = new ExamUI(JiJiaoPlayerActivity.this, coursePoint, cwID, uid);
        }
        // Each callback resumes playback only if it is not already playing, so play is not called
        // twice.
        examUI.setOnStartPlayerListener(() -> {
            //考试播放后继续播放
            if (!mVideoPlayerView.isPlaying()) {
                mVideoPlayerView.play();
            }
        });

        examUI.setOnStartBackPlayerListener(() -> {
            //考试播放后继续播放
            if (!mVideoPlayerView.isPlaying()) {
                mVideoPlayerView.play();
            }
        });
    }

    /**
     * 播放违规弹窗
     */
    public void onCheatDialog() {

        if (null != mVideoPlayerView && mVideoPlayerView.isPlaying()) {
            mVideoPlayerView.pause();
        }
        dialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(getString(R.string.player_cheat_title))
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mVideoPlayerView != null) {
                            mVideoPlayerView.play();
                        }
                        dialog.dismiss();
                        isShow = false;
                    }
                });
        if (isShow) {
            return;
        }
        dialog.show();
        isShow = true;
    }

    @Override
    protected void onPause() {
        // Playback is paused before the study time is stored, so no more ticks are counted during
        // the upload.
        if (null != mVideoPlayerView) {
            mVideoPlayerView.pause();
        }
        uploadStudyTime();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();


        // Lets the face check launch the camera again after returning, for example from that
        // camera screen.
        isCheckCamera = false;
        if (mHandler != null) {
            // Removing any queued STUDY message first leaves at most one pending upload.
            mHandler.removeMessages(STUDY);
            mHandler.sendEmptyMessage(STUDY);
        }

        setRatio();


    }

    /**
     * In portrait the player is handed its own small-size layout parameters; in any other
     * orientation it fills its parent in both dimensions.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        LogUtil.i(TAG + " onConfigurationChanged orientation = " + newConfig.orientation);
        if (mVideoPlayerView != null) {
            if (newConfig == null || null == mVideoPlayerView) {
                LogUtil.i(TAG + "onConfigurationChangedVideo videoView null, return!");
            } else {
                if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    mVideoPlayerView.setTinyVideoParams(mVideoPlayerView);
                    LogUtil.i(TAG + " onConfigurationChanged orientation else = " + newConfig.orientation);
                } else {
                    ViewGroup.LayoutParams params = mVideoPlayerView.getLayoutParams();
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    mVideoPlayerView.setLayoutParams(params);
                    LogUtil.i(TAG + " onConfigurationChanged orientation if = " + newConfig.orientation);
                }
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Makes the player fill its parent in both width and height, whatever the orientation.
     */
    private void setRatio() {

        if (null != mVideoPlayerView) {
            ViewGroup.LayoutParams params = mVideoPlayerView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mVideoPlayerView.setLayoutParams(params);
        }
    }


    @Override
    protected void onDestroy() {
        // Stores study time while the player is still present, then stops and releases it. Setting
        // the field to null makes later callbacks skip the player.
        uploadStudyTime();
        if (null != mVideoPlayerView) {
            mVideoPlayerView.stop();
            mVideoPlayerView.release();
            mVideoPlayerView = null;
        }
        if (null != mHandler) {
            // Clears every pending exam, face, cheat and study message so none of them runs after
            // destruction.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
