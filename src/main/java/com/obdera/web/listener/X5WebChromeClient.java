/*
 * Bridges the WebView's chrome events to the hosting activity. Page titles go to an optional
 * TextView and load progress to an optional ProgressBar, and both are also forwarded to an
 * X5WebViewCallBack. Every file-chooser request stores its upload callback in a public field and
 * calls take(), whichever SDK entry point raises it. take() launches one chooser that offers the
 * gallery and each installed camera app. The picked or captured image is not delivered here: it
 * arrives in the activity's onActivityResult under FILECHOOSER_RESULTCODE, and the stored
 * callbacks and imageUri are public so that handler can reach them.
 */
package com.obdera.web.listener;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.obdera.baseui.activity.BaseApplication;
import com.obdera.framework.log.Logger;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class X5WebChromeClient extends WebChromeClient {

    private static final String TAG = X5WebChromeClient.class.getName();

    private ProgressBar mPageLoadingProgressBar;

    /**
     * Fixed title set by the host. When it is non-empty it replaces every page title, and the
     * title callback is never called.
     */
    private String titleStr;
    private TextView tvTitle;
    private X5WebViewCallBack mCallBack;
    /**
     * Callback from the single-Uri openFileChooser overloads; nothing in this class answers it.
     */
    public  ValueCallback<Uri> mUploadMessage;

    /**
     * Callback from onShowFileChooser, taking an array of Uris. The WebView expects exactly one
     * onReceiveValue call on it, with null when the user cancels.
     */
    public  ValueCallback<Uri[]> mUploadCallbackAboveL;


    /**
     * Activity that launches the chooser, so the chooser result comes back to its
     * onActivityResult.
     */
    private Activity mContext;

    /**
     * Request code for the chooser activity; the result handler must compare against this same
     * value.
     */
    public static final int FILECHOOSER_RESULTCODE = 3825;

    /**
     * 拍照图片 uri
     */
    public Uri imageUri;

    public X5WebChromeClient(Activity mContext) {
        this.mContext = mContext;
    }

    public void setmPageLoadingProgressBar(
            ProgressBar mPageLoadingProgressBar) {
        this.mPageLoadingProgressBar = mPageLoadingProgressBar;
    }

    public void setTitleStr(String titleStr) {
        this.titleStr = titleStr;
    }

    public void setTvTitle(TextView tvTitle) {
        this.tvTitle = tvTitle;
    }

    /**
     * A non-empty titleStr wins and the page title is ignored. Otherwise the page title (null or
     * empty becoming an empty string) is cut to 16 characters, shown, and forwarded to the
     * callback.
     */
    @Override
    public void onReceivedTitle(WebView webView, String s) {
        Logger.d(TAG, "title: " + s);
        if (TextUtils.isEmpty(titleStr)) {
            if (TextUtils.isEmpty(s)) {
                s = "";
            } else {
                // Example: a 20-character title keeps characters 0 to 15, while a title of 16
                // characters or fewer passes unchanged.
                if (s.length() > 16) {
                    s = s.substring(0, 16);
                }
            }
            setTitleName(s);
            if (null != mCallBack) {
                // Listener exceptions are caught and logged so they do not propagate into the
                // WebView's own callback.
                try {
                    mCallBack.onReceivedTitle(s);
                } catch (Exception e) {
                    Logger.e(TAG, "Exception --->onReceivedTitle  " + e.getMessage());
                }
            }
        } else {
            setTitleName(titleStr);

        }

    }

    /**
     * The callback gets every progress value even when no ProgressBar is set. A set bar shows the
     * value and stays visible until exactly 100, when it is hidden: 35 shows the bar at 35, and
     * 100 hides it.
     */
    @Override
    public void onProgressChanged(WebView webView, int i) {
        if (null != mCallBack) {
            try {
                mCallBack.onProgressChanged(i);
            } catch (Exception e) {
                Logger.e(TAG, "Exception --->onProgressChanged  " + e.getMessage());
            }
        }
        if (null == mPageLoadingProgressBar) {
            return;
        }
        mPageLoadingProgressBar.setProgress(i);
        if (null != mPageLoadingProgressBar && i != 100) {
            mPageLoadingProgressBar.setVisibility(View.VISIBLE);
        } else if (null != mPageLoadingProgressBar) {
            mPageLoadingProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when no title view was set.
     */
    private void setTitleName(String str) {
        if (null != tvTitle) {
            Logger.d(TAG, "titlename: " + str);
            tvTitle.setText(str);
        }
    }

    public void setCallBack(X5WebViewCallBack callBack) {
        this.mCallBack = callBack;
    }



    /**
     * The three openFileChooser overloads cover the single-Uri file-chooser entry points. Each
     * ignores the accept type and capture hints and always offers images.
     */
    public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
        mUploadMessage = uploadMsg;
        take();
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        mUploadMessage = uploadMsg;
        take();
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String AcceptType, String capture) {
        mUploadMessage = uploadMsg;
        take();
    }

    /**
     * Returning true tells the WebView the request is handled, so it waits for the stored
     * callback; fileChooserParams are ignored.
     */
    @Override
    public boolean onShowFileChooser(WebView webView,
                                     ValueCallback<Uri[]> uploadMsg, WebChromeClient.FileChooserParams fileChooserParams) {
        this.mUploadCallbackAboveL = uploadMsg;
        take();
        return true;
    }




    private void take() {
        File imageStorageDir;

        // The photo target is a MyApp folder under the shared Pictures directory, created if
        // absent. The file name is IMG_ plus the current millisecond count plus .jpg, so each call
        // picks a new file and overwrites imageUri.
        imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyApp");
        if (!imageStorageDir.exists()) {
            imageStorageDir.mkdirs();
        }
        File file = new File(imageStorageDir + File.separator + "IMG_"
                + String.valueOf(System.currentTimeMillis())
                + ".jpg");
        // From API 24, file URIs handed to other apps raise FileUriExposedException. A
        // FileProvider content URI is used instead, with the package name plus .fileprovider as
        // authority, and that authority must match a provider declared in the manifest.
        if (Build.VERSION.SDK_INT >= 24) {
            imageUri = FileProvider.getUriForFile(BaseApplication.mContext, BaseApplication.mContext.getPackageName() + ".fileprovider", file);
        } else {
            imageUri = Uri.fromFile(file);
        }

        final List<Intent> cameraIntents = new ArrayList<Intent>();
        final Intent captureIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = mContext.getPackageManager();
        final List<ResolveInfo> listCam = packageManager
                .queryIntentActivities(captureIntent, 0);
        // One explicit intent per camera activity, each told through EXTRA_OUTPUT to write the
        // full image to imageUri, so the photo lands in that file rather than in the result data.
        for (ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent i = new Intent(captureIntent);
            i.setComponent(new ComponentName(res.activityInfo.packageName,
                    res.activityInfo.name));
            i.setPackage(packageName);
            i.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            cameraIntents.add(i);
        }

        final Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
        galleryIntent.setType("image/*");
        // The gallery picker is the chooser's main target and the camera intents are added as
        // initial entries, so one dialog offers both.
        final Intent chooserIntent = Intent.createChooser(galleryIntent,
                "Image Chooser");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents
                .toArray(new Parcelable[]{}));

        mContext.startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);
    }
}
