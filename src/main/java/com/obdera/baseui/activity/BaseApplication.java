/*
 * Application base that stores itself in a static context on creation and then runs a fixed
 * sequence of setup steps. Domain, directory, push and analytics setup are abstract. Crash
 * handling, API cache, image loader, UI parameters and database setup have defaults that
 * subclasses may override one at a time.
 */
package com.obdera.baseui.activity;

import android.content.Context;

import com.obdera.framework.BaseVolleyApplication;
import com.obdera.framework.log.Logger;
import com.obdera.framework.utils.ApiCache;
import com.obdera.framework.utils.Crash;
import com.obdera.framework.utils.UiUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public abstract class BaseApplication extends BaseVolleyApplication {

    /**
     * Static so any code can reach the application context; it is set first in onCreate because
     * initCache, winitImage and initCrash read it.
     */
    public static Context mContext;
    public final String TAG = "BaseApplication";

    @Override
    public void onCreate() {

        super.onCreate();
        mContext = this;
        // The steps run in this order; subclasses change single steps by overriding them rather
        // than onCreate.
        initDomain();
        initDirs();
        initCrash();
        initCache();
        winitImage();
        initDB();
        initActivity();
        initJPush();
        initUiParams();
        initUmeng();
        Logger.i(TAG, "创建");

    }

    /**
     * 初始化域名
     */
    protected abstract void initDomain();

    /**
     * 初始化文件夹
     */
    protected abstract void initDirs();

    /**
     * 初始化jpush
     */
    protected abstract void initJPush();

    /**
     * 初始化友盟
     */
    protected abstract void initUmeng();

    /**
     * 通过aliasTag参数判断启动的Activity,子类重写
     *
     * @param tag
     * @param alias
     */
    public void startActivityForJpush(String tag, String alias) {

    }

    /**
     * 初始化ui参数
     */
    protected void initUiParams() {
        UiUtil.initUiParams(this);

    }

    /**
     * 初始化缓存目录
     */
    protected void initCache() {

        ApiCache.init(mContext);

    }

    /**
     * 初始化imageloader 图片加载
     */
    protected void winitImage() {
        // Loader settings: lowest thread priority, one cached size per image in memory, MD5-named
        // disc files, and the newest request served first (LIFO).
        ImageLoader imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(mContext);
        config.threadPriority(Thread.MIN_PRIORITY);
        config.denyCacheImageMultipleSizesInMemory();
        config.discCacheFileNameGenerator(new Md5FileNameGenerator());
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        // 50 * 1024 * 1024 = 52,428,800 bytes of disc cache.
        config.discCacheSize(50 * 1024 * 1024);// 50Mb
        imageLoader.init(config.build());

    }

    /**
     * 初始化crash
     */
    protected void initCrash() {

        Crash.getInstance().init(mContext);
    }

    /**
     * 初始化DB
     */
    protected void initDB() {

    }
}
