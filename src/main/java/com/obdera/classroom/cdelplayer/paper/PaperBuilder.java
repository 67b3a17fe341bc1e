/*
 * Fetches a course handout as HTML and passes it, with its time points, to a PaperBuilderListener,
 * trying up to three sources in turn. When the network is up, loadPaper requests a signed
 * new-format URL. A failed or unusable reply clears isNewPaper and requests the old-format URL. An
 * old-format failure falls back to decrypting paper.xml from the download directory and reading
 * the local time points. Call init before loadPaper, and call setPaperBuilderListener before any
 * result arrives, because the listener is called without a null check. The shared isNewPaper flag
 * decides which success or failure handler a Volley response goes to.
 */
package com.obdera.classroom.cdelplayer.paper;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.InputStreamRequest;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.classroom.R;
import com.obdera.framework.crypto.AES;
import com.obdera.framework.crypto.MD5;
import com.obdera.framework.log.Logger;
import com.obdera.framework.utils.BaseConfig;
import com.obdera.framework.utils.DateUtil;
import com.obdera.framework.utils.ImageUtil;
import com.obdera.framework.utils.NetUtil;
import com.obdera.framework.utils.StringUtil;
import com.obdera.framework.utils.XmlUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.crypto.BadPaddingException;

/**
 * 获取服务器新旧版本的课件交互对象
 *
 */
public class PaperBuilder {
    /**
     * Appended after the course ID, video ID and timestamp before hashing; the hash becomes the
     * key parameter of the new-format URL.
     */
    public static final String M_KEY_END = "YOUR_KCJY_KEY_SUFFIX";
    private String TAG = "PapaerBuilder";
    private String html;
    private Timelist timelist;
    private PaperBuilderListener paperBuilderListener;
    private Context context;
    /**
     * Starts true, so the first request is treated as new-format. onNewPaperLoadFail clears it,
     * and the callbacks in requestPapar read it to route each response.
     */
    private boolean isNewPaper = true; // 是否是新版本
    /**
     * Set true once the paper comes from disk; PaperForClass checks it so that a local paper is
     * not written back.
     */
    private boolean isLocalPaper = false;
    /**
     * Cached request URLs: an empty value makes initNewUrl or initOldUrl build a fresh one on next
     * use, while a value given through a setter is used unchanged.
     */
    private String newUrl = "";
    private String oldUrl = "";
    private String oldTimeUrl;
    protected Properties config;
    //课程相关
    private String cwareID;
    private String cwareUrl;
    private String videoid;
    private String key; // 本地讲义加解密的key值
    private String downloadPath; // 下载路径

    // 构造函数传入初始化数据
    public PaperBuilder(Context context, Timelist timelist) {
		this.config = BaseConfig.getInstance().getConfig();
        this.context = context;
        this.timelist = timelist;
    }

    /**
     * 获取服务地址的初始化参数
     *
     * @param cwareID
     * @param cwareUrl
     * @param videoid
     * @param downloadPath
     * @param key
     */
    public void init(String cwareID, String cwareUrl, String videoid,
                     String downloadPath, String key) {
        this.cwareID = cwareID;
        this.cwareUrl = cwareUrl;
        this.videoid = videoid;
        this.key = key;
        this.downloadPath = downloadPath;
    }

    /**
     * 设置课件加载监听器
     *
     * @param paperBuilderListener
     */
    public void setPaperBuilderListener(
            PaperBuilderListener paperBuilderListener) {
        this.paperBuilderListener = paperBuilderListener;
        // Also handed to timelist, so time-point results loaded there reach the same listener.
        timelist.setPaperBuilderListener(paperBuilderListener);
    }

    /**
     * 是否是新版本的课件
     *
     * @return
     */
    public boolean isNewPaper() {
        return isNewPaper;
    }

    public void setNewPaper(boolean isNewPaper) {
        this.isNewPaper = isNewPaper;
    }

    public String getCwareID() {
        return cwareID;
    }

    public void setCwareID(String cwareID) {
        this.cwareID = cwareID;
    }

    public String getCwareUrl() {
        return cwareUrl;
    }

    public void setCwareUrl(String cwareUrl) {
        this.cwareUrl = cwareUrl;
    }

    public String getVideoid() {
        return videoid;
    }

    public void setVideoid(String videoid) {
        this.videoid = videoid;
    }

    /**
     * 重置状态，准备加载服务器上的课件
     */
    public void reset() {
        // Restores the defaults so the next loadPaper starts with the new format again and
        // rebuilds both URLs with fresh timestamps.
        isNewPaper = true;
        isLocalPaper = false;
        newUrl = "";
        oldUrl = "";
        oldTimeUrl = "";
    }

    public boolean isLocalPaper() {
        return isLocalPaper;
    }

    public boolean isLocalTimeList() {
        if (timelist != null) {
            // With no timelist there is nothing local to report, so false is returned.
            return timelist.isLocalTimeList();
        } else {
            return false;
        }
    }

    // 新版课件和时间点地址
    private String initNewUrl() {
        // The URL is built once and then cached, so its timestamp and MD5 key stay those of the
        // first build until reset or setNewUrl replaces it.
        if (StringUtil.isEmpty(newUrl)) {
            String keyTime = DateUtil.getString(new Date());
            // For example, cwareID "12", videoid "34" and timestamp T hash the string "1234"
            // followed by T and then M_KEY_END.
            String key = MD5.getMD5(cwareID + videoid + keyTime + M_KEY_END);// 固定的密钥后缀
            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("cwareID", cwareID);
            paramsMap.put("id", videoid);
            paramsMap.put("keytime", keyTime);
            paramsMap.put("key", key);
            newUrl = BaseConfig.getInstance().getProperty("classxapi") + "/Netwangxiao/api/GetKcjy.aspx";
            // Joins the base address from the classxapi property with the four parameters.
            newUrl = StringUtil.getRequestUrl(newUrl, paramsMap);
        }
        return newUrl;
    }

    public void setNewUrl(String newUrl) {
        this.newUrl = newUrl;
    }

    // 老版本课件地址
    private String initOldUrl() {
        // Cached like the new URL; the old API signs only a fixed prefix plus the time via
        // getMD5Asp, and it takes the course URL as pathurl.
        if (StringUtil.isEmpty(oldUrl)) {
            Map<String, String> paramsMap = new HashMap<String, String>();
            String nowTime = DateUtil.getString(new Date());
            String keyString = "YOUR_PKEY_PREFIX" + nowTime;
            String doMd5 = MD5.getMD5Asp(keyString);
            paramsMap.put("Pkey", doMd5);
            paramsMap.put("Ptime", nowTime);
            paramsMap.put("id", videoid);
            paramsMap.put("pathurl", cwareUrl);
            oldUrl = BaseConfig.getInstance().getProperty("classapi") + "/wangxiao/api/getKcjy.ashx";
            oldUrl = StringUtil.getRequestUrl(oldUrl, paramsMap);
        }
        return oldUrl;
    }

    // 老版本课件地址修改
    public void setOldUrl(String oldUrl) {
        this.oldUrl = oldUrl;
    }

    public void setOldTimeUrl(String oldTimeUrl) {
        this.oldTimeUrl = oldTimeUrl;
    }

    /**
     * 从本地获取课件文件并解密
     *
     * @param downloadPath
     * @param key
     */
    private void loadLocalPaper(String downloadPath, String key) {
        // Set first so onGetPaperSuccess sees a local paper and does not write it back to disk. If
        // downloadPath or key is empty, failure is reported to the listener.
        isLocalPaper = true;
        // Both values must be present; the file read is downloadPath followed by a separator and
        // then paper.xml.
        if (StringUtil.isNotNull(downloadPath) && StringUtil.isNotNull(key)) {
            InputStream is = null;
            try {
                is = new FileInputStream(new File(downloadPath
                        + File.separator + "paper.xml"));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Logger.e(TAG,
                        context.getString(R.string.player_error_not_found_paper));
                paperBuilderListener.onGetPaperFail();
                return;
            }
            // The file text is ciphertext, and decrypting it with the key gives the HTML.
            String paper = XmlUtil.parseInputStream(is);
            html = null;
            try {
                html = AES.decrypt(key, paper);
            } catch (BadPaddingException e) {
                Logger.e("FD002",
                        context.getString(R.string.player_error_decrypt_paper));
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e(TAG, e.toString());
            }
            if (StringUtil.isNotNull(html)) {
                paperBuilderListener.onGetPaperSuccess(html);
                Logger.i(TAG, "读取本地讲义成功");
            } else {
                paperBuilderListener.onGetPaperFail();
            }
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            paperBuilderListener.onGetPaperFail();
        }
    }

    /**
     * Queues a Volley GET for url. Both callbacks read isNewPaper when the response arrives, not
     * when the request is sent, so the flag has to be correct before this call.
     */
    private void requestPapar(String url) {
        // 请求讲义数据
        InputStreamRequest papaerRequest = new InputStreamRequest(
                Request.Method.GET, url,
                new Response.Listener<InputStream>() {
                    @Override
                    public void onResponse(final InputStream is) {
                        if (isNewPaper) {
                            onNewPaperLoadSuccess(is);
                        } else {
                            onOldPaperLoadSuccess(is);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.e(TAG, "请求新讲义错误，继续请求旧讲义" + error.toString());
                if (isNewPaper) {
                    onNewPaperLoadFail();
                } else {
                    onOldPaperLoadFail();
                }
            }
        });
        Logger.i(TAG, "请求讲义url=" + url);
        // Added to the application's shared request queue under TAG.
        BaseApplication.getInstance().addToRequestQueue(papaerRequest, TAG);
    }

    /**
     * 开始加载课件内容
     */
    public void loadPaper() {
        // With a network the builder always tries the server first and clears isLocalPaper, so the
        // result is saved to disk.
        if (NetUtil.detectAvailable(context)) {
            isLocalPaper = false;
            Logger.i(TAG, "从服务器加载讲义和时间点");
            newUrl = initNewUrl();
            // initNewUrl always adds a path to the configured base, so the old-URL branch runs
            // only if the result is empty.
            if (StringUtil.isNotNull(newUrl)) {
                requestPapar(newUrl);
            } else {
                oldUrl = initOldUrl();
                if (StringUtil.isNotNull(oldUrl)) {
                    requestPapar(oldUrl);
                }
            }
        } else {
            Logger.i(TAG, "从本地加载讲义和时间点");
            // Offline loading needs both the key and the directory; if either is missing, the
            // listener gets failure at once.
            if (StringUtil.isEmpty(key) || StringUtil.isEmpty(downloadPath)) {
                Logger.e(TAG, context.getString(R.string.global_error_params));
                paperBuilderListener.onGetPaperFail();
                return;
            }
            // 读取本地讲义
            loadLocalPaper(downloadPath, key);
            // Time points are read from the same directory whether or not the paper loaded.
            Timelist.getInstance(context).readLocal(downloadPath, key);
        }
    }


    /**
     * 新版课件请求成功,根据服务器返回结果进行处理
     *
     * @param is
     */
    public void onNewPaperLoadSuccess(InputStream is) {
        if (is != null) {
            // The parser returns a map holding "code", "paper" and "timelist"; only code "1"
            // counts as success.
            Map<String, Object> map = NewPaperParser.parsePaperTimelist(is);
            String code = (String) map.get("code");
            if ("1".equals(code)) {
                isNewPaper = true;
                html = (String) map.get("paper");
                if (StringUtil.isNotNull(html)) {
                    Logger.i(TAG, "请求新讲义成功");
                    // Image pairs found in the HTML are downloaded on a background thread so the
                    // listener gets the paper without waiting; exceptions there are only printed.
                    Thread thread = new Thread() {
                        public void run() {
                            try {
                                Map<String, String> map = PaperUtil.replaceWithDownloadImageURL(html, downloadPath);
                                for (Map.Entry<String, String> entry : map.entrySet()) {
                                    ImageUtil.download(entry.getKey(), entry.getValue());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    thread.start();
                    // The paper is delivered before the time list is reported.
                    paperBuilderListener.onGetPaperSuccess(html);

                    List<TimePoint> timeList = (List<TimePoint>) map
                            .get("timelist");
                    if (timeList != null) {
                        paperBuilderListener.onTimeListSuccess(timeList);
                    } else {
                        paperBuilderListener.onTimeListFail();
                    }

                } else {
                    Logger.e(TAG,
                            context.getString(R.string.player_error_new_paper));
                    // An empty paper is handled like a non-"1" code and falls back to the old
                    // format.
                    onNewPaperLoadFail();
                }
            } else {
                Logger.e(TAG, context.getString(R.string.player_error_new_paper));
                onNewPaperLoadFail();
            }
        }
    }

    /**
     * 新版课件请求失败,改用老版本的请求
     */
    public void onNewPaperLoadFail() {
        // Cleared before the request so that its response is routed to the old-format handlers.
        isNewPaper = false;
        oldUrl = initOldUrl();
        if (StringUtil.isNotNull(oldUrl)) {
            requestPapar(oldUrl);
        } else {
            // If no old URL can be built, the code goes straight to the local files.
            onOldPaperLoadFail();
        }
    }

    /**
     * 旧版课件请求成功,根据老版本服务器返回处理
     *
     * @param is
     */
    public void onOldPaperLoadSuccess(InputStream is) {
        if (is != null) {
            // The unmodified text is kept final so the download thread can rewrite it
            // independently of the online version shown now.
            final String rawPaper = XmlUtil.parseInputStream(is);
            String html = rawPaper;
            String imageApi = config.getProperty("imageapi");
            // 替换讲义中图片为在线图片地址
            html = PaperUtil.replaceWithOnline(html, cwareUrl, imageApi);
            this.html = html;
            if (StringUtil.isNotNull(html)) {
                Logger.i(TAG, "请求旧讲义成功并显示");
                isNewPaper = false;
                // 异步线程下载图片
                Thread thread = new Thread() {
                    public void run() {
                        try {
                            // 将地址替换为新地址
                            String imageApi = config.getProperty("imageapi");
                            String source = rawPaper;
                            // replaceWithDownload returns the rewritten "html" and a "map" of
                            // image pairs; only the map is used here, to download each image.
                            HashMap<String, Object> newObject = PaperUtil
                                    .replaceWithDownload(
                                            source,
                                            cwareUrl,
                                            downloadPath,
                                            imageApi);
                            if (newObject != null) {
                                String html = (String) newObject
                                        .get("html");
                                HashMap<String, String> replaceMap = (HashMap<String, String>) newObject
                                        .get("map");
                                // 开始下载图片
                                Set set = replaceMap.entrySet();
                                Iterator iterator = set.iterator();
                                while (iterator.hasNext()) {
                                    Map.Entry element = (Map.Entry) iterator
                                            .next();
                                    ImageUtil.download(
                                            (String) element.getKey(),
                                            (String) element.getValue());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                thread.start();
                paperBuilderListener.onGetPaperSuccess(html);
                // 加载时间点列表
                timelist
                        .loadOldTimeList(cwareUrl, videoid, downloadPath, key);
            } else {
                // An empty old paper is logged and the local files are tried instead.
                Logger.e(TAG,
                        context.getString(R.string.player_error_old_paper));
                onOldPaperLoadFail();
            }
        } else {
            Logger.e(TAG, context.getString(R.string.player_error_old_paper));
        }
    }

    /**
     * 旧版课件获取失败，尝试从本地获取
     */
    public void onOldPaperLoadFail() {
        // 读取本地课件
        loadLocalPaper(downloadPath, key);
        // Same local fallback as the offline branch of loadPaper: the paper and the time points
        // are read from the same directory with the same key.
        Timelist.getInstance(context).readLocal(downloadPath, key);

    }

}
