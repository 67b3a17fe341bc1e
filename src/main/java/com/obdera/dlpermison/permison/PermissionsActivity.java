/*
 * A full-screen activity that asks the user for a set of runtime permissions. It reports the
 * outcome in two ways: as an activity result and through the static callback in
 * PlayerPermissionUtil. Callers launch it with startActivityForResult, which packs the
 * permissions, dialog title, hint text and dialog mode into intent extras; onCreate rejects a
 * launch without the permission extra. Each armed onResume re-checks the permissions. If none are
 * missing it finishes at once as granted; otherwise it shows the default or guide dialog, whose
 * agree button starts the system request. The isRequireCheck flag is shared by onResume, the
 * dialog callbacks and onRequestPermissionsResult, and lets a handled denial skip exactly one
 * following onResume.
 */
package com.obdera.dlpermison.permison;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.obdera.dlpermison.R;
import com.obdera.dlpermison.permison.config.PermissionConstants;
import com.obdera.dlpermison.permison.util.PlayerPermissionUtil;

/**
 * 权限请求界面
 */
public class PermissionsActivity extends AppCompatActivity {

    /**
     * Result codes this activity passes to setResult; the launching activity's onActivityResult
     * receives one of these values along with the request code it passed in.
     */
    public static final int PERMISSIONS_GRANTED = 0;
    // 权限授权
    public static final int PERMISSIONS_DENIED = 1;  // 权限拒绝

    /**
     * Used only for the system permission request and checked in onRequestPermissionsResult; it is
     * unrelated to the code the caller passes to startActivityForResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 0; // 权限请求码
    /**
     * Extra keys written by startActivityForResult and read back by parseIntentParams and
     * getPermissions.
     */
    private static final String EXTRA_PERMISSIONS = "com.obdera.permission.extra_permission";
    // 权限参数
    private static final String HINT_MSG = "com.obdera.permission.hint_msg";
    //提示信息
    private static final String TITLE_MSG = "com.obdera.permission.title_msg";

    private static final String MODE = "com.obdera.permission.mode";

    private PermissionsChecker mChecker;          // 权限检测器
    /**
     * When false, the next onResume performs no check and only sets it back to true, so a denial
     * that was just handled does not immediately reopen the prompt.
     */
    private boolean isRequireCheck;               // 是否需要系统权限检测
    /**
     * The title and hint come from the launching intent and may be null. An empty title hides the
     * title view in the default dialog and is replaced by a built-in heading in the guide dialog.
     */
    private String titleStr;
    private String msgStr;
    /**
     * Read in onResume: MODE_GUIDE selects the guide dialog, and any other value selects the
     * default message dialog.
     */
    private int mode = PermissionConstants.MODE_DEFAULT;

    /**
     * 启动当前权限页
     *
     * @param activity              当前activity
     * @param requestCode           请求码
     * @param permissions           权限
     * @param titlePermissionRefuse 权限的提示弹框的标题
     * @param msgPermissionRefuse   权限的提示弹框的文案
     */
    public static void startActivityForResult(Activity activity, int requestCode, String titlePermissionRefuse, String msgPermissionRefuse, String... permissions) {
        // Delegates with MODE_DEFAULT, so the plain message dialog is used.
        startActivityForResult(activity, requestCode, titlePermissionRefuse, msgPermissionRefuse, PermissionConstants.MODE_DEFAULT, permissions);
    }

    /**
     * 启动当前权限页
     *
     * @param activity              当前activity
     * @param requestCode           请求码
     * @param permissions           权限
     * @param titlePermissionRefuse 权限的提示弹框的标题
     * @param msgPermissionRefuse   权限的提示弹框的文案
     * @param mode                  权限的提示弹框的展示类型 0-默认 1-引导式
     */
    public static void startActivityForResult(Activity activity, int requestCode, String titlePermissionRefuse, String msgPermissionRefuse, int mode, String... permissions) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        intent.putExtra(HINT_MSG, msgPermissionRefuse);
        intent.putExtra(TITLE_MSG, titlePermissionRefuse);
        intent.putExtra(MODE, mode);
        // The outcome reaches the caller's onActivityResult under requestCode, as
        // PERMISSIONS_GRANTED or PERMISSIONS_DENIED.
        ActivityCompat.startActivityForResult(activity, intent, requestCode, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Denied is set first, so leaving by any path that does not reach allPermissionsGranted,
        // such as the back key, reports a denial.
        setResult(PERMISSIONS_DENIED);
        // getPermissions reads this extra on every onResume, so a launch without it fails here
        // instead.
        if (getIntent() == null || !getIntent().hasExtra(EXTRA_PERMISSIONS)) {
            throw new RuntimeException(getString(R.string.permission_start_mode_exception));
        }
        parseIntentParams(getIntent());

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mChecker = new PermissionsChecker(this);
        isRequireCheck = true;
    }

    /**
     * 解析传过来的intent参数
     *
     * @param intent
     */
    private void parseIntentParams(Intent intent) {
        if (intent != null) {
            // Missing title or hint extras leave these fields null, and a missing mode falls back
            // to MODE_DEFAULT.
            titleStr = intent.getStringExtra(TITLE_MSG);
            msgStr = intent.getStringExtra(HINT_MSG);
            mode = intent.getIntExtra(MODE, PermissionConstants.MODE_DEFAULT);
        }
    }

    private void requestPermissions(String... permissions) {
        ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
    }

    /**
     * 回调时机。
     * 系统权限弹框，点击授权或者拒绝后触发。
     *
     * @param requestCode  请求码
     * @param permissions  需要权限
     * @param grantResults 授权结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any request code other than PERMISSION_REQUEST_CODE is handled as a denial. An empty
        // grantResults array, from an interrupted request, is handled as a denial too.
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0 && hasAllPermissionsGranted(grantResults)) {
            // Re-armed before allPermissionsGranted sets the granted result, notifies the shared
            // listener and closes the activity.
            isRequireCheck = true;
            allPermissionsGranted();
        } else {
            // Disarmed so the onResume that follows the system dialog does not show the prompt
            // again.
            isRequireCheck = false;
            // If any requested permission has no rationale to show, the app settings screen opens
            // and this activity is not finished. Otherwise the request ends as a denial.
            if (hasShowRequestPermissionRationale(permissions)) {// 应用权限，跳去应用设置页
                PlayerPermissionUtil.startAppSettings(this);
            } else {
                PlayerPermissionUtil.allPermissionsRefuse(this);
            }

        }
    }

    /**
     * Returns true as soon as one permission has no rationale to show. For example, with [CAMERA,
     * RECORD_AUDIO] where only RECORD_AUDIO lacks one, it returns true. It returns false when
     * every permission has one, and also for an empty array.
     */
    private boolean hasShowRequestPermissionRationale(String[] permissions) {
        for (String permission : permissions) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false on the first PERMISSION_DENIED entry; an empty array returns true, which is
     * why the caller also checks its length.
     */
    private boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 回调时机：
     * 回到界面调起权限请求时触发，点击去设置后回到当前界面也会触发。
     * 此处当前界面有2中状态，一种是APP未被强制杀死activity是存在的，一种是APP进程被强制销毁activity实例是不存在的。
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isRequireCheck) {
            final String[] permissions = getPermissions();
            // If the checker reports nothing missing, for instance after the user enabled the
            // permissions in settings, the activity finishes as granted.
            if (mChecker.lacksPermissions(permissions)) {
                // 判断申请权限模式
                if (PermissionConstants.MODE_GUIDE == mode) {
                    // Guide mode uses the title as the heading and the hint as an HTML-rendered
                    // body. Agreeing starts the system request; declining ends the request as a
                    // denial and finishes.
                    PlayerPermissionUtil.showGuideDialog(this, getTitleMsg(), getHintMsg(), new PlayerPermissionUtil.UserAuthorListener() {
                        @Override
                        public void onUserAgree() {
                            isRequireCheck = true;
                            requestPermissions(permissions);
                        }

                        @Override
                        public void onUserFail() {
                            isRequireCheck = false;
                            PlayerPermissionUtil.allPermissionsRefuse(PermissionsActivity.this);
                        }
                    });
                } else {
                    // Default mode shows the plain message dialog, with the same agree and decline
                    // handling as the guide branch.
                    PlayerPermissionUtil.showMsgDialog(this, getTitleMsg(), getHintMsg(), new PlayerPermissionUtil.UserAuthorListener() {
                        @Override
                        public void onUserAgree() {
                            isRequireCheck = true;
                            requestPermissions(permissions);
                        }

                        @Override
                        public void onUserFail() {
                            isRequireCheck = false;
                            PlayerPermissionUtil.allPermissionsRefuse(PermissionsActivity.this);
                        }
                    });
                }
            } else {
                allPermissionsGranted();
            }
        } else {
            // A skipped check re-arms the flag, so a denial suppresses only one onResume.
            isRequireCheck = true;
        }
    }

    private String[] getPermissions() {
        return getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
    }

    private String getHintMsg() {
        return msgStr;
    }

    private String getTitleMsg() {
        return titleStr;
    }

    private void allPermissionsGranted() {
        // The result is set before the static callback and finish. The caller therefore learns of
        // success both through onActivityResult and through the listener registered in
        // PlayerPermissionUtil.checkPermission.
        setResult(PERMISSIONS_GRANTED);
        PlayerPermissionUtil.permissionResult(true);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
