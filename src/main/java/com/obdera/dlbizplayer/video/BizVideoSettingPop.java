/*
 * Settings popup that adds handout font size, handout background, teacher visibility and play-line
 * rows to the base video settings popup. Each of these buttons forwards its choice to the
 * IBizVideoSettingListener and then dismisses the popup. Font and background highlights move only
 * when the listener returns true. initView takes the starting font and background highlights from
 * DLPlayerSetting. The teacher and play-line rows are rebuilt on each call to isHasTeacherFunction
 * and isShowPlayLineFunction, which BizVideoPlayerView.onTopMoreClick makes before the popup is
 * shown.
 */
package com.obdera.dlbizplayer.video;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obdera.dlbizplayer.DLPlayerSetting;
import com.obdera.dlbizplayer.R;
import com.obdera.dlbizplayer.paper.listener.DLPaperListener;
import com.obdera.dlbizplayer.playurl.entity.PlayLineInfo;
import com.obdera.dlplayer.base.video.VideoSettingPop;
import com.obdera.dlplayer.util.PlayerUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 视频设置弹窗
 */

public class BizVideoSettingPop extends VideoSettingPop {

    private Button smallFont;
    private Button normalFont;
    private Button bigFont;

    private Button normalBackground;
    private Button nightBackground;

    private List<DLPaperListener> mPaperLists;

    // 显示老师
    private Button showTeacher;
    // 隐藏老师
    private Button hideTeacher;
    // 显示老师的设置layout
    private LinearLayout teacherSettingLayout;
    // 切换线路的设置layout
    private LinearLayout playLineSettingLayout;
    // 切换线路的容器layout
    private LinearLayout playLineContainer;



    /**
     * With no listener set, the extra buttons do nothing beyond the base handling.
     */
    private IBizVideoSettingListener iBizVideoSettingListener;

    public void setBizVideoSettingListener(IBizVideoSettingListener iBizVideoSettingListener) {
        this.iBizVideoSettingListener = iBizVideoSettingListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.biz_dlplayer_video_setting_layout;
    }

    public BizVideoSettingPop(Context context) {
        super(context);
    }

    @Override
    public void initView(Context context) {
       super.initView(context);
        smallFont = (Button) contentView.findViewById(R.id.dlplayer_video_font_small);
        normalFont = (Button) contentView.findViewById(R.id.dlplayer_video_font_normal);
        bigFont = (Button) contentView.findViewById(R.id.dlplayer_video_font_big);

        normalBackground = (Button) contentView.findViewById(R.id.dlplayer_video_note_bg_day);
        nightBackground = (Button) contentView.findViewById(R.id.dlplayer_video_note_bg_night);

        showTeacher = (Button) contentView.findViewById(R.id.dlplayer_video_teacher_show);
        hideTeacher = (Button) contentView.findViewById(R.id.dlplayer_video_teacher_hide);
        teacherSettingLayout = (LinearLayout) contentView.findViewById(R.id.dlplayer_video_teacher_setting_layout);

        playLineSettingLayout = (LinearLayout) contentView.findViewById(R.id.dlplayer_video_play_line_layout);
        playLineContainer = (LinearLayout) contentView.findViewById(R.id.dlplayer_video_play_line_container);

        setClickListeners(normalBackground,nightBackground,normalFont,smallFont,bigFont,showTeacher,hideTeacher);
        // Highlights the button that matches the stored handout font size.
        fontView(DLPlayerSetting.getInstance().getPaperFontSize());

        // Highlights day or night according to the saved handout tag.
        if(!DLPlayerSetting.getInstance().isPaperDayTag()){
            setSelectedStyle(nightBackground);
            setUnselectedStyle(normalBackground);
        }else{
            setSelectedStyle(normalBackground);
            setUnselectedStyle(nightBackground);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own buttons first.
        super.onClick(v);
        if(mPaperLists == null){
            mPaperLists = BizVideoPlayerManager.getInstance().getListPaperListener();
        }

        int id = v.getId();
        if (id == R.id.dlplayer_video_font_small) {
            // The values 60, 100 and 140 are sent to the listener, and the same value picks the
            // highlighted button in fontView.
            if (iBizVideoSettingListener != null && iBizVideoSettingListener.onPaperFontSetClick(60)) {
                fontView(60);
                dismiss();
            }
        } else if (id == R.id.dlplayer_video_font_normal) {
            if (iBizVideoSettingListener != null && iBizVideoSettingListener.onPaperFontSetClick(100)) {
                fontView(100);
                dismiss();
            }
        } else if (id == R.id.dlplayer_video_font_big) {
            if (iBizVideoSettingListener != null && iBizVideoSettingListener.onPaperFontSetClick(140)) {
                fontView(140);
                dismiss();
            }
        } else if (id == R.id.dlplayer_video_note_bg_day) {
            if(iBizVideoSettingListener != null && iBizVideoSettingListener.onPaperBackgroundSetClick(true)){
                setSelectedStyle(normalBackground);
                setUnselectedStyle(nightBackground);
                dismiss();
            }
        } else if (id == R.id.dlplayer_video_note_bg_night) {
            if(iBizVideoSettingListener != null && iBizVideoSettingListener.onPaperBackgroundSetClick(false)){
                setSelectedStyle(nightBackground);
                setUnselectedStyle(normalBackground);
                dismiss();
            }
        } else if (id == R.id.dlplayer_video_teacher_show) {
            // onShowTeacherSetClick returns nothing, so the highlight switches whether or not the
            // listener acted on it.
            if(iBizVideoSettingListener != null){
                iBizVideoSettingListener.onShowTeacherSetClick(true);
                setSelectedStyle(showTeacher);
                setUnselectedStyle(hideTeacher);
                dismiss();
            }
        } else if (id == R.id.dlplayer_video_teacher_hide) {
            if(iBizVideoSettingListener != null){
                iBizVideoSettingListener.onShowTeacherSetClick(false);
                setSelectedStyle(hideTeacher);
                setUnselectedStyle(showTeacher);
                dismiss();
            }
        }
    }

    /**
     * Maps 60, 100 and 140 to the small, normal and big buttons; any other value, such as 80,
     * falls back to normal.
     */
    private void fontView(int definitionType) {
        switch (definitionType) {
            case 60:
                setSelectedStyle(smallFont);
                setUnselectedStyle(normalFont,bigFont);
                break;
            case 100:
                setSelectedStyle(normalFont);
                setUnselectedStyle(smallFont,bigFont);
                break;
            case 140:
                setSelectedStyle(bigFont);
                setUnselectedStyle(smallFont,normalFont);
                break;
            default:
                setSelectedStyle(normalFont);
                setUnselectedStyle(smallFont,bigFont);
                break;
        }
    }

    //是否显示老师设置
    private void initShowTeacherStatus() {
        // Reads the manager's mIsShowTeacher each time, so the highlight reflects the current
        // state, including the value set in BizVideoPlayerView.initViews.
        teacherSettingLayout.setVisibility(View.VISIBLE);

        //当前为显示老师的状态
        if(BizVideoPlayerManager.getInstance().mIsShowTeacher){
            setSelectedStyle(showTeacher);
            setUnselectedStyle(hideTeacher);
        }else{
            setSelectedStyle(hideTeacher);
            setUnselectedStyle(showTeacher);
        }

    }

    //是否显示老师设置
    public void isHasTeacherFunction(boolean isHaveFunction ){
        if(isHaveFunction){
            //视频显示老师设置按钮
            initShowTeacherStatus();
        }else{
            teacherSettingLayout.setVisibility(View.GONE);
        }
    }

    public void isShowPlayLineFunction(boolean isHavePlayLine){
        if(isHavePlayLine){
            initShowPlayLineView();
        }else{
            playLineSettingLayout.setVisibility(View.GONE);
        }
    }


    /**
     * 显示播放线路的设置
     */
    private void initShowPlayLineView() {
        // Rebuilds the play-line buttons from the stored JSON list on each call. Any exception,
        // such as unparsable JSON or a null list, is caught and printed, leaving whatever was
        // already added.
        try {
            playLineSettingLayout.setVisibility(View.VISIBLE);
            playLineContainer.removeAllViews();
            playLineContainer.setOrientation(LinearLayout.VERTICAL);
            String json = DLPlayerSetting.getInstance().getPlayLineList();
            List<PlayLineInfo> playLineInfos = new Gson().fromJson(json, new TypeToken<List<PlayLineInfo>>() {
            }.getType());
            LinearLayout first = new LinearLayout(mContext);
            first.setOrientation(LinearLayout.HORIZONTAL);
            playLineContainer.addView(first);
            LinearLayout second = null;
            // A second row is created only when there are more than five lines.
            if (playLineInfos.size() > 5) {
                second = new LinearLayout(mContext);
                second.setOrientation(LinearLayout.HORIZONTAL);
                // Row height is 35dp and the top margin of 15dp separates it from the first row.
                LinearLayout.LayoutParams sParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, PlayerUtil.dp2px(mContext, 35));
                sParams.setMargins(0, PlayerUtil.dp2px(mContext, 15), 0, 0);
                second.setLayoutParams(sParams);
                playLineContainer.addView(second);
            }
            for (int i = 0; i < playLineInfos.size(); i++) {
                final PlayLineInfo playLineInfo = playLineInfos.get(i);
                //创建按钮布局
                final Button textButton = new Button(mContext);
                textButton.setText(playLineInfo.getName());
                textButton.setTextSize(PlayerUtil.dp2px(mContext,4.4f));
                // Each button is 80dp by 35dp with a 15dp left margin.
                LinearLayout.LayoutParams tParams = new LinearLayout.LayoutParams(PlayerUtil.dp2px(mContext, 80), PlayerUtil.dp2px(mContext, 35));
                tParams.setMargins(PlayerUtil.dp2px(mContext, 15),0, 0, 0);
                textButton.setLayoutParams(tParams);
                //放线路布局
                if (first.getChildCount() <= 4) {
                    first.addView(textButton);
                } else {
                    if (second != null) {
                        second.addView(textButton);
                    }
                }
                //选中当前使用的线路
                if (playLineInfos.get(i).getIp().equals(DLPlayerSetting.getInstance().getPlayUrlAddress())) {
                    setSelectedStyle(textButton);
                } else {
                    setUnselectedStyle(textButton);
                }
                textButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The chosen ip goes to the listener, which BizVideoPlayerView passes to
                        // the manager's changePlayLine. The popup is dismissed only when a
                        // listener is set.
                        if (iBizVideoSettingListener != null) {
                            iBizVideoSettingListener.onPlayLineSetClick(playLineInfo.getIp());
                            dismiss();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
