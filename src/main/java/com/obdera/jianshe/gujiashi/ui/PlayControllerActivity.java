/*
 * Plays a list of course videos described by a JSON string from the launching Intent, alongside a
 * handout view that follows playback, timed quizzes, photo prompts and periodic upload of study
 * time. getBundle parses the JSON into the launch fields and the video list, and initViews relies
 * on the videos and videoIndex it sets to build the Media cursor and the AVPlayUI player. Loading
 * starts from the surface callbacks through loadPlayUrl. The player callbacks in
 * basePlayerListener then drive progress, handout sync and quiz or photo scheduling from
 * updatePlayer. studyTime counts onUpdate callbacks and is written to HistoryService and synced on
 * pause, on a video switch, on lifecycle pause, stop and destroy, and when the 60-second mHandler
 * timer fires; eventHandler shows the quiz (EXAM) and camera (PIC) prompts, each pausing playback
 * first.
 */
package com.obdera.jianshe.gujiashi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obdera.baseplayer.BasePlayerActivity;
import com.obdera.baseplayer.listener.BasePlayerListener;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.classroom.cdelplayer.BasePlayerForCdel;
import com.obdera.classroom.cdelplayer.PlayerPreference;
import com.obdera.classroom.cdelplayer.paper.BasePaperListener;
import com.obdera.classroom.cdelplayer.paper.PaperForClass;
import com.obdera.framework.log.Logger;
import com.obdera.framework.utils.MyToast;
import com.obdera.framework.utils.NetUtil;
import com.obdera.framework.utils.StringUtil;
import com.obdera.framework.utils.TimeUtil;
import com.obdera.jianshe.gujiashi.R;
import com.obdera.jianshe.gujiashi.data.HistoryService;
import com.obdera.jianshe.gujiashi.data.HistorySyncService;
import com.obdera.jianshe.gujiashi.player.AVPlayUI;
import com.obdera.jianshe.gujiashi.player.CoursePoint;
import com.obdera.jianshe.gujiashi.player.ExamUI;
import com.obdera.jianshe.gujiashi.player.Media;
import com.obdera.jianshe.gujiashi.player.PlayerConstants;
import com.obdera.jianshe.gujiashi.player.Video;
import com.obdera.jianshe.gujiashi.ui.widget.DialogManager;
import com.obdera.jianshe.gujiashi.ui.widget.ExitPlayerPopupWindow;
import com.obdera.jianshe.gujiashi.ui.widget.PlayerSettingView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 播放页面
 */
public class PlayControllerActivity extends BasePlayerActivity {
    /**
     * Used as the log tag and also as the key passed to cancelPendingRequests in onDestroy.
     */
    private String TAG = "PlayControllerAct ";
    /**
     * Created in initViews as an AVPlayUI. Most methods dereference it without a null check, so
     * they rely on initViews having run; onDestroy sets it to null after the final flush.
     */
    private BasePlayerForCdel avplayUI;
    /**
     * Parsed course list from the launch JSON; null when the JSON is empty or has no courseware
     * entries.
     */
    private ArrayList<Video> videos;
    private Media media;
    private RelativeLayout paperLayout;
    /**
     * Index into videos of the entry matching startVideoID; stays 0 when none matches, so playback
     * then starts at the first video.
     */
    private int videoIndex = 0;
    /**
     * All of these except json are filled as side effects of parseListData; json is kept whole so
     * the PIC prompt can forward it to PlayCameraActivity.
     */
    private String json, startVideoID, uid, courseID, cwID, batchID;
    /**
     * Resume point in seconds: read from lastStudyTime, saved as position/1000 in onPause, reset
     * to 0 on a video switch, and multiplied by 1000 in onPrepared. For example a position of
     * 125400 ms is saved as 125 and restarts at 125000 ms.
     */
    private int startPosition;
    private Button paperVideoButton;
    /**
     * Message codes for eventHandler: EXAM opens the quiz for coursePoint, PIC opens the camera
     * screen.
     */
    private static final int EXAM = 100;
    private static final int PIC = 101;
    private ExamUI examUI;
    /**
     * Course point matched by the latest updatePlayer tick; the EXAM message reads it when it
     * fires.
     */
    private CoursePoint coursePoint;
    private int isNeedPhoto; //1:需要拍照
    private String uploadPicPath;
    /**
     * True while a quiz is open. onPrepared then force-pauses, plugInPhone skips resuming, and the
     * exit dialog's cancel keeps playback paused.
     */
    private boolean isExam;
    private View mVolumeBrightnessLayout;
    private ImageView mOperationBg;
    private TextView fastTextView;
    private ProgressBar progressBar;

    private ImageView btn_setting;
    private PlayerSettingView settingView;

    private FrameLayout player_op_br_vo;
    private TextView player_op_title, player_op_info;

    /**
     * 时长统计
     */
    private static final int MESSAGE_WHAT = 1;
    /**
     * Count of onUpdate callbacks since the last flush. Every flush writes it, with the current
     * position, to HistoryService and resets it to 0; a count of 0 skips the write.
     */
    private int studyTime = 0;
    /**
     * Interval of the periodic flush, 60000 ms.
     */
    private static final long TIME_TO_UPLOAD = 60 * 1000;
    private HistorySyncService syncService;
    /**
     * Periodic flush. handleMessage ignores msg.what, so the messages with code 4 sent from
     * onPlayStart and playButtonClick trigger the same work. It reschedules itself only while
     * playing with media, uid and courseID present; otherwise the chain stops until onResume or
     * another start posts a message.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (avplayUI != null && avplayUI.isPlaying() && media != null && !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(courseID)) {
                if (studyTime > 0) {
                    HistoryService.insertNewStudyTime(media.getVideoID(), studyTime, uid, courseID, avplayUI.getPosition());
                    Log.d(TAG, "handleMessage: ");
                    studyTime = 0;
                }
                uploadStudyAnalysis();
                // onDestroy sets mHandler to null, which ends the chain. Removing MESSAGE_WHAT
                // before resending keeps at most one such message pending.
                if (mHandler != null) {
                    mHandler.removeMessages(MESSAGE_WHAT);
                    mHandler.sendEmptyMessageDelayed(MESSAGE_WHAT, TIME_TO_UPLOAD);
                }
            }
        }
    };

    @Override
    protected void setContentView() {
        setContentView(R.layout.player_layout);
    }

    @Override
    protected void findViews() {
        // Binds the layout's views, many of them into inherited fields such as paperView,
        // surfaceView, surfaceHolder, trackSeekbar and the control buttons.
        paperVideoButton = (Button) findViewById(R.id.paper_btn);
        paperLayout = (RelativeLayout) findViewById(R.id.paperLayout);
        paperView = (LinearLayout) findViewById(R.id.paperView);
        topLayout = (ViewGroup) findViewById(R.id.title_layout);
        bottomLayout = (ViewGroup) findViewById(R.id.controlLayout);
        mVolumeBrightnessLayout = findViewById(R.id.operation_volume_brightness);
        mOperationBg = (ImageView) findViewById(R.id.operation_bg);
        fastTextView = (TextView) findViewById(R.id.fast_textview);
        showToolButton = findViewById(R.id.player_show_tool);
        titleTextView = (TextView) findViewById(R.id.titleTextView);
        surfaceView = (SurfaceView) this.findViewById(R.id.surfaceView);
        surfaceHolder = surfaceView.getHolder();
        progressTextView = (TextView) findViewById(R.id.progressTextView);
        trackSeekbar = (SeekBar) findViewById(R.id.trackSeekbar);
        playButton = findViewById(R.id.playButton);
        previousButton = findViewById(R.id.previousButton);
        nextButton = findViewById(R.id.nextButton);
        backButton = findViewById(R.id.backButton);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        btn_setting = (ImageView) findViewById(R.id.btn_setting);
        player_op_br_vo = (FrameLayout) findViewById(R.id.player_operation_volume_brightness);
        player_op_title = (TextView) findViewById(R.id.player_txt_info);
        player_op_info = (TextView) findViewById(R.id.player_txt_value);

        settingView = (PlayerSettingView) findViewById(R.id.setting_layout);
        // Closing the settings panel hides it and resumes playback through setPlayState.
        settingView.setClickCallback(new PlayerSettingView.SetttingClickCallback() {
            @Override
            public void onClick() {
                settingView.setVisibility(View.GONE);
                setPlayState();
                Log.i("PlayController", TAG + "settingView callback byDomain = "
                        + PlayerPreference.getInstance().readPlayByDomain());
            }
        });

        // Opening settings first pauses playback, which also flushes studyTime. It does nothing
        // before the player exists.
        btn_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (avplayUI != null) {
                    setPauseState();
                    if (settingView.getVisibility() == View.GONE) {
                        settingView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

    }

    @Override
    protected void initViews() {
        // Builds the playlist cursor at the index chosen by getBundle, so getBundle must have
        // filled videos and videoIndex first. Loading itself starts later, from onsurfaceCreated.
        media = new Media(videoIndex, videos);
        titleTextView.setText(media.getVideo().getVideoName());
        media.setUrl(PlayerConstants.ACTION_LOAD_NORMAL_FLAG);
        openVideoView();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        avplayUI = new AVPlayUI(mContext, 0);

        // Listeners are wired before the player is handed to the base class with setPlayer.
        avplayUI.setBasePlayerListener(basePlayerListener);
        paperVideoButton.setOnClickListener(paperButtonOnClickListener);
        showToolButton.setOnClickListener(player_show_toolOnClickListener);
        setPlayer(avplayUI);
        // The handout view is created once per activity and reused across videos; loadPaper
        // re-initializes it only when the video ID changes.
        avplayUI.setPaperUI(new PaperForClass(mContext));
        avplayUI.getPaperUI().setBasePaperListener(paperListener);
        paperView.addView(avplayUI.getPaperUI());
    }

    @Override
    protected void onStart() {
        Logger.i(TAG, "onStart");
        // Resumes playback if the player is ready, before the base onStart runs.
        plugInPhone();
        super.onStart();
    }

    @Override
    protected void onResume() {
        Logger.i(TAG, "onResume");
        super.onResume();
        // Restarts the 60-second flush timer each time the screen comes back.
        if (mHandler != null) {
            mHandler.removeMessages(MESSAGE_WHAT);
            mHandler.sendEmptyMessageDelayed(MESSAGE_WHAT, TIME_TO_UPLOAD);
        }
    }

    @Override
    protected void onPause() {
        Logger.i(TAG, "onPause");
        // Only type 0 media records a resume point here, stored in seconds.
        if (avplayUI.isReady() && media.getVideoType() == 0) {
            setPauseState();
            startPosition = avplayUI.getPosition() / 1000;
            Log.i("PlayController", "basePlayerListener onPause startPosition === " + startPosition);
        }

        // Flushes counted time and syncs before leaving the foreground. The flush inside
        // setPauseState above may already have reset studyTime to 0, which then skips this write.
        if (studyTime > 0) {
            HistoryService.insertNewStudyTime(media.getVideoID(), studyTime, uid, courseID, avplayUI.getPosition());
            studyTime = 0;
        }
        uploadStudyAnalysis();

        super.onPause();
    }

    @Override
    protected void onStop() {
        Logger.i(TAG, "onStop");
        // Repeats the flush in case updates were counted after onPause.
        if (studyTime > 0) {
            HistoryService.insertNewStudyTime(media.getVideoID(), studyTime, uid, courseID, avplayUI.getPosition());
            studyTime = 0;
        }
        uploadStudyAnalysis();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Logger.i(TAG, "onDestroy");
        hideProgressDialog();
        BaseApplication.getInstance().cancelPendingRequests(TAG);
        // The player and the handout are released before the final flush. media and avplayUI are
        // set to null only after it, because the flush reads both.
        if (avplayUI != null) {
            avplayUI.stopLoad();
            avplayUI.release();
            avplayUI.getPaperUI().release();
        }
        if (studyTime > 0) {
            HistoryService.insertNewStudyTime(media.getVideoID(), studyTime, uid, courseID, avplayUI.getPosition());
            studyTime = 0;
        }
        uploadStudyAnalysis();

        // Pending quiz and photo prompts are dropped so they cannot fire after destruction.
        eventHandler.removeMessages(EXAM);
        eventHandler.removeMessages(PIC);
        media = null;
        avplayUI = null;
        if (mHandler != null) {
            mHandler.removeMessages(MESSAGE_WHAT);
            mHandler = null;
        }
        super.onDestroy();
    }

    /**
     * 获取传过来的参数
     */
    @Override
    protected void getBundle() {
        // parseListData must run before the check below, because it sets startVideoID, uid,
        // courseID, cwID, batchID and the other launch fields as side effects.
        Bundle bundle = getIntent().getExtras();
        json = bundle.getString("json");
        videos = parseListData(json);
        // An empty JSON, a missing courseware array, or a parse failure before the list exists
        // leaves videos null, and the screen closes with a toast.
        if (startVideoID == null || videos == null || videos.size() <= 0) {
            MyToast.showAtCenter(mContext, "数据异常，请刷新数据重试！");
            closePlayer();
            return;
        }
        // Picks the first entry whose ID equals startVideoID.
        for (int i = 0; i < videos.size(); i++) {
            Video v = videos.get(i);
            if (startVideoID.equals(v.getVideoID())) {
                videoIndex = i;
                break;
            }
        }

    }

    /**
     * 同步播放记录
     */
    private void uploadStudyAnalysis() {
        // Sync runs only with a network and when HistoryService reports new records for uid. Each
        // run builds a fresh HistorySyncService for uid and batchID.
        if (NetUtil.detectAvailable(mContext)) {
            boolean hasNewResult = HistoryService.hasNewResult(uid);
            if (hasNewResult) {
                syncService = new HistorySyncService(mContext, uid, batchID);
                syncService.sycnHistory();
            }
        }
    }

    /**
     * Player callbacks drive the loading dialog, the resume position, progress, study counting and
     * advancing to the next video.
     */
    private BasePlayerListener basePlayerListener = new BasePlayerListener() {

        @Override
        public void onPrepared() {
            Log.i("PlayController", "basePlayerListener onPrepared startPosition 1=== " + startPosition);
            Log.i("PlayController", "basePlayerListener onPrepared startPosition Preference 2=== " + TimeUtil.getString(startPosition));
            // Applies the resume point: startPosition is in seconds, so 90 starts at 90000 ms.
            // During a quiz the player is force-paused before startPlayer.
            if (avplayUI != null) {
                hideProgressDialog();
                if (isExam) {
                    avplayUI.setForcePause(true);
                }

                Log.i("PlayController", "basePlayerListener onPrepared startPosition Preference 3=== " + startPosition);
                Log.i("PlayController", "basePlayerListener onPrepared startPosition Preference 4=== " + TimeUtil.getString(startPosition));
                avplayUI.startPlayer(startPosition * 1000);
                playButton.setBackgroundResource(R.drawable.pause_button);
                avplayUI.getSurfaceView().invalidate();
            }

        }

        @Override
        public void onPlayStart() {
            Log.i("PlayController", "basePlayerListener onPlayStart === ");
            // Restarts the flush handler after 10 s; see the note on mHandler about the message
            // code.
            mHandler.sendEmptyMessageDelayed(4, 10 * 1000);

        }

        @Override
        public void onSeekComplete() {
            Log.i("PlayController", "basePlayerListener onSeekComplete === ");
            // Playback resumes after every completed seek, including seeks from the handout and
            // from the drag gesture.
            setPlayState();

        }

        @Override
        public boolean onError(int what) {
            Log.i(TAG, "onError what = " + what);
            hideProgressDialog();
            // This activity raises -2 and -3 itself from the surface callbacks; both only pause
            // and stop a ready player. -5 and -6 show their toast and then reload the same URL.
            if (what == -1) {
                MyToast.showAtCenter(mContext, "传入视频地址为空，请刷新后重试");
                hideProgressDialog();
            } else if (what == -2) {
                if (avplayUI != null) {
                    if (avplayUI.isReady()) {
                        setPauseState();
                        avplayUI.stop();
                    }
                }
            } else if (what == -3) {
                if (avplayUI != null) {
                    if (avplayUI.isReady()) {
                        setPauseState();
                        avplayUI.stop();
                    }
                }
            } else if (what == -4) {
                MyToast.showAtCenter(mContext, R.string.player_error_file);
            } else if (what == -5) {
                MyToast.showAtCenter(mContext, R.string.player_sdcard_notexists);
                reloadVideo();
            } else if (what == -6) {
                MyToast.showAtCenter(mContext, R.string.player_file_notexists);
                reloadVideo();
            } else if (what == 4100) {
                MyToast.showAtCenter(mContext, "无法正常加载课件，请与客服人员联系");
            } else if (what == 4097) {
                MyToast.showAtCenter(getApplicationContext(), R.string.global_no_internet);

            } else if (what == 4099) {
                MyToast.showAtCenter(getApplicationContext(), R.string.player_error_connection);

            } else {
                try {
                    if (media.getVideoDownloadStatus() != 1) {
                        MyToast.showAtCenter(PlayControllerActivity.this, R.string.player_error_connection);
                    } else {
                        MyToast.showAtCenter(PlayControllerActivity.this, R.string.player_error_file);
                    }
                    uploadStudyAnalysis();
                } catch (Exception e) {
                    Logger.e(TAG, e.toString());
                }
            }

            // Always returns false to the player.
            return false;
        }

        @Override
        public boolean onUpdate() {
            // Each update refreshes the UI and counts one unit of study time.
            Log.i("PlayController", "basePlayerListener onUpdate === ");
            updatePlayer();
            studyTime++;
            return false;
        }

        @Override
        public void onCompletionNext() {
            // 播放下一个视频
            if (studyTime > 0) {
                // Flushes before the index moves, so the time is credited to the finished video's
                // ID.
                HistoryService.insertNewStudyTime(media.getVideoID(), studyTime, uid, courseID, avplayUI.getPosition());
                studyTime = 0;
            }
            uploadStudyAnalysis();
            if (avplayUI != null) {
                avplayUI.stop();
            }
            // At the last video it only shows a toast. Otherwise it advances and restarts at 0,
            // and if checkAndLoad fails it steps back so media keeps pointing at the video still
            // shown.
            if (media.isVideosEnd()) {
                MyToast.showAtCenter(mContext, R.string.player_last_video);
            } else {
                if (media.setNextVideoIndex()) {

                    startPosition = 0;
                    if (!checkAndLoad(PlayerConstants.ACTION_LOAD_NORMAL_FLAG)) {
                        media.setPreviousVideoIndex();
                    }
                }
            }

        }

        @Override
        public void onBufferingUpdate(int percent) {
            // 0 percent shows the spinner; any other value hides it.
            if (percent == 0) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onBufferWait() {
        }
    };

    /**
     * Toggles between video and handout. From the video it shows the handout. From the handout,
     * type 1 media stops and reloads with the video flag, which requires a network; other types
     * just switch back to the video view.
     */
    private View.OnClickListener paperButtonOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Ignored until the player is ready.
            if (!avplayUI.isReady()) {
                return;
            }
            if (misVideoView) {
                openAudioView();
                progressTextView.setTextColor(getResources().getColor(R.color.player_paper_time_text));
            } else {
                if (media.getVideoType() == 1) {
                    if (avplayUI.isReady()) {
                        setPauseState();
                        avplayUI.stop();
                    }
                    // With no network a toast is shown and the handout stays on screen.
                    if (NetUtil.detectAvailable(mContext)) {
                        if (!NetUtil.detectWifi(mContext)) {
                            MyToast.showAtCenter(getApplicationContext(), "注意：您正在使用流量播放");
                        }

                        checkAndLoad(PlayerConstants.ACTION_LOAD_VIDEO_FLAG);
                    } else {
                        if (avplayUI.isReady()) {
                            setPlayState();
                        }

                        MyToast.showAtCenter(mContext.getApplicationContext(), R.string.global_no_internet);
                    }
                } else {
                    openVideoView();
                }
            }

        }
    };

    private View.OnClickListener player_show_toolOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {

            showControlBar();
        }
    };


    /**
     * 检查预加载的视频,并加载
     */
    private boolean checkAndLoad(int mediaAction) {
        // Returns true only when a current video exists, a network is available and loadPlayUrl
        // succeeds; callers undo their index change on false. media.setUrl chooses the URL from
        // mediaAction before loading.
        if (media.getVideo() != null) {
            if (NetUtil.detectAvailable(mContext)) {
                if (!NetUtil.detectWifi(mContext)) {
                    MyToast.showAtCenter(getApplicationContext(), "注意：您正在使用流量播放");
                }
                titleTextView.setText(media.getVideo().getVideoName());
                media.setUrl(mediaAction);
                if (loadPlayUrl()) {
                    openVideoView();
                    return true;
                }
            } else {
                MyToast.showAtCenter(getApplicationContext(), R.string.global_no_internet);
            }
        }
        return false;
    }

    /**
     * 加载视频
     */
    protected boolean loadPlayUrl() {
        // The handout is loaded before the URL check, so it is prepared even when the URL turns
        // out empty.
        loadPaper();
        // The loading dialog appears only when nothing is playing, and each failure path hides it
        // again before returning false.
        if (avplayUI != null && !avplayUI.isPlaying()) {
            showProgressDialog(getResources().getString(R.string.player_load_rtsp));
        }
        if (StringUtil.isNotNull(media.getPlayUrl())) {
            if (NetUtil.detectAvailable(mContext)) {
                if (!NetUtil.detectWifi(mContext)) {
                    MyToast.showAtCenter(getApplicationContext(), "注意：您正在使用流量播放");
                }
                Log.i("LoadMedia", "LoadMedia media url = " + media.getPlayUrl());
                avplayUI.load(true, media.getPlayUrl(), "");
            } else {
                MyToast.showAtCenter(getApplicationContext(), R.string.global_no_internet);
                hideProgressDialog();
                return false;
            }
        } else {
            MyToast.showAtCenter(getApplicationContext(), "传入视频地址为空，请刷新后重试");
            hideProgressDialog();
            return false;
        }
        return true;
    }


    /**
     * 加载当前视频的讲义（换了视频才重新加载）
     */
    private void loadPaper() {
        // Compares the formatted ID with the handout's current ID, so returning to the video
        // already shown does not reload it.
        PaperForClass paper = avplayUI.getPaperUI();
        if (!StringUtil.formatVid(media.getVideoID()).equals(paper.getVideoid())) {
            paper.init(cwID, media.getVideo().getCwareUrl(), media.getVideoID(), "");
            paper.loadPaper();
        }
    }

    /**
     * 讲义点击的节点：跳到它的时间点（页面线程回调，回到主线程）
     */
    private BasePaperListener paperListener = new BasePaperListener() {
        @Override
        public void onSyncPlayer(final String divID) {
            // Converts the div's time point from seconds to milliseconds, e.g. 42 to 42000.
            // avplayUI is checked again because the activity may be destroyed before the runnable
            // runs.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (avplayUI != null) {
                        avplayUI.seek(avplayUI.getPaperUI().getTimelist().getTimePointByDivID(divID) * 1000);
                    }
                }
            });
        }
    };

    private void openVideoView() {
        // misVideoView records which view is shown; the paper button reads it to decide the toggle
        // direction.
        misVideoView = true;
        paperLayout.setVisibility(View.GONE);
        progressTextView.setTextColor(getResources().getColor(R.color.player_time_text));
        showToolButton.setVisibility(View.GONE);
    }

    private void openAudioView() {
        misVideoView = false;
        paperLayout.setVisibility(View.VISIBLE);
        paperVideoButton.setVisibility(View.VISIBLE);
        paperVideoButton.setText("视频");
        // 显示后由下一次进度更新标出当前节点
        avplayUI.getPaperUI().setDivID("");
        avplayUI.getPaperUI().showPaper();
        progressTextView.setTextColor(getResources().getColor(R.color.player_paper_time_text));
        showToolButton.setVisibility(View.VISIBLE);
    }

    /**
     * Flushes, syncs and finishes. With studyTime at 0, as when getBundle rejects the data, the
     * write that reads media and avplayUI is skipped.
     */
    private void closePlayer() {
        if (studyTime > 0) {
            HistoryService.insertNewStudyTime(media.getVideoID(), studyTime, uid, courseID, avplayUI.getPosition());
            studyTime = 0;
        }
        uploadStudyAnalysis();
        this.finish();
    }

    /**
     * The seekbar works in milliseconds. A duration of 0 falls back to 180000 ms (3 minutes); a
     * position outside 0 to max-1, e.g. 200000 against that fallback, leaves the bar unchanged.
     */
    private void setTrackProgress(int position) {
        int duration = avplayUI.getDuration();
        if (duration == 0) {
            duration = 3 * 60 * 1000;
        }
        trackSeekbar.setMax(duration);
        if (position >= 0 && position < trackSeekbar.getMax()) {
            trackSeekbar.setProgress(position);
        }
    }

    /**
     * Network changes only affect online playback; other sources keep their state.
     */
    @Override
    protected void netConnected() {
        if (avplayUI == null) {
            return;
        }
        if (avplayUI.isOnline()) {
            setPlayState();
        }
    }

    @Override
    protected void netDisconnected() {
        if (avplayUI == null) {
            return;
        }
        if (avplayUI.isOnline()) {
            setPauseState();
        }
    }

    /**
     * Online sources start only when a network is detected, otherwise a toast is shown; other
     * sources start directly.
     */
    private void setPlayState() {
        Log.i("PlayController", "basePlayerListener setPlayState isOnLine === " + avplayUI.isOnline());
        if (avplayUI.isOnline()) {
            if (NetUtil.detectAvailable(mContext)) {
                avplayUI.start();
                playButton.setBackgroundResource(R.drawable.pause_button);
            } else {
                MyToast.showAtCenter(mContext, R.string.global_no_internet);
            }
        } else {
            avplayUI.start();
            playButton.setBackgroundResource(R.drawable.pause_button);
        }
    }

    /**
     * Every pause also flushes studyTime and syncs, so callers that pause need no separate flush.
     */
    private void setPauseState() {
        avplayUI.pause();
        playButton.setBackgroundResource(R.drawable.play_button);
        if (studyTime > 0) {
            HistoryService.insertNewStudyTime(media.getVideoID(), studyTime, uid, courseID, avplayUI.getPosition());
            studyTime = 0;
        }
        uploadStudyAnalysis();
    }

    /**
     * Toggles play and pause once the player is ready. Resuming also posts the code 4 message,
     * which restarts the flush timer after 10 s.
     */
    @Override
    protected void playButtonClick() {
        if (!avplayUI.isReady()) {
            return;
        }

        if (avplayUI.isPlaying()) {
            setPauseState();
        } else {
            setPlayState();
            mHandler.sendEmptyMessageDelayed(4, 10 * 1000);
        }
    }

    @Override
    protected void previousButtonClick() {
        // Offline, the move is allowed only when a previous video exists and is downloaded (status
        // 1).
        if (!NetUtil.detectAvailable(mContext)
                && (media.getPreviousVideo() == null || media.getPreviousVideo().getDownloadStatus() != 1)) {
            //没有网络且没有下载好的视频，则无法跳转
            if (media.getPreviousVideo() == null) {
                MyToast.showAtCenter(getApplicationContext(), R.string.player_first_video);
            } else {
                MyToast.showAtCenter(getApplicationContext(), R.string.global_no_internet);
            }
            return;
        }
        // 播放上一个视频
        if (studyTime > 0) {
            HistoryService.insertNewStudyTime(media.getVideoID(), studyTime, uid, courseID, avplayUI.getPosition());
            studyTime = 0;
        }
        uploadStudyAnalysis();
        // The current video is stopped only when a previous one exists.
        if (avplayUI != null) {
            if (!media.isVideosFirset()) {
                avplayUI.stop();
            }
        }
        if (media.isVideosFirset()) {
            MyToast.showAtCenter(mContext, R.string.player_first_video);
        } else {
            // On load failure the index is moved forward again, so it matches the video still
            // shown.
            if (media.setPreviousVideoIndex()) {

                startPosition = 0;
                if (!checkAndLoad(PlayerConstants.ACTION_LOAD_NORMAL_FLAG)) {
                    media.setNextVideoIndex();
                }
            }
        }
    }

    @Override
    protected void nextButtonClick() {
        // Offline, the move is allowed only when a next video exists and is downloaded (status 1).
        if (!NetUtil.detectAvailable(mContext)
                && (media.getNextVideo() == null || media.getNextVideo()
                .getDownloadStatus() != 1)) {
            if (media.getNextVideo() == null) {
                MyToast.showAtCenter(mContext, R.string.player_last_video);
            } else {
                MyToast.showAtCenter(getApplicationContext(), R.string.global_no_internet);
            }
            return;
        }
        // 播放下一个视频
        if (studyTime > 0) {
            HistoryService.insertNewStudyTime(media.getVideoID(), studyTime, uid, courseID, avplayUI.getPosition());
            studyTime = 0;
        }
        uploadStudyAnalysis();
        if (avplayUI != null) {
            // The current video is stopped only when a next one exists.
            if (!media.isVideosEnd()) {
                avplayUI.stop();
            }
        }
        if (media.isVideosEnd()) {
            MyToast.showAtCenter(mContext, R.string.player_last_video);
        } else {
            // On load failure the index is moved back again, so it matches the video still shown.
            if (media.setNextVideoIndex()) {

                startPosition = 0;
                if (!checkAndLoad(PlayerConstants.ACTION_LOAD_NORMAL_FLAG)) {
                    media.setPreviousVideoIndex();
                }
            }
        }

    }

    @Override
    protected void speedButtonClick() {

    }

    @Override
    protected void backButtonClick() {
        // Pauses, which flushes study time, before asking whether to exit.
        setPauseState();
        showCloseDialog();
    }


    /**
     * mSeekBar is the position at the start of a drag, -1 when no drag is active; index is the
     * drag target in ms.
     */
    private int mSeekBar = -1;
    private int index;

    @Override
    protected void TouchMoveOff(TouchType type) {
        player_op_br_vo.setVisibility(View.GONE);
        if (index > 0) {
            onSpeedVideoSuc();
            index = 0;
        }
        onSpeedVideoOff();
    }

    @Override
    protected void speedOn(float mmSeek) {
        // Scales the gesture distance by 1/5 into a fraction of the duration.
        onSpeedVideo(mmSeek / 5.0f);
    }

    @Override
    protected void VolumeSlide(int current, int max) {
        player_op_br_vo.setVisibility(View.VISIBLE);
        player_op_title.setText("声音");
        player_op_info.setText(current + "/" + max);
    }

    @Override
    protected void BrightSlide(int current, int max) {
        player_op_br_vo.setVisibility(View.VISIBLE);
        player_op_title.setText("亮度");
        player_op_info.setText(current + "/" + max);
    }

    @Override
    protected void StartTrackingTouch(SeekBar arg0) {
    }

    @Override
    protected void StopTrackingTouch(SeekBar arg0) {
        // The seekbar's max is the duration in ms, so its progress is used directly as the seek
        // target.
        if (!avplayUI.isReady()) {
            return;
        }

        avplayUI.seek(arg0.getProgress());
    }

    @Override
    protected void ProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
        try {
            // Shows the dragged time over the duration in seconds; any exception here is
            // swallowed.
            progressTextView.setText(TimeUtil.getString(arg1 / 1000) + "/" + TimeUtil.getString(avplayUI.getDuration() / 1000));
            progressTextView.invalidate();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onsurfaceChanged(SurfaceHolder sh, int format, int width, int height) {
    }

    @Override
    protected void onsurfaceCreated(SurfaceHolder sh) {
        // Attaches the new surface, stops any ready playback through error -3, and loads the
        // current URL again, so each new surface restarts the load from startPosition.
        surfaceHolder = sh;
        avplayUI.setSurfaceView(surfaceView);
        avplayUI.setSurfaceHolder(surfaceHolder);
        Logger.i(TAG, "surfaceCreated............");
        if (basePlayerListener != null) {
            basePlayerListener.onError(-3);
        }
        loadPlayUrl();

    }

    protected void reloadVideo() {
        // Reloads the current URL without touching the handout; offline it only hides the loading
        // dialog.
        if (!NetUtil.detectAvailable(mContext)) {
            //没有网络，显示无网络提示
            MyToast.showAtCenter(getApplicationContext(), R.string.global_no_internet);
            hideProgressDialog();
            return;
        } else {
            if (!NetUtil.detectWifi(mContext)) {
                MyToast.showAtCenter(getApplicationContext(), "注意：您正在使用流量播放");
            }
        }
        avplayUI.load(true, media.getPlayUrl(), "");
    }

    @Override
    protected void onsurfaceDestroyed(SurfaceHolder holder) {
        Logger.i(TAG, "surfaceDestroyed..........");
        // Stops playback through the -2 path because the surface is gone.
        if (basePlayerListener != null) {
            basePlayerListener.onError(-2);
        }

        if (avplayUI != null) {
            avplayUI.stop();
        }
    }

    /**
     * Fills the launch fields and builds the video list. optString returns an empty string for a
     * missing key, so a video without picTime gets one empty entry from split. A JSON error is
     * caught and logged: before the list exists the result is null, after that it holds the videos
     * added so far.
     */
    public ArrayList<Video> parseListData(String json) {
        ArrayList<Video> videos = null;
        try {
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            JSONObject object = new JSONObject(json);
            uid = object.optString("userID");
            cwID = object.optString("cwID");
            batchID = object.optString("studyID");
            courseID = object.optString("courseID");
            startPosition = object.optInt("lastStudyTime");
            startVideoID = StringUtil.formatVid(object.optString("videoID"));
            isNeedPhoto = object.optInt("isNeedPhoto");
            uploadPicPath = object.optString("uploadPicPath");
            JSONArray array = object.optJSONArray("courseware");
            if (array != null && array.length() > 0) {
                videos = new ArrayList<Video>();
                int videoSize = array.length();
                for (int i = 0; i < videoSize; i++) {
                    Video video = new Video();
                    // object is reused for each nested entry; the top-level fields were read
                    // before the loop.
                    object = array.optJSONObject(i);
                    video.setVideoName(object.optString("title"));
                    video.setVideoUrl(object.optString("videourl"));
                    video.setVideoID(object.optString("NodeID"));
                    video.setLength(object.optInt("length"));
                    video.setAudioUrl(object.optString("audiourl"));
                    video.setPicTimes(object.optString("picTime").split(","));
                    // coursePoints stay null when the array is missing or empty, and updatePlayer
                    // checks for null.
                    ArrayList<CoursePoint> coursePointList = null;
                    JSONArray pointArray = object.optJSONArray("coursepoint");
                    if (pointArray != null && pointArray.length() > 0) {
                        int pointLength = pointArray.length();
                        coursePointList = new ArrayList<CoursePoint>();
                        for (int j = 0; j < pointLength; j++) {
                            CoursePoint point = new CoursePoint();
                            object = pointArray.optJSONObject(j);
                            point.setPointName(object.optString("PointName"));
                            point.setVideoID(object.optString("VideoID"));
                            point.setPointID(object.optString("PointID"));
                            point.setPointTime(object.optInt("PointTime"));
                            point.setPointTestURL(object.optString("PointTestURL"));
                            coursePointList.add(point);
                        }
                    }
                    video.setCoursePoints(coursePointList);
                    videos.add(video);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return videos;
    }

    @Override
    protected void showProgressDialog(String info) {
        // Loading UI is delegated to DialogManager, tied to this activity.
        DialogManager.showLoading(PlayControllerActivity.this, info);
        Logger.d(TAG, "showProgressDialog-----" + info);
    }

    @Override
    protected void hideProgressDialog() {
        DialogManager.destroyLoading(PlayControllerActivity.this);
        Log.i(TAG, "onError hideProgressDialog = ");
    }

    protected Handler eventHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Both prompts pause first, which also flushes study time.
            if (msg.what == EXAM) {
                setPauseState();
                // The quiz UI is created once and re-initialized for later points with the new
                // coursePoint.
                if (examUI != null) {
                    examUI.initExamUI(mContext, coursePoint, cwID, uid);
                } else {
                    examUI = new ExamUI(mContext, coursePoint, cwID, uid);
                }
                isExam = true;
                // Both quiz exits clear isExam, then reload with the video flag if the player is
                // no longer ready, otherwise resume.
                examUI.setOnStartPlayerListener(new ExamUI.OnStartPlayerListener() {
                    @Override
                    public void onStartPlayer() {
                        isExam = false;
                        if (!avplayUI.isReady()) {
                            checkAndLoad(PlayerConstants.ACTION_LOAD_VIDEO_FLAG);
                        } else {
                            setPlayState();
                        }

                    }
                });
                examUI.setOnStartBackPlayerListener(new ExamUI.OnStartBackPlayerListener() {

                    @Override
                    public void onStartBackPlayer() {
                        isExam = false;
                        if (!avplayUI.isReady()) {
                            checkAndLoad(PlayerConstants.ACTION_LOAD_VIDEO_FLAG);
                        } else {
                            setPlayState();
                        }
                    }
                });

            } else if (msg.what == PIC) {
                setPauseState();
                // The camera screen receives the upload path, an empty from value and the launch
                // JSON as received.
                Bundle bundle = new Bundle();
                Intent intent = new Intent(mContext,
                        PlayCameraActivity.class);
                bundle.putString("uploadPicPath", uploadPicPath);
                bundle.putString("from", "");
                bundle.putString("json", json);
                intent.putExtras(bundle);
                startActivity(intent);

            }

        }
    };

    private void onSpeedVideo(float percent) {
        // The first call of a drag captures the start position, clamped to 0, and shows the
        // overlay.
        if (mSeekBar == -1) {
            mSeekBar = (int) avplayUI.getPosition();
            if (mSeekBar < 0) {
                mSeekBar = 0;
            }
            mVolumeBrightnessLayout.setVisibility(View.VISIBLE);
        }
        // The icon follows the sign of the offset: a positive offset selects fast_rewind,
        // otherwise fast_foward.
        if (avplayUI.getDuration() * percent > 0) {
            mOperationBg.setImageResource(R.drawable.fast_rewind);
        } else {
            mOperationBg.setImageResource(R.drawable.fast_foward);
        }
        // Target = start + duration * percent, clamped. Example: duration 600000 ms, start 120000
        // and percent 0.1 give 180000; percent 0.9 gives 660000, past the end, which becomes
        // 595000.
        index = (int) (avplayUI.getDuration() * percent) + mSeekBar;
        if (index >= (int) avplayUI.getDuration()) {
            index = (int) avplayUI.getDuration() - 5 * 1000;
        } else if (index < 0) {
            index = 0;
        }
        this.setTrackProgress(index);
        progressTextView.setText(TimeUtil.getString(index / 1000) + "/"
                + TimeUtil.getString((int) avplayUI.getDuration() / 1000));
        progressTextView.invalidate();
        fastTextView.setText(Html.fromHtml("<font color='#0E85C5'>"
                + TimeUtil.getString(index / 1000)
                + "</font>" + "/"
                + TimeUtil.getString((int) avplayUI.getDuration() / 1000)));
        fastTextView.invalidate();
    }

    private void onSpeedVideoSuc() {
        avplayUI.seek(index);
    }

    private void onSpeedVideoOff() {
        // Reset to -1 so the next gesture captures a fresh start; the inherited mVolume is reset
        // the same way.
        mVolume = -1;
        mSeekBar = -1;
        mVolumeBrightnessLayout.setVisibility(View.INVISIBLE);
    }

    private void updatePlayer() {
        // Runs on every update while playing: moves the seekbar, sets the time text, syncs the
        // handout and checks quiz and photo times.
        if (avplayUI.isPlaying()) {
            Log.i("PlayController", "basePlayerListener updatePlayer avplayUI.getPosition() === " + avplayUI.getPosition());
            setTrackProgress(avplayUI.getPosition());
            String currentTime = TimeUtil.getString(avplayUI.getPosition() / 1000);
            String durationTime = TimeUtil.getString(avplayUI.getDuration() / 1000);
            progressTextView.setText(currentTime + "/" + durationTime);
            PaperForClass paper = avplayUI.getPaperUI();
            String divID = paper.getTimelist().getDivIDByTimePoint(avplayUI.getPosition() / 1000);
            // The handout is synced only when the div for the current second differs from the one
            // shown.
            if (!divID.equals(paper.getDivID())) {
                paper.syncPaper(divID);
            }
            ArrayList<CoursePoint> coursePoints = media.getVideo().getCoursePoints();

            if (coursePoints != null) {
                for (int i = 0; i < coursePoints.size(); i++) {
                    // Matches by formatted time string, so a course point fires on any update
                    // whose current second equals its PointTime; the quiz opens 1100 ms later.
                    if (currentTime.equalsIgnoreCase(TimeUtil.getString(coursePoints.get(i).getPointTime()))) {
                        coursePoint = coursePoints.get(i);
                        eventHandler.sendEmptyMessageDelayed(EXAM, 1100);
                    }
                }
            }
            String[] times = media.getVideo().getPicTimes();
            // Photo times are checked only when isNeedPhoto is 1. Empty entries are skipped; every
            // other comma-separated entry must then parse as an integer, because Integer.valueOf
            // throws otherwise. The camera screen is opened 10 seconds after the match.
            if (isNeedPhoto == 1 && times != null && times.length > 0) {
                for (int i = 0; i < times.length; i++) {
                    if (TextUtils.isEmpty(times[i])) {
                        continue;
                    }
                    Log.i("PlayController", "basePlayerListener updatePlayer times = " + TimeUtil.getString(Integer.valueOf(times[i])));
                    if (currentTime.equalsIgnoreCase(TimeUtil.getString(Integer.valueOf(times[i])))) {
                        eventHandler.sendEmptyMessageDelayed(PIC, 10 * 1000);
                    }
                }

            }

        }
    }

    boolean playEnabled = true;

    /**
     * 弹出退出对话框
     */
    private ExitPlayerPopupWindow closeDialog;

    private void showCloseDialog() {
        Logger.i("", "打开关闭对话");
        // The popup is built on first use, and again after hideCloseDialog has cleared it.
        if (closeDialog == null) {
            closeDialog = new ExitPlayerPopupWindow(mContext, exitPlayerOnClick);
        }
        if (!closeDialog.isShowing()) {
            View parent = findViewById(R.id.fl_player_layout);
            closeDialog.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    private void hideCloseDialog() {
        if (closeDialog != null && closeDialog.isShowing()) {
            closeDialog.dismiss();
            closeDialog = null;
        }
    }

    private View.OnClickListener exitPlayerOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog closes before the button is acted on.
            hideCloseDialog();
            int i = v.getId();
            if (i == R.id.bt_exit) {
                closePlayer();

            } else if (i == R.id.bt_cancel) {
                // Cancel keeps playback paused during a quiz; otherwise force-pause is cleared and
                // playback resumes.
                if (isExam) {
                    setPauseState();
                } else {
                    if (avplayUI != null) {
                        avplayUI.setForcePause(false);
                    }
                    setPlayState();
                }
            }
        }

    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.i(TAG, "onKeyDown");
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            showControlBar();
        } else if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (avplayUI.isReady()) {
                avplayUI.setForcePause(true);
            } else {
                closePlayer();
                return true;
            }

            setPauseState();
            if (closeDialog == null || !closeDialog.isShowing()) {
                showCloseDialog();
            } else {
                closePlayer();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void plugInPhone() {
        // Resumes only when ready and no quiz is open, then hides the control bar.
        if (avplayUI.isReady()) {
            if (!isExam) {
                setPlayState();
            }
            hideControlBar();
        }
    }

    @Override
    protected void plugOutPhone() {
        // Pauses and shows the controls only when ready.
        if (avplayUI.isReady()) {
            setPauseState();
            showControlBar();
        }
    }
}
