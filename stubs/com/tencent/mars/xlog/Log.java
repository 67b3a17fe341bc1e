// Stand-in for the Tencent Mars xlog class com.tencent.mars.xlog.Log (not served by any
// registry): the static log front that hands each line to the Xlog set with setLogImp.
package com.tencent.mars.xlog;

/**
 * Lines are dropped until setLogImp gets a non-null Xlog, while Mars instead logs to logcat
 * through its default implementation before one is set.
 */
public class Log {

    private static Xlog logImp;

    public static void setLogImp(Xlog imp) {
        logImp = imp;
    }

    public static void v(String tag, String msg) {
        write(Xlog.LEVEL_VERBOSE, tag, msg, null);
    }

    public static void d(String tag, String msg) {
        write(Xlog.LEVEL_DEBUG, tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable tr) {
        write(Xlog.LEVEL_DEBUG, tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        write(Xlog.LEVEL_INFO, tag, msg, null);
    }

    public static void w(String tag, String msg) {
        write(Xlog.LEVEL_WARNING, tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable tr) {
        write(Xlog.LEVEL_WARNING, tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        write(Xlog.LEVEL_ERROR, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        write(Xlog.LEVEL_ERROR, tag, msg, tr);
    }

    /** 把已写的日志刷到文件 */
    public static void appenderFlush(boolean isSync) {
        Xlog.flush();
    }

    /** 关闭日志文件，之后的日志不再写入 */
    public static void appenderClose() {
        Xlog.close();
        logImp = null;
    }

    private static void write(int level, String tag, String msg, Throwable tr) {
        if (logImp != null) {
            Xlog.write(level, tag, msg, tr);
        }
    }
}
