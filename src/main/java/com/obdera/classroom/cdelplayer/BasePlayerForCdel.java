/*
 * Prepares online video playback for a course player built on BasePlayer, and checks local video
 * folders for offline playback. playOnline builds a play URL and either plays it by domain or
 * first asks a server for one IP and rewrites the URL to it. mediaPrepareOnline runs a
 * CheckNetState check, then calls LoadMedia with a 25-second timeout. If the check fails or the
 * timeout fires before the player is ready, the subclass's retryPlay runs. requestIP falls back
 * from the single IP, to the domain URL, to a fetched '#'-separated IP list. Failures reach
 * mediaPlayerIListener as numeric error codes.
 */
package com.obdera.classroom.cdelplayer;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyErrorHelper;
import com.obdera.baseplayer.BasePlayer;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.classroom.cdelplayer.paper.PaperForClass;
import com.obdera.classroom.cdelplayer.request.GetIPRequest;
import com.obdera.classroom.cdelplayer.request.GetIPsRequest;
import com.obdera.classroom.cdelplayer.utils.CheckNetState;
import com.obdera.classroom.cdelplayer.utils.DeviceUtil;
import com.obdera.classroom.cdelplayer.utils.PlayUrlUtil;
import com.obdera.classroom.cwarepackage.BaseVideo;
import com.obdera.framework.log.Logger;
import com.obdera.framework.utils.DateUtil;
import com.obdera.framework.utils.MyToast;
import com.obdera.framework.utils.NetUtil;
import com.obdera.framework.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public abstract class BasePlayerForCdel extends BasePlayer {
    private String TAG = "CdelBasePlayer";

    protected String cwareUrl; // 播放地址
    protected ArrayList videos;

    protected String cwID;
    protected String cwareID;
    protected String cwareName;
    protected PaperForClass paperUI; // 试卷对象

    protected String playUrl = "";
    // 域名形式的播放地址
    public String DomainUrl = "";
    /**
     * ip holds the single IP from GetIPRequest and is cleared after one use, so the next requestIP
     * call moves on. IPs holds the raw '#'-separated list from GetIPsRequest and is kept, so later
     * retries reuse it without fetching it again.
     */
    private String ip, IPs;
    /**
     * Index of the next entry in IPs to try. tryNextIp increments it after each pick, so it equals
     * the number of listed IPs already tried.
     */
    protected int ipIndex = 0;
    protected boolean switchVideo = false, onPlayerPage = true;
    protected String schoolId = ""; // 学校id
    protected int videoIndex = 1;//当前播放是第几个视频


    // 播放超时消息标识
    private final int TIME_OUT = 1;

    protected BasePlayerForCdel(Activity activity, int playerType) {
        super(activity, playerType);

    }

    public PaperForClass getPaperUI() {
        return paperUI;
    }

    public void setPaperUI(PaperForClass paperUI) {
        this.paperUI = paperUI;
    }

    /**
     * 获取试卷id
     *
     * @return
     */
    public String getCwID() {
        return cwID;
    }

    public void setCwID(String cwID) {
        this.cwID = cwID;
    }

    /**
     * 获取资源ID
     *
     * @return
     */
    public String getCwareID() {
        return cwareID;
    }

    public void setCwareID(String cwareID) {

        this.cwareID = cwareID;
    }

    /**
     * 获取播放url
     *
     * @return
     */
    public String getCwareUrl() {
        return cwareUrl;
    }

    public void setCwareUrl(String cwareUrl) {
        this.cwareUrl = cwareUrl;
    }

    public int getVideoIndex() {
        return videoIndex;
    }

    public void setVideoIndex(int videoIndex) {
        this.videoIndex = videoIndex;
    }

    public String getCwareName() {
        return cwareName;
    }

    public void setCwareName(String cwareName) {
        this.cwareName = cwareName;
    }

    public boolean isSwitchVideo() {
        return switchVideo;
    }

    public void setSwitchVideo(boolean switchVideo) {
        this.switchVideo = switchVideo;
    }

    public boolean isOnPlayerPage() {
        return onPlayerPage;
    }

    public void setOnPlayerPage(boolean onPlayerPage) {
        this.onPlayerPage = onPlayerPage;
    }


    public ArrayList getVideos() {
        return videos;
    }

    public void setVideos(ArrayList videos) {
        this.videos = videos;
    }

    /**
     * 获取学校id
     *
     * @return
     */
    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }


    /**
     * 在线播放获取ip的接口
     */
    protected void playOnline(final String videoId, final String auth) {



        // Without a network no request is queued: loading stops and error 4097 is reported.
        if (!NetUtil.detectAvailable(context)) {
            stopLoad();
            // 网络错误
            if (mediaPlayerIListener != null) {
                mediaPlayerIListener.onError(4097);
            }
            return;
        }
        // The timestamp is taken once, so every URL built for this attempt, in either callback,
        // carries the same time string.
        final String timeStr = DateUtil.getString(new Date());
        // 按域名播放时不请求ip
        boolean playMode = PlayerPreference.getInstance().readPlayByDomain();

        // In domain mode the URL is built with an empty port and also kept in DomainUrl, which
        // requestIP can fall back to.
        if (playMode) {
            playUrl = PlayUrlUtil.getOnlineMobileChainUrl(videoId, auth, "", timeStr);
            DomainUrl = playUrl;

            mediaPrepareOnline(playUrl);

        } else {

            GetIPRequest getIpRequest = new GetIPRequest(schoolId, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {

                    String[] ss = s.split("#");
                    String ipPort = "";

                    if (ss.length > 0) {
                        // 获取精确的ip地址
                        ip = ss[0];

                        if (ss.length > 1) {
                            ipPort = ss[1];
                        }

                        // 获取播放地址
                        playUrl = PlayUrlUtil.getOnlineMobileChainUrl(videoId, auth, ipPort, timeStr);
                        // The host-name form of the URL is kept, so a later requestIP can retry by
                        // domain after the IP attempt.
                        DomainUrl = playUrl;
                        if (StringUtil.isNotNull(ip)) {
                            String playUrlIP = StringUtil.getIPUrlByDomain(playUrl, ip);
                            Logger.i(TAG, "优先请求指定ip，地址" + playUrlIP);
                            mediaPrepareOnline(playUrlIP);
                            // Cleared once used, so requestIP will not try the same IP again.
                            ip = "";
                        } else {
                            mediaPrepareOnline(playUrl);
                            Logger.i(TAG, "优先请求指定ip，地址" + playUrl);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    String errorMsg = VolleyErrorHelper.getMessage(volleyError,
                            context);
                    Logger.e(TAG, errorMsg + "获取单个IP失败");
                    // 获取播放地址
                    String playUrlNormal = PlayUrlUtil.getOnlineMobileChainUrl(videoId, auth, "", timeStr);
                    mediaPrepareOnline(playUrlNormal);
                }
            });
            // 设置不重试
            getIpRequest.setRetryPolicy(new DefaultRetryPolicy(3000, 0, 1.0f));
            BaseApplication.getInstance().addToRequestQueue(getIpRequest, TAG);
        }
    }

    /**
     * 准备在线播放
     *
     * @param url
     */
    private void mediaPrepareOnline(final String url) {
        // isOnline is set before reset(), so reset's logging branch, which needs isOnline false,
        // is skipped.
        isOnline = true;
        reset();
        // playUrl records the URL now being tried. requestIP and tryNextIp later rewrite it with
        // getIPUrlByDomain.
        playUrl = url;
        // If the activity is gone or finishing, nothing is loaded and no error is reported.
        if (context == null || context.isFinishing()) {
            return;
        }

        // An empty URL is reported as error -1 before any network check.
        if (StringUtil.isEmpty(url)) {
            if (mediaPlayerIListener != null) {
                mediaPlayerIListener.onError(-1);
            }
            Logger.e(TAG, "播放地址是空的" + url);
            return;
        }

        new CheckNetState(url) {
            @Override
            protected void onNetConnected() {
                try {
                    // Any pending timeout is removed before a new one is scheduled, so one
                    // 25-second timer is pending per attempt.
                    timeoutHandler.removeMessages(TIME_OUT);
                    // 设置超时
                    timeoutHandler.sendEmptyMessageDelayed(TIME_OUT, 25000);
                    LoadMedia(url);
                } catch (Exception e) {
                    Logger.e(TAG, e.toString());
                    e.printStackTrace();
                }
            }

            @Override
            protected void onNetDisconnected() {
                // A retry happens only if the player has not become ready in the meantime.
                if (!isReady()) {
                    // Once list walking has started (ipIndex > 0), an index at or past the list
                    // length means every IP was tried. With IPs "a#b#c", ipIndex 3 reports 4100
                    // and ipIndex 1 calls retryPlay.
                    if (ipIndex > 0 && StringUtil.isNotNull(IPs)) {
                        String[] ipArray = IPs.split("#");
                        if (ipIndex >= ipArray.length) {
                            stopLoad();
                            // 所有ip都已重试
                            if (mediaPlayerIListener != null) {
                                mediaPlayerIListener
                                        .onError(4100);
                            }
                        } else {
                            retryPlay();
                        }
                    } else {
                        retryPlay();
                    }
                }
            }
        };

        // This runs right after the CheckNetState object is built, not inside its callbacks, so
        // the volume keys control the music stream whatever the check's outcome.
        context.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    // 重试播放方法，不同的播放器有不同的重试方法。
    protected abstract void retryPlay();

    // 播放超时消息处理
    protected Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TIME_OUT:
                    // When 25 seconds pass and the player is still not ready, another attempt is
                    // made. If it is ready, the message is ignored.
                    if (!isReady()) {
                        // 播放超时
                        retryPlay();
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Each call advances one step: the single IP first, then the domain URL, then the IP list. The
     * first two fields are cleared when used, so repeated calls move down the chain.
     */
    public void requestIP() {
        if (StringUtil.isNotNull(ip)) {
            String playUrlIP = StringUtil.getIPUrlByDomain(playUrl, ip);
            Logger.i(TAG, "ip地址=" + playUrlIP);
            mediaPrepareOnline(playUrlIP);
            ip = "";
        } else if (StringUtil.isNotNull(DomainUrl)) {
            mediaPrepareOnline(DomainUrl);
            Logger.i(TAG, "走域名，ip地址=" + DomainUrl);
            DomainUrl = "";
        } else {
            // 获取无精确ip
            // 请求ip
            requestIPS();
        }
    }

    /**
     * 尝试获取分组的ip
     */
    private void requestIPS() {
        if (!NetUtil.detectAvailable(context)) {
            stopLoad();
            // 网络错误
            if (mediaPlayerIListener != null) {
                mediaPlayerIListener.onError(4097);
            }
            return;
        }

        // The device's unique ID is sent with the IP-list request.
        String deviceCode = DeviceUtil.getDeviceUniqueID(context);

        // A list already fetched is reused with no network call.
        if (StringUtil.isNotNull(IPs)) {
            tryNextIp(IPs);
        } else {
            // 请求ip列表
            GetIPsRequest ipsRequest = new GetIPsRequest(deviceCode, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    // The list is stored before use, so later retries walk the same list.
                    IPs = s;
                    // 请求下一个ip
                    tryNextIp(IPs);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    String errorMsg = VolleyErrorHelper.getMessage(volleyError,
                            context);
                    Logger.e(TAG, errorMsg + "获取IP列表失败");
                    // If the IP list cannot be fetched, loading stops with error 4099.
                    stopLoad();
                    if (mediaPlayerIListener != null) {
                        mediaPlayerIListener.onError(4099);
                    }
                }
            });
            BaseApplication.getInstance().addToRequestQueue(ipsRequest, TAG);
        }
    }

    /**
     * 尝试请求下一个ip来播放，如果重试次数达到了ip的最大值，则直接提示视频无法播放。
     *
     * @param ips 只有有ip地址的时候，进行播放重试
     */
    protected void tryNextIp(String ips) {
        // With ips "a#b" and ipIndex 0, this call tries a and sets ipIndex to 1. The next call
        // tries b and sets it to 2. The third call reports 4100. Null or empty ips report 4099.
        if (StringUtil.isNotNull(ips)) {
            Logger.i(TAG, ips);
            String[] ipArray = ips.split("#");

            if (ipIndex < ipArray.length) {
                String ip = ipArray[ipIndex];
                String playUrlIP = StringUtil.getIPUrlByDomain(playUrl, ip);
                // Incremented after the pick, so the log shows a 1-based attempt number.
                ipIndex++;
                Logger.i(TAG, "第" + ipIndex + "次ip，地址" + playUrlIP);
                mediaPrepareOnline(playUrlIP);
            } else {
                // 所有ip都重试无果，则提示失败
                stopLoad();
                if (mediaPlayerIListener != null) {
                    mediaPlayerIListener
                            .onError(4100);
                }
            }
        } else {
            // 获取ip失败
            stopLoad();
            if (mediaPlayerIListener != null) {
                mediaPlayerIListener.onError(4099);
            }
        }
    }

    private void load(BaseVideo video, String url, String auth) {
        if (!isReady) {
            isComplete = false;
            initMediaPlayer();
            isOnline = true;
            playOnline(playUrl, auth);
        }
    }

    // 判断网络状态，加载播放流
    public void load(boolean isOnline, String url, String auth) {
        // The url is stored in playUrl and passed to playOnline as its videoId. Nothing happens if
        // the player is already ready. Offline mode only shows a toast, and an empty url gives
        // error -6.
        playUrl = url;
        if (!isReady) {
            initMediaPlayer();
            isComplete = false;
            if (isOnline) {
                // 在线播放
                if (StringUtil.isNotNull(playUrl))
                    playOnline(playUrl, auth);
                else {
                    if (mediaPlayerIListener != null)
                        mediaPlayerIListener.onError(-6);
                }
            } else {
                MyToast.showAtCenter(context, "请连接网络");
            }
        }
    }

    private void loadOnline(String url, String auth) {
        playUrl = url;

        reset();
        if (!isReady) {
            isComplete = false;
            initMediaPlayer();
            isOnline = true;
            playOnline(playUrl, auth);
        }
    }

    /**
     * Goes straight to mediaPrepareOnline with the given URL, skipping the IP lookup and the URL
     * building in playOnline.
     */
    public void loadOnlinePlay(String url) {
        playUrl = url;

        reset();
        if (!isReady) {
            isComplete = false;
            initMediaPlayer();
            isOnline = true;
            mediaPrepareOnline(playUrl);
        }
    }

    /**
     * 检查本地视频目录下的videofile.mp4是否存在，找不到时换用另一张sd卡的路径再查
     *
     * @param url 视频目录
     * @return boolean 文件是否存在
     */
    public boolean checkLocalVideoFileState(String url) {
        // For "/mnt/sdcard0/course/1" this checks "/mnt/sdcard0/course/1/videofile.mp4", then
        // "/mnt/sdcard1/course/1/videofile.mp4". The other card is tried only when the given
        // folder exists. A missing folder or file gives -6, an empty url gives -1, and exceptions
        // are logged and return false.
        try {
            if (StringUtil.isNotNull(url)) {
                File videoDirFile = new File(url);
                if (videoDirFile.exists() && videoDirFile.isDirectory()) {
                    // 验证本地视频
                    String filePath = url + File.separator + "videofile.mp4";
                    File file = new File(filePath);
                    if (file.exists() && file.isFile()) {
                        return true;
                    } else{
                        String substitutePath = url.contains("sdcard0") ?
                                url.replace("sdcard0", "sdcard1") : url.replace("sdcard1", "sdcard0");
                        filePath = substitutePath + File.separator + "videofile.mp4";
                        file = new File(filePath);
                        if (file.exists() && file.isFile()) {
                            return true;
                        } else {
                            if (mediaPlayerIListener != null) {
                                mediaPlayerIListener.onError(-6);
                            }
                        }
                    }
                } else {
                    if (mediaPlayerIListener != null) {
                        mediaPlayerIListener.onError(-6);
                    }
                }
            } else {
                // 地址错误
                if (mediaPlayerIListener != null) {
                    mediaPlayerIListener.onError(-1);
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, e.toString());
        }
        return false;
    }

    @Override
    public void reset() {

        // Only logs, and only when the proxy preference is off and playback is not online.
        if (!PlayerPreference.getInstance().getPlayProxy() && !isOnline) {
            Logger.i(TAG, "reset file to encode");
        }
    }


}
