/*
 * Audio player view that adds three tab buttons (course, note, download) and forwards their clicks
 * to the listener held by the DLAudioManager singleton. Each constructor runs initView after the
 * base constructor to look the buttons up and register them for clicks. onClick lets the base view
 * handle its own controls first, then routes the tab ids.
 */
package com.obdera.dlbizplayer.audio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.obdera.dlbizplayer.R;
import com.obdera.dlplayer.base.audio.AudioPlayerView;
import com.obdera.dlplayer.base.audio.DLAudioManager;

/**
 * 描述：业务音频播放器控制视图
 */
public class BizAudioPlayerView extends AudioPlayerView implements View.OnClickListener {

    private Button tabCourse, tabNote, tabDownLoad;

    public BizAudioPlayerView(Context context) {
        super(context);
        initView();
    }

    public BizAudioPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BizAudioPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The buttons are looked up by id in this view's hierarchy, so the lookups rely on the layout
     * returned by getChildrenLayoutId containing these ids.
     */
    private void initView() {
        tabCourse = (Button) findViewById(R.id.dlplayer_audio_tab_course);
        tabNote = (Button) findViewById(R.id.dlplayer_audio_tab_note);
        tabDownLoad = (Button) findViewById(R.id.dlplayer_audio_tab_download);
        setClick(tabCourse, tabNote, tabDownLoad);
    }

    @Override
    public int getChildrenLayoutId() {
        return R.layout.biz_dlplayer_audio_bottom_view;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int viewId = view.getId();
        // With no listener set on DLAudioManager a tab click does nothing. Chapter and note
        // receive the current player item; download receives no argument.
        if (viewId == R.id.dlplayer_audio_tab_course) {
            if (DLAudioManager.getInstance().mAudioListener != null) {
                DLAudioManager.getInstance().mAudioListener.audioChapter(DLAudioManager.getInstance().getPlayerItem());
            }

        } else if (viewId == R.id.dlplayer_audio_tab_note) {
            if (DLAudioManager.getInstance().mAudioListener != null) {
                DLAudioManager.getInstance().mAudioListener.audioNote(DLAudioManager.getInstance().getPlayerItem());
            }
        } else if (viewId == R.id.dlplayer_audio_tab_download) {
            if (DLAudioManager.getInstance().mAudioListener != null) {
                DLAudioManager.getInstance().mAudioListener.audioDownLoad();
            }
        }
    }
}
