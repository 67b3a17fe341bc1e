/*
 * Splash screen on BaseSplashActivity. init creates the app's storage folders on external storage,
 * and handleMessage shows the installed version name. launchCompleteDoNext opens WebMainActivity
 * with the fromSplash extra and finishes. The isFirst flag lets that launch happen at most once
 * per instance, even if launchCompleteDoNext is called again. The title bar, error view and
 * loading view factories all return null.
 */
package com.obdera.jianshe.gujiashi.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseSplashActivity;
import com.obdera.baseui.activity.views.BaseErrorView;
import com.obdera.baseui.activity.views.BaseLoadingView;
import com.obdera.baseui.activity.views.BaseTitleBar;
import com.obdera.framework.utils.BaseConfig;
import com.obdera.framework.utils.FileUtil;
import com.obdera.framework.utils.SDCardUtil;
import com.obdera.jianshe.gujiashi.R;
import com.obdera.jianshe.gujiashi.ui.utils.LogUtil;

import java.io.File;
import java.util.Properties;

public class SplashActivity<S> extends BaseSplashActivity {
    private TextView mVersioncode;
    private boolean isFirst = true;

    @Override
    protected void setContentView() {
        LogUtil.d("app-takePhotoForExam", "setContentView");
        setContentView(R.layout.splash_layout);
    }

    @Override
    protected void init() {
        super.init();
        // 创建文件夹
        createFiles();
    }


    @Override
    protected void findViews() {
        mVersioncode = (TextView) findViewById(R.id.versionText);
    }

    @Override
    protected void updateUI() {

    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void handleMessage() {
        // If the package lookup fails, checkVersionName returns an empty string, so the label
        // shows only the prefix.
        mVersioncode.setText("版本：V" + checkVersionName());
    }

    @Override
    public BaseTitleBar createTitleBar() {
        return null;
    }

    @Override
    public BaseErrorView createErrorView() {
        return null;
    }

    @Override
    protected void launchCompleteDoNext() {
        LogUtil.d("app-takePhotoForExam", "isFirst " + isFirst);

        // Cleared after the first launch, so later calls start nothing.
        if (isFirst) {
            Intent intent = new Intent();
            intent.putExtra("fromSplash", true);
            intent.setClass(this, WebMainActivity.class);
            SplashActivity.this.startActivity(intent);
            SplashActivity.this.finish();
            isFirst = false;
        }
    }

    /*
     * 检测当前版本号
     */
    private String checkVersionName() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            // String.valueOf turns a null versionName into the text "null" rather than throwing.
            return String.valueOf(info.versionName);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public BaseLoadingView createLoadingView() {
        return null;
    }

    @Override
    protected void release() {
        super.release();
    }

    /*
     * 创建存储文件夹
     */
    private void createFiles() {
        // Runs only when the SD card is available. Each folder name comes from a key in the shared
        // config Properties and is created under the external storage root.
        if (SDCardUtil.detectAvailable()) {
            String absSDPath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
            Properties prop = BaseConfig.getInstance().getConfig();
            createDir(absSDPath, prop.getProperty("imagepath"));
            createDir(absSDPath, prop.getProperty("dbpath"));
            createDir(absSDPath, prop.getProperty("logpath"));
            createDir(absSDPath, prop.getProperty("downloadpath"));
            createDir(absSDPath, prop.getProperty("zippath"));
            createDir(absSDPath, prop.getProperty("imagenomediapath"));
            createDir(absSDPath, prop.getProperty("downloadnomediapath"));
        }
    }

    private void createDir(String path, String dir) {
        // Only a true result from createFolder is logged; a false result is silently ignored.
        boolean create = FileUtil.createFolder(path + File.separator + dir);
        if (create) {
            LogUtil.i(TAG, "成功创建SD卡目录" + dir);
        }
    }


}
