/*
 * Shows a chat image by loading the "imgsrc" extra, as set by ChatWebActivity.bigImg, as the URL
 * of the X5JSWebActivity base. initData titles the bar with the app name, hides the right button
 * and closes on the left button. The title and JS interface name are returned as null.
 */
package com.obdera.jianshe.gujiashi.ui.chat;

import android.content.Intent;
import android.view.View;

import com.obdera.baseui.activity.views.BaseTitleBar;
import com.obdera.jianshe.gujiashi.R;
import com.obdera.web.X5JSWebActivity;

/**
 * 功能： 聊天页面查看大图
 */
public class ChatWebImgActivity extends X5JSWebActivity {


    private TitleView titleView;

    @Override
    public BaseTitleBar createTitleBar() {
        titleView = new TitleView(this);
        return titleView;
    }

    @Override
    protected void initData() {
        titleView.getTitle_text().setText(getString(R.string.app_name));
        titleView.getRight_button().setVisibility(View.GONE);
        titleView.getLeft_button().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
    }

    @Override
    protected String getUrl() {
        Intent intent = getIntent();
        // A missing extra yields a null URL.
        String imgsrc = intent.getStringExtra("imgsrc");
        return imgsrc;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected String getTitleStr() {
        return null;
    }

    @Override
    protected String getJsInterfaceName() {
        return null;
    }
}
