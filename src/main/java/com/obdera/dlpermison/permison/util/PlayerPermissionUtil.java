/*
 * Static entry point for permission requests and the dialogs used around them. checkPermission
 * stores one listener in a static field, then either reports success at once or launches
 * PermissionsActivity, which later reports back through permissionResult or allPermissionsRefuse.
 * A newer call replaces the stored listener, so only the latest caller hears the outcome. The
 * dialog helpers inflate a layout, size it with configDialogWindow, and map two buttons to
 * onUserAgree and onUserFail. Each dialog helper and allPermissionsRefuse first return silently
 * when isActivityError finds the activity null, finishing or destroyed.
 */
package com.obdera.dlpermison.permison.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.dlpermison.R;
import com.obdera.dlpermison.permison.PermissionsActivity;
import com.obdera.dlpermison.permison.PermissionsChecker;
import com.obdera.dlpermison.permison.config.PermissionConstants;
import com.obdera.dlpermison.permison.listener.PermissionListener;
import com.obdera.dlpermison.permison.listener.UrlClickListener;

/**
 * Describe:直播权限申请入口工具
 */
public class PlayerPermissionUtil {

    /**
     * Rebuilt on each checkPermission and checkSinglePermission call.
     */
    static PermissionsChecker permissionsChecker;

    /**
     * A single shared slot that permissionResult reads. It is overwritten by each checkPermission
     * call and is not cleared after a result is delivered.
     */
    private static PermissionListener permissionListener;

    /**
     * Request code under which PermissionsActivity's result reaches the caller's onActivityResult.
     */
    private static int PERMISSIONS_REQUEST_CODE = 101;

    /**
     * Prefix for the settings data URI: package: followed by the app's package name.
     */
    private static final String PACKAGE_URL_SCHEME = "package:";

    /**
     * 申请的权限
     *
     * @param activity
     * @param permissionListener
     * @param permissions
     */
    public static void checkPermission(Activity activity, PermissionListener permissionListener, String msgPermissionRefuse, String... permissions) {
        // Passes an empty title, which makes the default message dialog hide its title view.
        checkPermission(activity, permissionListener, "", msgPermissionRefuse, permissions);
    }

    /**
     * 申请的权限
     *
     * @param activity
     * @param permissionListener
     * @param titlePermissionRefuse
     * @param msgPermissionRefuse
     * @param permissions
     */
    public static void checkPermission(Activity activity, PermissionListener permissionListener, String titlePermissionRefuse, String msgPermissionRefuse, String... permissions) {
        // Uses MODE_DEFAULT, so PermissionsActivity shows the plain message dialog.
        checkPermission(activity, permissionListener, titlePermissionRefuse, msgPermissionRefuse, PermissionConstants.MODE_DEFAULT, permissions);
    }

    /**
     * 申请的权限
     *
     * @param activity
     * @param permissionListener
     * @param titlePermissionRefuse 权限的提示弹框的标题
     * @param msgPermissionRefuse   权限的提示弹框的文案
     * @param mode                  权限的提示弹框的展示类型 0-默认 1-引导式
     * @param permissions           需要申请的权限
     */
    public static void checkPermission(Activity activity, PermissionListener permissionListener, String titlePermissionRefuse, String msgPermissionRefuse, int mode, String... permissions) {
        // The listener is stored before the branch below, because success may be reported
        // synchronously here, while PermissionsActivity reports later through the same field.
        PlayerPermissionUtil.permissionListener = permissionListener;

        permissionsChecker = new PermissionsChecker(activity);
        // A null permissions array skips the activity and counts as success.
        if (permissions != null && permissionsChecker.lacksPermissions(permissions)) {
            // 缺少权限时, 进入权限配置页面
            PermissionsActivity.startActivityForResult(activity, PERMISSIONS_REQUEST_CODE, titlePermissionRefuse, msgPermissionRefuse, mode, permissions);
        } else {
            // The listener hears success before checkPermission returns.
            permissionResult(true);
        }
    }

    /**
     * 检测单个权限
     *
     * @param activity
     * @param permission
     * @return
     */
    public static boolean checkSinglePermission(Activity activity, String permission) {
        // A null or empty name reports not granted without consulting the checker.
        if (TextUtils.isEmpty(permission)) {
            return false;
        }
        permissionsChecker = new PermissionsChecker(activity);
        // Granted means the checker reports nothing missing for this single permission.
        return !permissionsChecker.lacksPermissions(permission);
    }

    /**
     * After dismissing its dialog, each button calls exactly one of these methods, and only when
     * the listener is non-null.
     */
    public interface UserAuthorListener {
        void onUserAgree();

        void onUserFail();
    }

    /**
     * 配置弹窗
     *
     * @param dialogView
     * @param context
     * @return
     */
    private static Dialog configDialogWindow(View dialogView, Context context) {
        // The dialog is shown before its window is configured. The custom view set at the end then
        // replaces the layout that AlertDialog installs on first show. Outside touches do not
        // dismiss it.
        Dialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // The width is three quarters of the screen, multiplied before dividing: a 1080-pixel
        // display gives 1080 * 3 / 4 = 810.
        params.width = displayMetrics.widthPixels * 3 / 4;
        window.setAttributes(params);
        // A transparent window background lets the inflated layout's own background show.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setContentView(dialogView);

        return dialog;
    }

    /**
     * 通用版-提示用户开启权限
     *
     * @param context
     * @param title
     * @param message
     * @param listener
     */
    public static void showMsgDialog(Activity context, String title, String message, UserAuthorListener listener) {

        // An unusable activity shows nothing and calls neither listener method.
        if (isActivityError(context)) {
            return;
        }

        View dialogView = View.inflate(context, R.layout.view_dialog, null);
        // This dialog blocks only outside touches. It stays cancelable with the back key, which
        // closes it without calling either listener method.
        Dialog dialog = configDialogWindow(dialogView, context);
        TextView tvMsg = dialogView.findViewById(R.id.tv_msg);
        TextView tvTitle = dialogView.findViewById(R.id.tv_title);
        tvMsg.setText(message);
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }

        // The settings button dismisses the dialog and calls onUserAgree; the cancel button below
        // calls onUserFail.
        dialogView.findViewById(R.id.tv_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onUserAgree();
                }
            }
        });
        dialogView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onUserFail();
                }
            }
        });
    }

    /**
     * 直播-政策协议
     *
     * @param context
     * @param name
     * @param title
     * @param look
     * @param listener
     */
    public static void showPrivacyPolicy(Activity context, String name, String title, String look, UserAuthorListener listener, UrlClickListener urlListener) {
        // Empty strings and zero icons keep the layout's own texts and images, since the full
        // overload overrides only non-empty text and icon ids above zero.
        showPrivacyPolicy(context, name, title, "", "", "", "", look, 0, 0, listener, urlListener);
    }

    public static void showPrivacyPolicy(Activity context, String name, String title, String promise, String safe, String author, String bottom, String look, int iconSafe, int iconAuthor,
                                         UserAuthorListener listener, UrlClickListener urlListener) {
        if (isActivityError(context)) {
            return;
        }

        View dialogView = View.inflate(context, R.layout.view_dialog_privacy_policy, null);
        final Dialog dialog = configDialogWindow(dialogView, context);
        if (dialog == null) {
            return;
        }
        // 不允许点击外部取消
        dialog.setCancelable(false);
        // 默认标题
        if (TextUtils.isEmpty(name)) {
            // A missing name falls back to a built-in heading string.
            name = context.getString(R.string.privacy_hint_msg);
        }
        TextView tvTitle = dialogView.findViewById(R.id.tv_title);
        tvTitle.setText(name);
        // 上方默认提示文案
        if (!TextUtils.isEmpty(title)) {
            // Each text view below is changed only when its argument is non-empty; otherwise the
            // layout's text stays.
            TextView tvTitleContent = dialogView.findViewById(R.id.tv_privacy_conent_top);
            tvTitleContent.setText(title);
        }
        // 下方默认提示文案
        if (!TextUtils.isEmpty(bottom)) {
            TextView tvTitleContent = dialogView.findViewById(R.id.tv_privacy_content_bottom);
            tvTitleContent.setText(bottom);
        }
        // 承诺文案
        if (!TextUtils.isEmpty(promise)) {
            TextView tvTitleContent = dialogView.findViewById(R.id.tv_privacy_promise);
            tvTitleContent.setText(promise);
        }
        // 安全消息
        if (!TextUtils.isEmpty(safe)) {
            TextView tvTitleContent = dialogView.findViewById(R.id.tv_privacy_safe_content);
            tvTitleContent.setText(safe);
        }
        // 作者消息
        if (!TextUtils.isEmpty(author)) {
            TextView tvTitleContent = dialogView.findViewById(R.id.tv_privacy_author_content);
            tvTitleContent.setText(author);
        }
        // 设置安全icon
        if (iconSafe > 0) {
            // Any icon value of 0 or less keeps the layout's image.
            ImageView ivPrivacySafe = dialogView.findViewById(R.id.iv_privacy_safe);
            ivPrivacySafe.setImageResource(iconSafe);
        }
        // 设置作者icon
        if (iconAuthor > 0) {
            ImageView ivPrivacyAuthor = dialogView.findViewById(R.id.iv_privacy_author);
            ivPrivacyAuthor.setImageResource(iconAuthor);
        }
        // 查看政策协议地址
        if (!TextUtils.isEmpty(look)) {
            TextView tvPrivacylook = dialogView.findViewById(R.id.tv_privacy_look_content);
            // This plain text is replaced just below, when replaceUrlSpan renders the same string
            // as HTML.
            tvPrivacylook.setText(look);
        }
        // 设置资源路径
        TextView tvLook = dialogView.findViewById(R.id.tv_privacy_look_content);
        if (!TextUtils.isEmpty(look)) {
            // 转义跳转后展示名称和url地址
            HtmlTextViewUtils.replaceUrlSpan(tvLook, look, new UrlClickListener() {
                @Override
                public void onUrlClicked(String url) {
                    // Wrapping the caller's listener lets urlListener be null, in which case link
                    // clicks do nothing.
                    if (urlListener != null) {
                        urlListener.onUrlClicked(url);
                    }
                }
            });
        }

        // 点击同意-授权
        dialogView.findViewById(R.id.tv_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons dismiss before calling back. Because the dialog is not cancelable,
                // these buttons are the only user action that closes it.
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onUserAgree();
                }
            }
        });
        // 点击拒绝-授权
        dialogView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onUserFail();
                }
            }
        });
    }

    /**
     * 游客模式
     *
     * @param context
     * @param content
     * @param listener
     */
    public static void showPrivacyPolicyTouristMode(Activity context, String content, UserAuthorListener listener, UrlClickListener urlListener) {
        if (isActivityError(context)) {
            return;
        }

        View dialogView = View.inflate(context, R.layout.view_dialog_tourist_mode, null);
        final Dialog dialog = configDialogWindow(dialogView, context);
        if (dialog == null) {
            return;
        }
        // 不允许点击外部取消
        dialog.setCancelable(false);

        // The content goes straight to replaceUrlSpan, so it is rendered as HTML with web links
        // routed to urlListener.
        TextView tvLook = dialogView.findViewById(R.id.tv_msg);
        // 转义跳转后展示名称和url地址
        HtmlTextViewUtils.replaceUrlSpan(tvLook, content, new UrlClickListener() {
            @Override
            public void onUrlClicked(String url) {
                if (urlListener != null) {
                    urlListener.onUrlClicked(url);
                }
            }
        });

        // 点击同意-授权
        dialogView.findViewById(R.id.tv_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As in the privacy dialog, this non-cancelable dialog closes only through these
                // two buttons.
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onUserAgree();
                }
            }
        });
        // 点击拒绝-授权
        dialogView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onUserFail();
                }
            }
        });
    }

    /**
     * Ends a denied request by setting the result code, sending the failure callback, then
     * finishing. An unusable activity skips all three steps, so nothing is reported.
     */
    public static void allPermissionsRefuse(Activity context) {
        if (isActivityError(context)) {
            return;
        }

        context.setResult(PermissionsActivity.PERMISSIONS_DENIED);
        PlayerPermissionUtil.permissionResult(false);
        context.finish();
    }

    // --------------------------------------------------------------/直播权限请求配置页 ↑↑ 直播权限请求配置页--------------------------------------------------------------------------------------

    public static void showGuideDialog(Activity context, UserAuthorListener listener) {
        // Both short overloads pass an empty name, so the built-in heading is used, and the title
        // argument becomes the message body.
        showGuideDialog(context, "", listener);
    }

    public static void showGuideDialog(Activity context, String title, UserAuthorListener listener) {
        showGuideDialog(context, "", title, listener);
    }

    public static void showGuideDialog(Activity context, String name, String title, UserAuthorListener listener) {
        if (isActivityError(context) || listener == null) {
            return;
        }

        View dialogView = View.inflate(context, R.layout.view_permission, null);
        final Dialog dialog = configDialogWindow(dialogView, context);

        // Not cancelable, so only the close icon, which calls onUserFail, or the confirm button,
        // which calls onUserAgree, ends it.
        dialog.setCancelable(false);

        TextView tvName = dialogView.findViewById(R.id.tv_permission_title);
        TextView tvTitle = dialogView.findViewById(R.id.tv_permission_msg);
        if (TextUtils.isEmpty(name)) {
            name = context.getString(R.string.permission_request_title);
        }
        if (TextUtils.isEmpty(title)) {
            title = context.getString(R.string.permission_request_msg);
        }
        tvName.setText(name);
        // The message is rendered as HTML: FROM_HTML_MODE_LEGACY is used on Android N and later,
        // the one-argument form before that. If rendering throws, the message view keeps the
        // layout's text.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tvTitle.setText(Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY));
            } else {
                tvTitle.setText(Html.fromHtml(title));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        dialogView.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onUserFail();
                }
            }
        });

        dialogView.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onUserAgree();
                }
            }
        });

    }

    /**
     * 启动应用的设置
     */
    public static void startAppSettings(Activity specialStudyActivity) {
        // Opens the system app-details screen for this package; the calling activity is not
        // finished and stays underneath.
        if (specialStudyActivity == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse(PACKAGE_URL_SCHEME + specialStudyActivity.getPackageName()));
        specialStudyActivity.startActivity(intent);
    }

    /**
     * 权限申请结果
     *
     * @param success
     */
    public static void permissionResult(boolean success) {
        // With no registered listener the result is dropped.
        if (success && permissionListener != null) {
            permissionListener.havePermission();
        } else if (!success && permissionListener != null){
            permissionListener.requestPermissionFail();
        }
    }

    /*
     * activity 异常
     */
    public static boolean isActivityError(Activity activity){
        if (activity==null){
            return true;
        }else if(activity.isFinishing()){
            return true;
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return activity.isDestroyed();
        }
        return false;
    }

}
