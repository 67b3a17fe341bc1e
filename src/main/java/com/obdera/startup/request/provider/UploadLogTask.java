/*
 * Uploads a log file in two steps and reports the outcome to a Handler. On a worker thread,
 * doInBackground posts the file at params[0] together with a signed time. onPostExecute then
 * parses the reply on the main thread. If the reply carries code "1" and a non-empty "result"
 * path, it queues an UploadLogRequest with that path. Every failure sends message 101 to the
 * handler, and a response to the second request sends 11111.
 */
package com.obdera.startup.request.provider;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.framework.BaseVolleyApplication;
import com.obdera.framework.crypto.MD5;
import com.obdera.framework.log.Logger;
import com.obdera.framework.utils.DateUtil;
import com.obdera.framework.utils.UploadFileUtil;
import com.obdera.startup.request.UploadLogRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description 日志上报
 */

public class UploadLogTask extends AsyncTask<String, Object, String> {
    /**
     * Set from params[0] in postLogFile, so it holds a value only once the task has run.
     */
    private String path;
    private Context context;
    private String fileType;
    private Handler handler;

    public UploadLogTask(Context context, String fileType, Handler handler) {
        this.fileType = fileType;
        this.context = context;
        this.handler = handler;
    }

    @Override
    protected String doInBackground(String... params) {
        // Runs off the main thread. execute must be given at least one argument, the file path, or
        // params[0] fails.
        return postLogFile(params);
    }

    protected String postLogFile(String... params) {
        path = params[0];
        String time = DateUtil.getCurrentDate();
        Map<String, String> postParams = new HashMap<>();
        // The same origin string is sent as a form field and folded into securecode, so the two
        // must stay alike.
        postParams.put("origin", "YXFJ");
        postParams.put("time", time);
        // securecode uses the same time value sent in the form, so both must come from this single
        // read of the clock.
        postParams.put("securecode", MD5.md54Picture("YOUR_LOG_UPLOAD_KEY" + "YXFJ" + time, 16));
        // Each space becomes %20 so the time can sit in the query string; no other character is
        // escaped.
        String encodedTime = time.replace(" ", "%20");
        // pkey is signed with the unencoded time
        String url = "http://manage.mobile.example/analysisApi/upload/getUploadFile.shtm" + "?pkey=" + MD5.getMD5(time + "YOUR_PKEY_SALT") + "&time=" + encodedTime;
        return UploadFileUtil.postFile(url, postParams, fileType, path);
    }

    @Override
    protected void onPostExecute(String result) {
        // Runs on the main thread with the string that postFile returned.
        handleUploadResult(result);
    }


    protected void handleUploadResult(String result) {
        super.onPostExecute(result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            String code = jsonObject.optString("code");
            // Only a code that equals "1" after trimming whitespace counts as success.
            if (code != null && "1".equals(code.trim())) {
                // A success code with no "result" key, or with an empty one, is still reported as
                // failure.
                if (jsonObject.has("result")) {
                    String urlPath = jsonObject.getString("result");
                    if (!TextUtils.isEmpty(urlPath)) {
                        uploadFile(urlPath);
                    } else {
                        handler.sendEmptyMessage(101);
                    }
                } else {
                    handler.sendEmptyMessage(101);
                }
            } else {
                handler.sendEmptyMessage(101);
                Logger.e("upload log error", "upload log error");
            }
        } catch (JSONException e) {
            handler.sendEmptyMessage(101);
            e.printStackTrace();
        }
    }


    private void uploadFile(String urlPath){
        // The request joins the application's shared Volley queue, so its callbacks arrive later,
        // after this task has finished.
        UploadLogRequest request = new UploadLogRequest(context, "2", urlPath, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handler.sendEmptyMessage(101);
            }
        }, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                Logger.d("request", result);
                // Only this path sends 11111. The response body is logged but not examined, so any
                // reply counts as success.
                handler.sendEmptyMessage(11111);
            }
        });
        BaseVolleyApplication.getInstance().addToRequestQueue(request);
    }
}
