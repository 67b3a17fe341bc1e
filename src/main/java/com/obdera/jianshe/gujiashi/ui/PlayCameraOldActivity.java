/*
 * Lets the user take one photo, shrink it and upload it to the path given in the launching intent.
 * callTheCamera recreates an empty output_image.jpg in the external cache directory and has the
 * camera write into it. onActivityResult decodes that file at reduced size, shows it and
 * re-encodes it to pic/01.jpg through saveBitmapFile. The upload button then sends that File
 * through the shared UploadUtils instance, which this activity listens to from findViews until
 * onDestroy. Its callbacks dismiss the progress dialog and switch the visible buttons.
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
import com.obdera.jianshe.gujiashi.data.UploadUtils;
import com.obdera.jianshe.gujiashi.player.PlayerConstants;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PlayCameraOldActivity extends BaseModelActivity implements UploadUtils.OnUploadProcessListener {
    private Button playCameraButton, upPicture, resetPhoto, continueSudy;
    private Uri imageUri;
    /**
     * Camera target file, kept so onActivityResult can read the capture back from the same path.
     */
    private File outputImage;
    private ImageView picture;
    /**
     * Decoded preview bitmap; callTheCamera detaches and recycles it before each new capture.
     */
    private Bitmap bm;// 压缩图片
    public static final int TAKE_PHOTO = 1;
    public static final int CHOOSE_PHOTO = 2;
    private LinearLayout picResult;
    /**
     * Re-encoded JPEG returned by saveBitmapFile; the upload button requires it to be non-null and
     * existing.
     */
    private File file;
    private AlertDialog dialog;
    private UploadUtils instance;
    private String json;
    private String uploadPicPath;
    private String from;

    @Override
    protected void setContentView() {
        setContentView(R.layout.play_camera_old_layout);
    }

    @Override
    protected void init() {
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

        instance = UploadUtils.getInstance();
        instance.setOnUploadProcessListener(this);
    }

    @Override
    protected void setListeners() {
        playCameraButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callTheCamera();
            }
        });
        upPicture.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Network availability is checked before the photo; each failed check only shows a
                // toast.
                if (NetUtil.detectAvailable(mContext)) {
                    if(file!=null && file.exists()){
                        AlertDialog.Builder builder = new AlertDialog.Builder(PlayCameraOldActivity.this);
                        View dialogView = View.inflate(PlayCameraOldActivity.this, R.layout.upload_progress_dialog, null);
                        // Not cancelable, and the first Back press is consumed, so only
                        // uploadSuccess or uploadFail closes the dialog.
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
                        Display d = getWindowManager().getDefaultDisplay();
                        int width = d.getWidth();
                        int height = d.getHeight();
                        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
                        dialog.setContentView(dialogView, params);
                        // The very low dim amount keeps the activity behind the full-screen dialog
                        // visible.
                        dialog.getWindow().setDimAmount((float) 0.05);
                        instance.uploadFile(file, "", uploadPicPath, null);
                    } else{
                        Toast.makeText(mContext, "照片没拍好哦,重拍一个吧!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, "请检查网络连接!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        resetPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callTheCamera();
            }
        });
        continueSudy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void callTheCamera() {
        // Each capture deletes and recreates the same cache file so the camera starts from an
        // empty file; failures are only printed.
        outputImage = new File(getExternalCacheDir(), "output_image.jpg");
        try {
            if (outputImage.exists()) {
                outputImage.delete();
            }
            outputImage.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // onActivityResult reads the photo back from outputImage; from N on the camera gets a
        // content Uri from the app's FileProvider, as in PlayCameraActivity2.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(this, PlayerConstants.getFileProviderName(this), outputImage);
        } else {
            imageUri = Uri.fromFile(outputImage);
        }
        // This action string is the value of MediaStore.ACTION_IMAGE_CAPTURE.
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, TAKE_PHOTO);
        // The ImageView is cleared before recycling, because drawing a recycled bitmap throws.
        if (bm != null && !bm.isRecycled()) {
            picture.setImageDrawable(null);
            bm.recycle();
            bm = null;
        }
        // Only requests a collection after the bitmap is freed; the runtime may ignore it.
        System.gc();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == TAKE_PHOTO && resultCode == RESULT_OK) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                // A sample size of 4 keeps every fourth pixel per dimension: a 4000x3000 photo
                // decodes to 1000x750, a sixteenth of the pixels.
                options.inSampleSize = 4;
                // Rebuilds the same cache path callTheCamera used when the field is null.
                if (outputImage == null) {
                    outputImage = new File(getExternalCacheDir(), "output_image.jpg");
                }
                bm = BitmapFactory.decodeFile(outputImage.getPath(), options);
                picture.setImageBitmap(bm);
                picResult.setVisibility(View.VISIBLE);
                playCameraButton.setVisibility(View.GONE);

                // file is set only after decode and save finish; any exception in this block,
                // including a null bm reaching compress, shows the retake toast instead.
                file = saveBitmapFile(bm);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(mContext, "照片没拍好哦,重拍一个吧!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Encodes the bitmap as JPEG at quality 80 into pic/01.jpg under UploadUtils.getSDPath(),
     * overwriting it on every call. The File is returned even if an IOException was caught.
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
            // The finally block closes the stream even when compress or flush fails.
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                bos.flush();
            } finally {
                bos.close();
            }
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
        // Exactly "Exam" selects the string resource; any other value gets the inline message.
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
        // Detaches this activity from the shared uploader before it is destroyed.
        instance.removeOnUploadProcessListener(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first Back press goes to WebMainActivity and is consumed; repeats use the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            startActivity(new Intent(mContext, WebMainActivity.class));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
