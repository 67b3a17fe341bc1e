/*
 * Turns a gallery Uri into a file path, shrinks the image into a temporary JPEG, uploads it with
 * OkHttp as multipart/form-data, and reports the server text to a Handler. postImg calls
 * postImage, which compresses and then calls postFile. sendResult wraps the outcome in a message
 * whose what code depends on whether the body came back null. The network calls block the calling
 * thread.
 */
package com.obdera.jianshe.gujiashi.ui;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import com.obdera.framework.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 主页面图片上传：取相册图片路径，压缩后上传，服务器返回的内容以Bundle的"json"交给handler。
 * 在线客服的ChatMsgWebDataController继承本类，共用取路径、压缩和上传。
 */
public class WebMainDataController {

    private static final String TAG = "WebMainDataController";

    /** 与WebMainActivity的handler一致 */
    private static final int SUCCESS = 0;
    /**
     * These are paired success and failure what codes: the plain upload uses 0 and 1, face
     * recognition uses 3 and 4.
     */
    private static final int FAIL = 1;
    private static final int FACE_RECOG_SUCCESS = 3;
    private static final int FACE_RECOG_FAIL = 4;

    /** 压缩后图片的最长边（像素）和JPEG质量 */
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    /**
     * A single client is shared by every upload, so its connection pool is reused.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * 相册返回的Uri对应的文件路径，取不到时返回null
     */
    public static String getPath(Context context, Uri uri) {
        // file: Uris already carry the path, and all other Uris are looked up in the media store's
        // DATA column.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            // A null or empty cursor leaves the result null.
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }

    /**
     * 把图片压缩到tempPath后上传，成功what=0，失败what=1。在工作线程中调用
     */
    public static void postImg(String url, String filePath, Handler handler, String tempPath) {
        sendResult(handler, SUCCESS, FAIL, postImage(url, null, filePath, tempPath));
    }

    /**
     * 人脸识别照片上传，成功what=3，失败what=4。operateType等参数已拼在url中
     */
    public static void postImg(String url, String filePath, Handler handler, String tempPath, String operateType) {
        Logger.d(TAG, "face recog upload operateType = " + operateType);
        // operateType is only logged; the request is the same as postImg's, and only the what
        // codes differ.
        sendResult(handler, FACE_RECOG_SUCCESS, FACE_RECOG_FAIL, postImage(url, null, filePath, tempPath));
    }

    private static void sendResult(Handler handler, int success, int fail, String json) {
        // A null body, from either a compression or an upload failure, selects the failure code,
        // and the json extra is then null.
        Message msg = handler.obtainMessage(json != null ? success : fail);
        Bundle data = new Bundle();
        data.putString("json", json);
        msg.setData(data);
        handler.sendMessage(msg);
    }

    /**
     * 把filePath的图片压缩到tempPath再上传，返回服务器的内容，失败返回null
     */
    protected static String postImage(String url, Map<String, String> params, String filePath, String tempPath) {
        try {
            compress(filePath, tempPath);
        } catch (IOException e) {
            Logger.e(TAG, "compress failed: " + e);
            return null;
        }
        // The compressed temporary file is uploaded, not the original.
        return postFile(url, params, "image/jpeg", new File(tempPath));
    }

    /**
     * 以multipart/form-data上传文本参数和文件（字段名file），返回服务器的内容，失败返回null
     */
    protected static String postFile(String url, Map<String, String> params, String contentType, File file) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                body.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }
        // The file goes under the field name "file", after any text fields.
        body.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse(contentType), file));
        Request request = new Request.Builder().url(url).post(body.build()).build();
        // try-with-resources closes the response, and a non-2xx status is logged and reported as
        // null.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                Logger.e(TAG, "upload failed: " + response.code() + " " + url);
                return null;
            }
            // Reading the body can also throw IOException, which the catch below handles.
            return response.body().string();
        } catch (IOException e) {
            Logger.e(TAG, "upload failed: " + e);
            return null;
        }
    }

    /**
     * 按最长边MAX_SIDE缩小并以JPEG写到tempPath（可与filePath相同）
     */
    private static void compress(String filePath, String tempPath) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the image size, so no pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int side = Math.max(options.outWidth, options.outHeight);
        options.inSampleSize = 1;
        // The sample size doubles until the long side fits: a 4000 px side goes through 1, 2 and
        // 4, ending at 1000 px.
        while (side / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        // An unreadable file gives an outWidth of -1, skips the loop, and then fails here with an
        // IOException.
        if (bitmap == null) {
            throw new IOException("not an image: " + filePath);
        }
        FileOutputStream out = new FileOutputStream(tempPath);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        } finally {
            out.close();
            // The bitmap is freed even if writing fails.
            bitmap.recycle();
        }
    }
}
