/*
 * Lets the user take one photo with the system camera, compress it and upload it to the path
 * passed in the launching intent. takePhoto has the camera app write a fixed file under the public
 * DCIM folder. When onActivityResult reports success, takePhotoResult compresses that file through
 * CompressUtil, shows the result and keeps the compressed File for the upload button. The upload
 * button opens a full-screen progress dialog that Back cannot close and hands the file to the
 * shared UploadUtils instance. That instance's listener callbacks, registered in findViews and
 * removed in onDestroy, dismiss the dialog and switch which buttons are visible.
 */
package com.obdera.jianshe.gujiashi.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.obdera.framework.utils.NetUtil;
import com.obdera.jianshe.gujiashi.R;
import com.obdera.jianshe.gujiashi.data.CompressListener;
import com.obdera.jianshe.gujiashi.data.CompressUtil;
import com.obdera.jianshe.gujiashi.data.UploadUtils;
import com.obdera.jianshe.gujiashi.player.PlayerConstants;
import com.obdera.jianshe.gujiashi.ui.utils.LogUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PlayCameraActivity2 extends BaseModelActivity implements UploadUtils.OnUploadProcessListener {
    private Button playCameraButton, upPicture, resetPhoto, continueSudy;
    private Uri imageUri;
    private ImageView picture;
    private Bitmap bm;// 压缩图片
    /**
     * Request code passed to startActivityForResult in takePhoto and matched again in
     * onActivityResult.
     */
    public static final int TAKE_PHOTO = 1;
    public static final int CHOOSE_PHOTO = 2;
    private LinearLayout picResult;
    /**
     * Compressed photo set by takePhotoResult; it stays null until a capture has been compressed
     * and decoded, and the upload button refuses to upload while it is null or missing on disk.
     */
    private File file;
    /**
     * Progress dialog created when an upload starts; both uploadSuccess and uploadFail dismiss it,
     * so they rely on the upload button having shown it first.
     */
    private AlertDialog dialog;
    /**
     * Shared uploader whose callbacks arrive in the OnUploadProcessListener methods below.
     */
    private UploadUtils instance;
    private String json;
    private String uploadPicPath;
    /**
     * Launch source read from the extras; the value "Exam" selects the string-resource success
     * message in uploadSuccess.
     */
    private String from;

    /**
     * Absolute path the camera writes into, set by takePhoto and read by takePhotoResult as the
     * compression input.
     */
    private String mPhotoPath;
    private com.obdera.jianshe.gujiashi.data.UploadUtils mUploadUtils;
    private File mFile;

    @Override
    protected void setContentView() {
        setContentView(R.layout.play_camera_layout);
    }

    @Override
    protected void init() {
        // The launcher must supply an extras bundle; uploadPicPath is the upload target and from
        // chooses the success message.
        Bundle bundle = getIntent().getExtras();
        json = bundle.getString("json");
        uploadPicPath = bundle.getString("uploadPicPath");
        from = bundle.getString("from");

    }

    @Override
    protected void findViews() {
        playCameraButton = (Button) findViewById(R.id.playCameraButton);
        upPicture = (Button) findViewById(R.id.upPicture);
        picture = (ImageView) findViewById(R.id.iv_picture);
        picResult = (LinearLayout) findViewById(R.id.camera_Relative_result);
        resetPhoto = (Button) findViewById(R.id.reset_playCameraButton);
        continueSudy = (Button) findViewById(R.id.camera_continue_sudy);

        // Registering here routes the singleton's init, progress, success and failure events to
        // this activity until onDestroy removes it.
        instance = UploadUtils.getInstance();
        instance.setOnUploadProcessListener(this);
    }

    @Override
    protected void setListeners() {
        playCameraButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });
        upPicture.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Connectivity is checked first, then that a compressed photo exists; either
                // failure only shows a toast and nothing is uploaded.
                if (NetUtil.detectAvailable(mContext)) {
                    if(file!=null && file.exists()){
                        AlertDialog.Builder builder = new AlertDialog.Builder(PlayCameraActivity2.this);
                        View dialogView = View.inflate(PlayCameraActivity2.this, R.layout.upload_progress_dialog, null);
                        // Not cancelable, and the key listener consumes the first Back press, so
                        // the dialog stays until an upload callback dismisses it.
                        builder.setCancelable(false);
                        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                                    return true;
                                }
                                return false;
                            }
                        });

                        dialog = builder.show();
                        // The dialog content is sized to the default display's full width and
                        // height in pixels.
                        Display d = getWindowManager().getDefaultDisplay();
                        int width = d.getWidth();
                        int height = d.getHeight();
                        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
                        dialog.setContentView(dialogView, params);
                        // A dim amount of 0.05 leaves the screen behind the dialog almost
                        // undimmed.
                        dialog.getWindow().setDimAmount((float) 0.05);
                        // The upload starts only after the dialog exists, because both result
                        // callbacks dismiss it.
                        instance.uploadFile(file, "", uploadPicPath, null);
                    } else{
                        Toast.makeText(mContext, "照片没拍好哦,重拍一个吧!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, "请检查网络连接!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Retaking reuses takePhoto with the same file name, so the new capture replaces the
        // previous output_image.jpg.
        resetPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });
        continueSudy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Launches the camera only when external storage is mounted. EXTRA_OUTPUT makes the full-size
     * image land in DCIM/output_image.jpg instead of coming back in the result intent.
     */
    public void takePhoto() {
        String status = Environment.getExternalStorageState();
        if (!status.equals(android.os.Environment.MEDIA_MOUNTED)) {// 判断是否存在SD卡
            Toast.makeText(this, "SD卡不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File outPutDir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM);
            mPhotoPath = outPutDir.getAbsolutePath() + File.separator
                    + "output_image.jpg";
            LogUtil.i("FaqPhotoTools showPhotoNoDialog mPhotoPath = " + mPhotoPath);

            Uri mImageCaptureUri;
            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mImageCaptureUri = FileProvider.getUriForFile(this,PlayerConstants.getFileProviderName(this),
                        new File(outPutDir.getAbsolutePath(), "output_image.jpg"));
            } else {
                mImageCaptureUri = Uri.fromFile(new File(outPutDir.getAbsolutePath(), "output_image.jpg"));
            }

            LogUtil.i("FaqPhotoTools showPhotoNoDialog mImageCaptureUri = " + mImageCaptureUri);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
            startActivityForResult(intent, TAKE_PHOTO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows the loading view while CompressUtil compresses mPhotoPath. On success, the compressed
     * file is decoded for the preview and stored in file, and the take button is swapped for the
     * result panel.
     */
    public void takePhotoResult() {
        showLoadingView();
        CompressUtil compressUtil = new CompressUtil(ModelApplication.getInstance().
                getApplicationContext());
        compressUtil.compressOneImage(mPhotoPath, new CompressListener() {
            @Override
            public void onSuccess(File f) {
                try {
                    FileInputStream in = new FileInputStream(f);
                    Bitmap bitmap;
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                    // Assigned only after the stream is opened, decoded and closed, so an
                    // IOException leaves the previous file, or null, for the upload check.
                    file=f;
                    showPreviewPhoto(bitmap);
                    picResult.setVisibility(View.VISIBLE);
                    playCameraButton.setVisibility(View.GONE);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Reached on both the decoded path and the IOException path, so the loading view
                // is always hidden after onSuccess.
                hideLoadingView();

            }

            @Override
            public void onFail(String e) {
                // On failure only the loading view is hidden; file keeps whatever value it had
                // before.
                hideLoadingView();
            }
        });

    }

    public void showPreviewPhoto(Bitmap bitmap) {
        picture.setImageBitmap(bitmap);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return for TAKE_PHOTO is handled; a cancelled capture leaves the
        // screen as it was.
        if (requestCode == TAKE_PHOTO && resultCode == RESULT_OK) {
            takePhotoResult();
        }
    }

    /**
     * Encodes the bitmap as JPEG at quality 80 into pic/01.jpg under UploadUtils.getSDPath(),
     * creating the pic folder first if needed. The same path is overwritten on each call, and the
     * File is returned even if writing threw an IOException.
     */
    public File saveBitmapFile(Bitmap bitmap) {
        File file = new File(UploadUtils.getSDPath() + "/" + "pic");
        if (!file.exists()) {
            file.mkdir();
        }
        File file1 = new File(UploadUtils.getSDPath() + "/" + "pic" + "/" + "01" + ".jpg");
        try {
            if (!file1.exists()) {
                file1.createNewFile();
            }
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file1));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file1;
    }

    // 上传失败
    @Override
    public void uploadFail(String response) {
        dialog.dismiss();
        picResult.setVisibility(View.VISIBLE);
        playCameraButton.setVisibility(View.GONE);
        UploadUtils.centerToast(this, response);
    }

    // 上传成功
    @Override
    public void uploadSuccess(String response) {
        dialog.dismiss();
        if (from.equals("Exam")) {
            UploadUtils.centerToast(this, getString(R.string.upload_success_continue_sudy));
        } else {
            UploadUtils.centerToast(this, "照片上传成功,继续学习吧!");
        }
        picResult.setVisibility(View.GONE);
        playCameraButton.setVisibility(View.GONE);
        continueSudy.setVisibility(View.VISIBLE);
    }

    @Override
    public void uploadProcess(int uploadSize) {
        Log.d("--->uploadProcess", "" + uploadSize);
    }

    @Override
    public void uploadInit(long fileSize) {
        Log.d("--->uploadInit", "" + fileSize);
    }

    @Override
    protected void handleMessage() {

    }

    @Override
    protected void onDestroy() {
        // Unregistering stops the shared uploader from calling back into a destroyed activity.
        instance.removeOnUploadProcessListener(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first Back press opens WebMainActivity instead of finishing this screen, and
        // returning true consumes the key; repeated key events fall through to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            startActivity(new Intent(mContext, WebMainActivity.class));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
