/*
 * Takes a photo with the system camera, compresses and previews it, then uploads it through the
 * shared UploadUtils instance behind a full-screen progress dialog. Control runs from a take or
 * retake button through a camera permission check to takePhoto, which has the camera write to the
 * file at mPhotoPath. onActivityResult then calls takePhotoResult, which compresses that file into
 * mFile and shows the result panel, and the upload button passes mFile to uploadPhoto. The upload
 * callbacks dismiss the dialog, and this activity is UploadUtils's listener from initView until
 * onDestroy. The back key is swallowed.
 */
package com.obdera.jianshe.gujiashi.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obdera.baseui.activity.views.BaseTitleBar;
import com.obdera.dlpermison.permison.listener.PermissionListener;
import com.obdera.dlpermison.permison.util.PlayerPermissionUtil;
import com.obdera.framework.utils.NetUtil;
import com.obdera.jianshe.gujiashi.R;
import com.obdera.jianshe.gujiashi.data.UploadUtils;
import com.obdera.jianshe.gujiashi.ui.config.Constants;
import com.obdera.jianshe.gujiashi.ui.mvp.BaseMvpActivity;
import com.obdera.jianshe.gujiashi.ui.mvp.IBasePresenter;
import com.obdera.jianshe.gujiashi.ui.presenter.PlayCameraContract;
import com.obdera.jianshe.gujiashi.ui.presenter.PlayCameraPresenter;
import com.obdera.jianshe.gujiashi.ui.utils.CompressListener;
import com.obdera.jianshe.gujiashi.ui.utils.CompressUtil;
import com.obdera.jianshe.gujiashi.ui.utils.LogUtil;
import com.gyf.barlibrary.ImmersionBar;
import com.obdera.jianshe.gujiashi.player.PlayerConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PlayCameraActivity extends BaseMvpActivity implements UploadUtils.OnUploadProcessListener, PlayCameraContract.View {
    /**
     * 照片
     **/
    public static final int TAKE_PHOTO = 1;


    @BindView(R.id.iv_picture)
    ImageView mPreviewIv;  //预览拍到的图片ImageView
    @BindView(R.id.playCameraButton)
    Button mTakePhotoBtn;  //拍照
    @BindView(R.id.camera_Relative_result)
    LinearLayout mPhotoResult; //选中后拍照成功，出现拍照识别结果
    @BindView(R.id.upPicture)
    Button mUploadBtn;
    @BindView(R.id.camera_continue_sudy)
    Button mGoStudyBtn;
    /**
     * File handed to the camera through a URI as its output target.
     */
    private File mFileTemp;
    /**
     * Path of the captured photo; takePhotoResult compresses the file at this path.
     */
    private String mPhotoPath;
    /**
     * Compressed photo used for upload; it stays null until a compression succeeds, and then
     * uploadPhoto shows the retake toast.
     */
    private File mFile;
    private UploadUtils mUploadUtils;
    /**
     * Picture path taken from the launching intent's extras and passed to the upload as picPath.
     */
    private String mUploadPicPath;
    private String from;
    /**
     * Progress dialog created in uploadPhoto and dismissed by the upload callbacks.
     */
    private AlertDialog mDialog;

    @Override
    protected void handleIntent(Intent intent) {
        // Missing extras reset both fields to null rather than keeping earlier values.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mUploadPicPath = bundle.getString("uploadPicPath");
            from = bundle.getString("from");
        } else {
            mUploadPicPath = null;
            from = null;
        }
    }

    @Override
    protected void initData() {
        //把ButterKnife绑定当前Activity
        ButterKnife.bind(this);
        // The bound views are used later by the photo and upload callbacks; the status bar is set
        // white with dark icons, and fitsSystemWindows keeps the layout clear of it.
        ImmersionBar.with(this).
            transparentStatusBar().
            statusBarColor(R.color.white).
            fitsSystemWindows(true).
            statusBarDarkFont(true).
            init();
    }

    @Override
    protected void initView() {
        // UploadUtils is a shared instance, so this activity registers itself as the listener here
        // and removes itself in onDestroy.
        mUploadUtils=UploadUtils.getInstance();
        mUploadUtils.setOnUploadProcessListener(this);
    }


    /**
     * 预览照片
     */
    @Override
    public void showPreviewPhoto(Bitmap bitmap) {
        mPreviewIv.setImageBitmap(bitmap);
    }

    /**
     * 拍照函数
     */
    @Override
    public void takePhoto() {
        LogUtil.i("FaqPhotoTools showPhotoNoDialog takePhoto");
        Context context = ModelApplication.getInstance().getApplicationContext();
        String state = Environment.getExternalStorageState();
        // Without mounted external storage the camera is not started, and a toast says the storage
        // card is unavailable.
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            Toast.makeText(context, "SD卡不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            //调用相机拍照
            Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The same file name is used on each capture, so a new photo replaces the previous one
            // in the external cache directory.
            mPhotoPath = getLocalPath() + File.separator + "output_image.jpg";
            if (TextUtils.isEmpty(mPhotoPath)) {
                // 部分手机没有SD卡，则存放到手机内部存储空间中
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    mFileTemp = new File(getApplication().getExternalCacheDir(), "output_image.jpg");
                } else {
                    mFileTemp = new File(getFilesDir(), "output_image.jpg");
                }
                mPhotoPath = mFileTemp.getAbsolutePath();
            } else {

                mFileTemp = new File(getLocalPath(), "output_image.jpg");
            }
            Uri imageCaptureUri = null;
            // 判断版本7.0以上要使用android次推荐写法
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imageCaptureUri = FileProvider.getUriForFile(context, PlayerConstants.getFileProviderName(context), mFileTemp);
            } else {
                imageCaptureUri = Uri.fromFile(mFileTemp);
            }

            LogUtil.i("FaqPhotoTools showPhotoNoDialog mImageCaptureUri = " + imageCaptureUri);
            // EXTRA_OUTPUT makes the camera write the full image to that URI instead of returning
            // it in the result intent, which is why onActivityResult relies on mPhotoPath.
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, imageCaptureUri);
            startActivityForResult(intentFromCapture, TAKE_PHOTO);

        } catch (Exception e) {
            // Any failure while building the intent is only printed, so no camera opens and the
            // screen stays as it was.
            e.printStackTrace();
        }
    }

    private String getLocalPath() {
        // App-specific external cache directory that holds the captured photo.
        File cacheDir = getExternalCacheDir();
        String cachePath = cacheDir.getPath();
        return cachePath;

    }

    /**
     * 拍照结果
     */
    @Override
    public void takePhotoResult() {
        // The loading view stays up until compression ends; onSuccess and onFail both hide it.
        showLoadingView();
        CompressUtil compressUtil = new CompressUtil(ModelApplication.getInstance().getApplicationContext());
        compressUtil.compressOneImage(mPhotoPath, new CompressListener() {
            @Override
            public void onSuccess(File file) {

                try {
                    // Decodes the compressed file rather than the original, so the preview shows
                    // what will be uploaded.
                    FileInputStream in = new FileInputStream(file);
                    Bitmap bm = BitmapFactory.decodeStream(in);
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Reached only when the compressed file opens: it keeps the file for upload
                    // and swaps the take button for the result panel, while a
                    // FileNotFoundException leaves the earlier state.
                    mFile = file;
                    showPreviewPhoto(bm);
                    mTakePhotoBtn.setVisibility(View.GONE);
                    mPhotoResult.setVisibility(View.VISIBLE);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                hideLoadingView();

            }

            @Override
            public void onFail(String error) {
                // A failed compression leaves mFile and both panels unchanged.
                hideLoadingView();
            }
        });
    }

    /**
     * 上传图片
     */
    @Override
    public void uploadPhoto(File file, String picPath) {

        Context context = ModelApplication.getInstance().getApplicationContext();
        boolean isAvailable = NetUtil.detectAvailable(context);
        // No network gives a check-network toast, and a null or missing file asks the user to
        // retake the photo; only when both checks pass does the upload start.
        if (isAvailable) {
            if (file != null && file.exists()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                View view = View.inflate(this, R.layout.upload_progress_dialog, null);
                // The dialog cannot be cancelled, and its key listener consumes the first back
                // press (repeat count 0), so it stays open until an upload callback dismisses it.
                builder.setCancelable(false).setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getRepeatCount() == 0) {
                            return true;
                        } else {

                            return false;
                        }

                    }
                });
                mDialog = builder.show();
                WindowManager m = getWindowManager();
                Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
                int pWidth = d.getWidth();
                int pHeight = d.getHeight();


                // The content is sized to the full display width and height, and a dim amount of
                // 0.05 barely darkens what lies behind it.
                android.view.ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(pWidth, pHeight);

                mDialog.setContentView(view, p);
                mDialog.getWindow().setDimAmount(0.05f);
                // Progress and result come back through the UploadUtils listener methods below.
                mUploadUtils.uploadFile(file, "", picPath, null);
            } else {
                Toast.makeText(ModelApplication.getInstance().getApplicationContext(), "照片没拍好哦,重拍一个吧!", Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(ModelApplication.getInstance().getApplicationContext(), "请检查网络连接!", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void uploadFail(String message) {
        // Keeps the result panel and upload button visible so the user can retry the upload or
        // retake the photo.
        mDialog.dismiss();

        mPhotoResult.setVisibility(View.VISIBLE);
        mTakePhotoBtn.setVisibility(View.GONE);

        UploadUtils.centerToast(this, message);
    }

    @Override
    public void uploadSuccess(String result) {
        mDialog.dismiss();
        // A result of "2" shows a warning that face recognition did not pass and may affect study
        // results; any other result is reported as a successful upload.
        if ("2".equals(result)) {
            UploadUtils.centerToast(this, "人脸识别不通过，此次采集可能会影响学习成绩！");
        } else {
            UploadUtils.centerToast(this, "照片上传成功,继续学习吧!");
        }

        // After an upload only the continue button remains, and it finishes the activity.
        mPhotoResult.setVisibility(View.GONE);
        mTakePhotoBtn.setVisibility(View.GONE);
        mGoStudyBtn.setVisibility(View.VISIBLE);


    }

    @Override
    public void uploadProcess(int uploadSize) {
        // The progress and start callbacks only log the sizes they receive.
        Log.d("--->uploadProcess", "" + uploadSize);

    }

    @Override
    public void uploadInit(long fileSize) {
        Log.d("--->uploadInit", "" + fileSize);
    }

    @Override
    protected IBasePresenter createPresenter() {
        // Delegates to buildPresenter, which a subclass can override to supply another presenter.
        return buildPresenter();
    }

    @Override
    public BaseTitleBar createTitleBar() {
        return null;
    }

    /**
     * 点击监听方法
     */
    @OnClick({R.id.playCameraButton, R.id.upPicture, R.id.reset_playCameraButton, R.id.camera_continue_sudy})
    public void onClickView(View view) {
        switch (view.getId()) {

            // Take and retake share one camera permission check; takePhoto runs only once
            // permission is granted, and a denial does nothing.
            case R.id.playCameraButton:
            case R.id.reset_playCameraButton:

                //检查相机权限，有权限后拍照
                PlayerPermissionUtil.checkPermission(PlayCameraActivity.this, new PermissionListener() {
                    @Override
                    public void havePermission() {
                        takePhoto();
                    }

                    @Override
                    public void requestPermissionFail() {
                    }
                }, "想访问您的相机", "用于扫描二维码,拍照上传操作", Constants.REQUEST_CAMERA);
                break;

            case R.id.upPicture:
                // mFile is null when no photo has been compressed yet, and uploadPhoto answers
                // that with the retake toast.
                uploadPhoto(mFile, mUploadPicPath);
                break;

            case R.id.camera_continue_sudy:
                finish();
                break;
        }
    }

    /**
     * 拍照回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case TAKE_PHOTO:
                //如果拍照的回调
                if (resultCode == RESULT_OK) {  //必须做判断，否则不成功的话，会null
                    if (TextUtils.isEmpty(mPhotoPath)) {  //照片地址为空
                        Toast.makeText(this, "mPhotoPath is null ", Toast.LENGTH_LONG).show();
                    } else {  //照片地址不为空，获取bitmap
                        takePhotoResult();
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        // Unregistering stops the shared UploadUtils from calling back into a destroyed activity.
        mUploadUtils.removeOnUploadProcessListener(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press is consumed, so the activity is left through the continue button;
        // repeats and other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }



    protected PlayCameraContract.Presenter buildPresenter() {
        return new PlayCameraPresenter();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public int getContentView() {
        return R.layout.play_camera_layout;
    }
}
