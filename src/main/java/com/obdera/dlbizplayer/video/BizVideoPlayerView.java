/*
 * Extends the base video player view with a handout panel, a chapter popup and a settings popup
 * that adds handout font, background, teacher and play-line choices. initViews binds the handout
 * views, and initTopBar and initSettingPop create the popups and register this view as their
 * listener, so clicks made in them come back into the on...Click methods here. Font and day/night
 * changes go to every DLPaperView in BizVideoPlayerManager's paper listener list. Buy, share,
 * evaluate and chapter choices go to the manager's mVideoListener when one is set. Definition
 * changes write the shared static PlayUrlClientManager.VIDEO_DEFINITION_TYPE and ask the manager
 * to retry playback.
 */
package com.obdera.dlbizplayer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obdera.dlbizplayer.R;
import com.obdera.dlbizplayer.paper.listener.DLPaperListener;
import com.obdera.dlbizplayer.paper.weight.DLPaperView;
import com.obdera.dlbizplayer.playurl.PlayUrlClientManager;
import com.obdera.dlbizplayer.video.chapter.IChapter;
import com.obdera.dlbizplayer.video.chapter.IChapterItemListener;
import com.obdera.dlbizplayer.video.chapter.VideoChapterPop;
import com.obdera.dlconfig.config.ConfigManager;
import com.obdera.dlconfig.util.utils.MyToast;
import com.obdera.dlconfig.util.utils.NetUtil;
import com.obdera.dlplayer.PlayerSetting;
import com.obdera.dlplayer.base.video.VideoPlayerView;
import com.obdera.dlplayer.domain.PlayerItem;
import com.obdera.dlplayer.util.PlayerUtil;
import com.obdera.player.constant.PlayerConstant;

import java.util.List;

public class BizVideoPlayerView extends VideoPlayerView implements IBizVideoSettingListener,
        IBizVideoTopBarListener, IBizVideoView, IChapterItemListener {

    private TextView bottomNoteIv;
    public RelativeLayout mPaperRoot;
    public RelativeLayout mPaperLayout;
    public VideoChapterPop chapterPop;

    private ImageView showToolbar;
    private DLPaperView mPaperForFullScreen;

    public BizVideoPlayerView(Context context) {
        super(context);
    }

    public BizVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BizVideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.biz_dlplayer_video_layout;
    }

    @Override
    protected void initViews(Context context) {
       super.initViews(context);
        mPaperRoot = (RelativeLayout) layoutView.findViewById(R.id.dlplayer_paper_root);
        mPaperLayout = (RelativeLayout) layoutView.findViewById(R.id.dlplayer_paper_layout);
        bottomNoteIv = (TextView) layoutView.findViewById(R.id.dlplayer_video_note);
        showToolbar = (ImageView) findViewById(R.id.dlplayer_video_paper_show_toolbar);
        setClick(bottomNoteIv,showToolbar);

        // The condition is true unless both switch flags are set, so the teacher is marked as
        // shown in every other case.
        if(!PlayerSetting.getInstance().isDlPlayerSwitchToAudio() || !(PlayerSetting.getInstance().isDlPlayerSwitchToVideo())){
            BizVideoPlayerManager.getInstance().setmIsShowTeacher(true);
        }
        // Both flags are cleared right after being read, so they only affect this one initViews
        // call.
        PlayerSetting.getInstance().saveDlPlayerSwitchToVideo(false);
        PlayerSetting.getInstance().saveDlPlayerSwitchToAudio(false);
    }

    @Override
    protected void initTopBar() {
        // 播放界面右上角按钮管理类
        chapterPop = new VideoChapterPop(getContext());
        chapterPop.setChapterItemListener(this);
        chapterPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                chapterPop.dismiss();
                PlayerUtil.setNavigationBarShow(getContext(),false);
            }
        });
        mVideoTopBar = new BizVideoTopBar(getContext(), layoutView);
        mVideoTopBar.setVideoTopBarListener(this);
        ((BizVideoTopBar)mVideoTopBar).setBizVideoTopBarListener(this);
        mVideoTopBar.setPlayerViewConfigItem(playerViewItem);
    }

    @Override
    protected void updateControlState(int state, int mode) {
        super.updateControlState(state, mode);
        // The base class may hide controls, so while the handout panel is open the show-toolbar
        // button is made visible again, keeping a way back out of the handout.
        if(mPaperRoot != null && mPaperRoot.getVisibility() == View.VISIBLE){
            showToolbar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initSettingPop() {
        settingPop = new BizVideoSettingPop(getContext());
        settingPop.setVideoSettingListener(this);
        ((BizVideoSettingPop)settingPop).setBizVideoSettingListener(this);
        settingPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(settingPop != null){
                    settingPop.dismiss();
                }
                PlayerUtil.setNavigationBarShow(getContext(),false);
            }
        });

        // Each progress change goes to settingPop together with audioManager; the start and stop
        // tracking callbacks do nothing.
        settingPop.volumeProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (settingPop != null) {
                    settingPop.setVolumeProgress(audioManager, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * 当设置按钮被点击
     */
    @Override
    public boolean onTopMoreClick() {
        // Controls are hidden first, then the extra rows are configured before the base class
        // handles the click. The teacher row needs a non-local item, and the play-line row also
        // needs the manager's isShowPlayLine.
        dismissControlView();
        //视频显示老师设置按钮
        if (settingPop != null){
            ((BizVideoSettingPop)settingPop).isHasTeacherFunction(!getPlayerItem().isLocal());
            ((BizVideoSettingPop)settingPop).isShowPlayLineFunction(!getPlayerItem().isLocal() && BizVideoPlayerManager.getInstance().isShowPlayLine());
        }
        return super.onTopMoreClick();

    }

    @Override
    public void bottomPortrait() {
        super.bottomPortrait();
        bottomNoteIv.setVisibility(GONE);
    }

    @Override
    public void bottomLandScape() {
        super.bottomLandScape();
        // The note button appears only in landscape and only when the view config enables notes;
        // bottomPortrait always hides it.
        if (playerViewItem.isShowNote()) {
            bottomNoteIv.setVisibility(VISIBLE);
        }
    }

    @Override
    public void dismissControlView() {
        super.dismissControlView();
        if(mPaperRoot != null && mPaperRoot.getVisibility() == View.VISIBLE){
            showToolbar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void switchToPortrait() {
        super.switchToPortrait();
        if(chapterPop != null && chapterPop.isShowing()){
            chapterPop.dismiss();
        }
    }

    @Override
    protected void applyStateMode(int state, int mode) {
        super.applyStateMode(state,mode);
        // 模式为10时收起讲义
        if (mode == PlayerConstant.PlayerWindowMode.MODE_TINY_WINDOW) {
            if (bottomNoteIv != null
                    && mPaperRoot != null) {
                bottomNoteIv.setText(R.string.dlplayer_video_paper);
                mPaperRoot.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 非WIFI提示
     */
    @Override
    public boolean isShowNetWorkNotify() {
        // The notice is shown only when all three hold: no wifi, non-wifi play not allowed, and
        // the item is not local. The player state is then set to idle and true is returned.
        if (!PlayerUtil.isWifiConnected(getContext())
                && !PlayerSetting.getInstance().isAllowNotWifiPlay() && !isLocalPlayerItem()) {
            // 无wifi连接
            setVisibleViews(wifiView,topContainer);
            playerState = PlayerConstant.PlayerStatus.STATE_IDLE;
            return true;
        }
        return false;
    }


    /**
     * Returns null before initViews has bound mPaperLayout. Each call creates another full-size
     * DLPaperView inside mPaperLayout, and only the most recent one is kept in mPaperForFullScreen
     * for the refresh in switchPager.
     */
    public DLPaperView getVideoPaperView(Context context) {
        if (mPaperLayout == null) {
            return null;
        }
        if (BizVideoPlayerManager.getInstance() != null) {
            mPaperForFullScreen = new DLPaperView(context);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mPaperLayout.addView(mPaperForFullScreen, params);
            return mPaperForFullScreen;
        } else {
            return null;
        }
    }

    // 竖屏笔记(横竖屏皆有) BizVideoPaperView
    @Override
    public void switchPager() {
        // Assumes initViews has run, since mPaperRoot is read without a null check. The label
        // always names the other mode: it shows the video text while the handout is open and the
        // handout text while it is closed.
        if (mPaperRoot.getVisibility() == View.VISIBLE) {
            bottomNoteIv.setText(R.string.dlplayer_video_paper);
            mPaperRoot.setVisibility(View.GONE);
        } else {
            bottomNoteIv.setText(R.string.dlplayer_video_video);
            mPaperRoot.setVisibility(View.VISIBLE);
            if(mPaperForFullScreen != null){
                // Opening the panel forces the latest handout view to refresh.
                mPaperForFullScreen.setForceRefresh(true);
            }
            setVisibleViews();
        }
    }

    /**
     * 隐藏讲义
     */
    @Override
    public void hidePaper(){
        // Unlike switchPager, this only hides the panel and leaves the note button's text
        // unchanged.
        if (mPaperRoot != null
                && mPaperRoot.getVisibility() == View.VISIBLE) {
            mPaperRoot.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // After handling this view's own buttons, every click is also passed to the base class so
        // its buttons keep working.
        int i = v.getId();
        if (i == R.id.dlplayer_video_note) {
            switchPager();

        } else if (i == R.id.dlplayer_video_paper_show_toolbar) {
            sendMsg(2001, 3000L);
            switchPager();

        } else if (i == R.id.dlplayer_video_evaluate) {
            // Evaluation is forwarded only if the manager has a listener; otherwise the click does
            // nothing here.
            BizFunctionInterface listener = BizVideoPlayerManager
                    .getInstance().mVideoListener;
            if (listener != null) {
                listener.evaluate(getPlayerItem());
            }

        }
        super.onClick(v);

    }

    /**
     * 章节
     *
     * @param chapters
     */
    public void setChapters(List chapters) {
        // The raw list is passed on unchecked, so its elements are expected to implement IChapter.
        if (chapterPop != null) {
            setChapterData(chapters);
        }
    }

    private <T extends IChapter> void setChapterData(List<T> chapters) {
        if (chapterPop != null) {
            chapterPop.setChapterData(chapters);
        }
    }

    public void notifyChapterPop() {
        if (chapterPop != null) {
            chapterPop.notifyData();
        }
    }
    /**
     * 当设置笔记字体大小被点击
     * @param fontSize
     */
    @Override
    public boolean onPaperFontSetClick(int fontSize){
        // Returning true lets the settings popup move its highlight and dismiss.
        setFontSize(fontSize);
        return true;
    }

    /**
     * 当设置笔记背景被点击
     * @param isDayTag
     */
    @Override
    public boolean onPaperBackgroundSetClick(boolean isDayTag){
        setStyleType(isDayTag);
        return true;
    }

    /**
     * 当老师显示/隐藏被点击
     * @param isShowTeacher
     */
    @Override
    public void onShowTeacherSetClick(boolean isShowTeacher) {
        // Checks run in order: with no item a failure toast is shown, and with no network a
        // connection hint is shown. Only when both pass does the manager switch the teacher and
        // set compatible mode.
        if(getPlayerItem() == null ){
            MyToast.showAtCenter(ConfigManager.getApplicationContext(), R.string.dlplayer_hand_fail);
            return;
        }
        if(!NetUtil.detectAvailable(ConfigManager.getApplicationContext())){
            MyToast.showAtCenter(ConfigManager.getApplicationContext(), R.string.dlplayer_connect_net_hint);
            return;
        }
        BizVideoPlayerManager.getInstance().onShowTeacher(isShowTeacher);
        BizVideoPlayerManager.getInstance().setCompatible(true);
    }

    /**
     * 当播放地址被选择
     * @param ip
     */
    @Override
    public void onPlayLineSetClick(String ip) {
        BizVideoPlayerManager.getInstance().changePlayLine(ip);
    }

    /**
     * 设置字体的大小
     */
    private void setFontSize(int currentSize) {
        // A null or empty list is a no-op. Listeners that are not DLPaperView instances are
        // skipped.
        List<DLPaperListener> paperlists = BizVideoPlayerManager.getInstance().getListPaperListener();
        if (paperlists == null || paperlists.size() == 0) {
            return;
        }
        for (DLPaperListener listener : paperlists) {
            if(listener instanceof DLPaperView){
                ((DLPaperView) listener).setFontSize(currentSize);
            }
        }
    }

    /**
     * 设置笔记状态是白天还是夜间
     *
     * @param isDayTag
     */
    private void setStyleType(boolean isDayTag) {
        // Same walk as setFontSize, applying the day or night style to each DLPaperView listener.
        List<DLPaperListener> paperlists = BizVideoPlayerManager.getInstance().getListPaperListener();
        if (paperlists == null || paperlists.size() == 0) {
            return;
        }
        for (DLPaperListener listener : paperlists) {
            if(listener instanceof DLPaperView){
                ((DLPaperView) listener).setStyleType(isDayTag);
            }
        }
    }


    /**
     * 当评价被点击
     */
    @Override
    public void onEvaluateClick() {
        showEvaluateLayout();
    }

    /**
     * 当购买被点击
     */
    @Override
    public void onBuyClick(PlayerItem playerItem) {
        dismissControlView();
        if(BizVideoPlayerManager.getInstance().mVideoListener != null){
            BizVideoPlayerManager.getInstance().mVideoListener.buy(playerItem);
        }
    }

    /**
     * 当分享被点击
     */
    @Override
    public void onShareClick(PlayerItem playerItem) {
        dismissControlView();
        if(BizVideoPlayerManager.getInstance().mVideoListener != null){
            BizVideoPlayerManager.getInstance().mVideoListener.share(playerItem);
        }
    }

    /**
     * 当目录被点击
     */
    @Override
    public void onChapterClick(TextView textView) {
        dismissControlView();
        if (chapterPop != null) {
            chapterPop.show(textView);
        }
    }

    /**
     * 当界面被点击
     */
    @Override
    public void onViewClick() {
        if(chapterPop != null){
            chapterPop.dismiss();
        }
    }


    /**
     * 释放资源
     */
    @Override
    public void release() {
        // After chapterPop is nulled, the chapter methods here become no-ops through their null
        // checks.
        super.release();
        if (chapterPop != null) {
            chapterPop.dismiss();
            chapterPop = null;
        }
    }

    @Override
    public void onItemClick(PlayerItem playerItem) {
        // The outside listener is told first, then the title is refreshed from the current item,
        // and finally the chapter list is refreshed and the popup closed.
        if (BizVideoPlayerManager.getInstance().mVideoListener != null) {
            BizVideoPlayerManager.getInstance().mVideoListener.clickChapter(playerItem);
        }
        refreshVideoTitle();
        // 刷新目录
        if (chapterPop != null) {
            chapterPop.notifyData();
            chapterPop.dismiss();
        }
    }

    @Override
    public void onHDVideoClick() {
        super.onHDVideoClick();
        // The base handler always runs. If the definition is already "1" nothing more happens;
        // otherwise, for example going from "0", the shared value becomes "1" and the manager
        // retries playback.
        if(PlayUrlClientManager.VIDEO_DEFINITION_TYPE.equals("1")){
            return;
        }
        PlayUrlClientManager.VIDEO_DEFINITION_TYPE = "1";
        BizVideoPlayerManager.getInstance().onRetryPlay();
        BizVideoPlayerManager.getInstance().setCompatible(true);
    }

    @Override
    public void onSDVideoClick() {
        super.onSDVideoClick();
        // This mirrors onHDVideoClick for the "0" definition.
        if(PlayUrlClientManager.VIDEO_DEFINITION_TYPE.equals("0")){
            return;
        }
        PlayUrlClientManager.VIDEO_DEFINITION_TYPE = "0";
        BizVideoPlayerManager.getInstance().onRetryPlay();
        BizVideoPlayerManager.getInstance().setCompatible(true);
    }

    @Override
    public void playNextMediaFile() {
        // After the base class advances, the chapter list and title are refreshed to match the new
        // item.
        super.playNextMediaFile();
        notifyChapterPop();
        refreshVideoTitle();
    }

    private void refreshVideoTitle() {
        if (mVideoTopBar != null) {
            // The title falls back to an empty string when there is no item, so an old title is
            // cleared.
            String title = "";
            if (playerItem != null) {
                title = playerItem.getPlayTitle();
            }

            if (mVideoTopBar.titleTv != null) {
                mVideoTopBar.titleTv.setText(title);
            }

        }
    }

}
