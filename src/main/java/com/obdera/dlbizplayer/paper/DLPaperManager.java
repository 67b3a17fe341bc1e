/*
 * Loads a handout and its time points for the player, then fans the result out to a list of
 * listeners. init stores params and listeners, builds the request client for the current load type
 * and starts loading at once. With a network it requests the handout and saves it locally through
 * DLPaperFileManager; without one it reads the saved copy. Errors go to a wrapping status
 * listener, which retries a NEW-type request as OLD when it fails with REQUEST_PAPER_FAIL before
 * passing the error on. release cancels the pending request and tells the listeners to release.
 */
package com.obdera.dlbizplayer.paper;

import com.obdera.dlbizplayer.paper.entity.PaperParams;
import com.obdera.dlbizplayer.paper.entity.TimePoint;
import com.obdera.dlbizplayer.paper.listener.DLPaperBehaviorListener;
import com.obdera.dlbizplayer.paper.listener.DLPaperListener;
import com.obdera.dlbizplayer.paper.listener.DLPaperStatusListener;
import com.obdera.dlconfig.config.ConfigManager;
import com.obdera.dlconfig.util.utils.NetUtil;
import com.obdera.dlconfig.util.utils.StringUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Map;

/**
 * 描述：讲义管理类
 */
public class DLPaperManager<S extends DLPaperListener> {

    /**
     * TAG
     */
    private static final String TAG = "DLPaperManager";
    /**
     * DLPaperClientManager
     */
    private DLPaperClientManager mDlPaperClientManager;
    /**
     * DLPaperFileManager
     */
    private DLPaperFileManager mDlPaperFileManager;
    /**
     * PaperParams
     */
    private PaperParams mPaperParams;
    /**
     * 讲义监听集合
     */
    private List<S> mPaperListeners;
    /**
     * 讲义行为监听
     */
    public DLPaperBehaviorListener mDLPaperBehaviorListener;
    /**
     * Disposable
     */
    private Disposable mRequestPaperDisposable;
    /**
     * DLPaperManager 单例实例
     */
    private static volatile DLPaperManager mInstance;

    private DLPaperManager() {
    }

    /**
     * Double-checked locking: the volatile field makes the fully built instance visible to other
     * threads, and the lock keeps two threads from each creating one.
     */
    public static DLPaperManager getInstance() {
        if (mInstance == null) {
            synchronized (DLPaperManager.class) {
                if (mInstance == null) {
                    mInstance = new DLPaperManager();
                }
            }
        }
        return mInstance;
    }

    public void setPaperBehaviorListener(DLPaperBehaviorListener dlPaperBehaviorListener) {
        this.mDLPaperBehaviorListener = dlPaperBehaviorListener;
    }

    /**
     * 初始化
     *
     * @param paperParams    讲义的请求参数
     * @param paperListens   讲义的监听集合
     * @param statusListener 与播放关联交互
     * @return DLPaperManager
     */
    public DLPaperManager init(PaperParams paperParams, List<S> paperListens, DLPaperStatusListener statusListener) {
        // init must run before any load, since loadPaper refuses to work while any of these fields
        // is null. Each call replaces the client and file manager and starts a new load.
        mPaperParams = paperParams;
        mPaperListeners = paperListens;
        mDlPaperClientManager = new DLPaperClientManager(new DLPaperStrategy(mPaperParams.getLoadPaperType()).getPaper());
        mDlPaperFileManager = new DLPaperFileManager();
        // The wrapper is the listener that requests and fallbacks report to.
        // fallbackRequestPaper(this) passes it on, so errors from the retried request also reach
        // the caller's statusListener.
        loadPaper(new DLPaperStatusListener() {
            @Override
            public void onDispatchPaperException(PaperException paperException) {
                // Example: a NEW request answers with CODE "0", and isRequestSuccess raises
                // REQUEST_PAPER_FAIL. This branch then switches to OLD and requests again, and the
                // caller is still told of the first failure.
                if (paperException != null && paperException.getErrorCode() == DLPaperConfig.PaperErrorCodeConstant.REQUEST_PAPER_FAIL) {
                    fallbackRequestPaper(this);
                }
                if (statusListener != null) {
                    statusListener.onDispatchPaperException(paperException);
                }
            }

            @Override
            public void onSetTimeList(List<TimePoint> timeList) {
                if (statusListener != null) {
                    statusListener.onSetTimeList(timeList);
                }
            }
        });
        return this;
    }

    /**
     * 1.判断有没网
     * 2.有网加载最新讲义  没网加载已经本地下载好的讲义
     *
     * @param statusListener 与播放关联交互
     */
    private void loadPaper(DLPaperStatusListener statusListener) {
        // Without a status listener an incomplete setup is ignored silently; with one it is
        // reported as INIT_FAIL.
        if (mPaperListeners == null || mDlPaperClientManager == null || mPaperParams == null || mDlPaperFileManager == null) {
            if (statusListener == null) {
                return;
            }
            statusListener.onDispatchPaperException(new PaperException(DLPaperConfig.PaperErrorCodeConstant.INIT_FAIL,
                    "Please first call the init () method to initialize.", DLPaperConfig.UserVisiblePaperErrorMsg.INIT_FAIL_MSG));
            return;
        }
        // Network availability decides the source: online requests fresh data, offline reads the
        // files from the download path.
        if (NetUtil.detectAvailable(ConfigManager.getApplicationContext())) {
            requestPaper(statusListener);
        } else {
            localPaper(statusListener);
        }
    }

    /**
     * 加载本地讲义
     *
     * @param statusListener 与播放关联交互
     */
    private void localPaper(DLPaperStatusListener statusListener) {
        try {
            // A missing paper.xml throws here, so the time points are not read and the exception
            // goes straight to the status listener.
            String paper = mDlPaperFileManager.readPaper(mPaperParams.getDownloadPath(), mPaperParams.getEncryptionKey());
            List<TimePoint> timePoints = mDlPaperFileManager.readTimePoints(mPaperParams.getDownloadPath(), mPaperParams.getEncryptionKey());
            if (mPaperListeners != null && mPaperListeners.size() != 0) {
                // An empty string (from a missing path or key) means failure. On success each
                // listener first gets the download path, then the HTML.
                if (StringUtil.isEmpty(paper)) {
                    for (S paperListener : mPaperListeners) {
                        paperListener.onGetPaperFail();
                    }
                } else {
                    for (S paperListener : mPaperListeners) {
                        paperListener.onDownloadPath(mPaperParams.getDownloadPath());
                        paperListener.onGetPaperSuccess(paper);
                    }
                }
                // Time points are handled apart from the HTML, so a listener can get the handout
                // but a time-list failure, or the reverse.
                if (timePoints == null || timePoints.size() == 0) {
                    for (S paperListener : mPaperListeners) {
                        paperListener.onTimeListFail();
                    }
                } else {
                    for (S paperListener : mPaperListeners) {
                        paperListener.onTimeListSuccess(timePoints);
                        statusListener.onSetTimeList(timePoints);
                    }
                }
            } else {
                // With no listeners nothing can receive the local data, which is reported as
                // PAPER_LISTENER_LIST.
                statusListener.onDispatchPaperException(new PaperException(DLPaperConfig.PaperErrorCodeConstant.PAPER_LISTENER_LIST,
                        "mPaperListeners is empty", DLPaperConfig.UserVisiblePaperErrorMsg.PAPER_LISTENER_LIST_MSG));
            }
        } catch (PaperException e) {
            if (statusListener != null) {
                statusListener.onDispatchPaperException(e);
            }
        }
    }

    /**
     * 请求讲义
     *
     * @param statusListener 与播放关联交互
     */
    private void requestPaper(DLPaperStatusListener statusListener) {
        // Any request still pending is cancelled first, so only the newest request can deliver
        // results.
        dispose();
        mDlPaperClientManager.requestPaper(mPaperParams).subscribe(new Observer<Map<String, Object>>() {
            @Override
            public void onSubscribe(Disposable d) {
                // dispose and release later cancel the request through the disposable kept here.
                mRequestPaperDisposable = d;
            }

            @Override
            public void onNext(Map<String, Object> resultMap) {
                // A failed answer stops here, before anything is saved or passed to listeners.
                if (!isRequestSuccess(resultMap)) return;
                try {
                    mDlPaperFileManager.savePaper(resultMap, mPaperParams);
                } catch (PaperException e) {
                    onError(e);
                }
                // The OLD answer has no time list, so its listeners get a null one.
                if (mPaperListeners != null && mPaperListeners.size() > DLPaperConfig.EMPTY) {
                    for (DLPaperListener dlPaperListener : mPaperListeners) {
                        // Listeners get the HTML and time list straight from the network map
                        // rather than from the saved files.
                        dlPaperListener.onGetPaperSuccess((String) resultMap.get(DLPaperConfig.PAPER));
                        dlPaperListener.onTimeListSuccess((List<TimePoint>) resultMap.get(DLPaperConfig.TIME_LIST));
                        statusListener.onSetTimeList((List<TimePoint>) resultMap.get(DLPaperConfig.TIME_LIST));
                    }
                }
            }

            // A null map or CODE "0" counts as failure. Only a NEW-type request turns that into
            // REQUEST_PAPER_FAIL. An OLD-type failure returns false without an error, so the
            // fallback, which sets OLD, cannot trigger another fallback.
            private boolean isRequestSuccess(Map<String, Object> resultMap) {
                if (resultMap == null || DLPaperConfig.CODE_FAIL.equals(resultMap.get(DLPaperConfig.CODE))) {
                    if (mPaperParams != null && mPaperParams.getLoadPaperType() == DLPaperConfig.NEW_PAPER_PARAM) {
                        onError(new PaperException(DLPaperConfig.PaperErrorCodeConstant.REQUEST_PAPER_FAIL, "request paper fail", DLPaperConfig.UserVisiblePaperErrorMsg.REQUEST_PAPER_FAIL_MSG));
                    }
                    return false;
                }
                return true;
            }

            @Override
            public void onError(Throwable e) {
                // Errors that are not PaperException, such as network or parse errors from the
                // Observable, are wrapped as PAPER_UN_CAPTURED, so the status listener always
                // receives a PaperException.
                PaperException paperException = (e instanceof PaperException ? (PaperException) e :
                        new PaperException(DLPaperConfig.PaperErrorCodeConstant.PAPER_UN_CAPTURED, "paper unCaptured exception , because : " + e.toString(), DLPaperConfig.UserVisiblePaperErrorMsg.PAPER_UN_CAPTURED_MSG));
                if (statusListener != null) {
                    statusListener.onDispatchPaperException(paperException);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 回滚到老的加载讲义的方式
     *
     * @param statusListener 与播放关联交互
     */
    protected void fallbackRequestPaper(DLPaperStatusListener statusListener) {
        // The type is changed on the shared PaperParams, so both the rebuilt client and
        // isRequestSuccess see OLD for the retried request.
        mPaperParams.setLoadPaperType(DLPaperConfig.OLD_PAPER_PARAM);
        mDlPaperClientManager = new DLPaperClientManager(new DLPaperStrategy(mPaperParams.getLoadPaperType()).getPaper());
        requestPaper(statusListener);
    }

    /**
     * 取消请求并通知讲义监听释放
     */
    public void release() {
        // The request is cancelled before listeners are told, so no network result arrives after
        // onRelease. Dropping the list afterwards keeps later callbacks from reaching these
        // listeners.
        dispose();
        if (mPaperListeners != null && mPaperListeners.size() > 0) {
            for (S dlPaperListener : mPaperListeners) {
                dlPaperListener.onRelease();
            }
            mPaperListeners = null;
        }
    }

    /**
     * 取消正在进行的讲义请求
     */
    private void dispose() {
        // Requests that are already disposed, or were never started, are skipped.
        if (mRequestPaperDisposable != null && !mRequestPaperDisposable.isDisposed()) {
            mRequestPaperDisposable.dispose();
        }
    }
}
