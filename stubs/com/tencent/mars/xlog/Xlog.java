// Stand-in for the Tencent Mars xlog class com.tencent.mars.xlog.Xlog (not served by any
// registry). open() names the log folder and file prefix; lines are appended as plain text to
// <logDir>/<prefix>_<yyyyMMdd>.log (the public key is accepted but nothing is encrypted), and
// echoed to logcat while the console output is on.
package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Xlog {

    static final int LEVEL_VERBOSE = 0;
    static final int LEVEL_DEBUG = 1;
    static final int LEVEL_INFO = 2;
    static final int LEVEL_WARNING = 3;
    static final int LEVEL_ERROR = 4;

    private static final String[] LEVEL_NAMES = {"V", "D", "I", "W", "E"};

    private static int minLevel;
    private static String logDir;
    private static String prefix;
    private static boolean consoleOpen = true;
    private static Writer writer;
    private static String writerDay;

    /**
     * 打开日志
     *
     * @param loadLib  是否加载native库（本替身无native库）
     * @param level    最低写入级别
     * @param mode     写入模式（本替身每行立即写入）
     * @param cacheDir 缓存目录（本替身不用缓存）
     * @param logDir   日志文件目录
     * @param prefix   日志文件名前缀
     * @param pubKey   加密公钥（本替身写明文）
     */
    public static synchronized void open(boolean loadLib, int level, int mode, String cacheDir,
                                         String logDir, String prefix, String pubKey) {
        close();
        Xlog.minLevel = level;
        Xlog.logDir = logDir;
        Xlog.prefix = prefix;
        new File(logDir).mkdirs();
    }

    /** 是否同时输出到控制台（logcat） */
    public static synchronized void setConsoleLogOpen(boolean isOpen) {
        consoleOpen = isOpen;
    }

    static synchronized void write(int level, String tag, String msg, Throwable tr) {
        if (level < minLevel) {
            return;
        }
        String text = tr == null ? msg : msg + '\n' + stackTrace(tr);
        if (consoleOpen) {
            android.util.Log.println(android.util.Log.VERBOSE + level, tag, text);
        }
        if (logDir == null) {
            return;
        }
        Date now = new Date();
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now);
        try {
            if (writer == null || !day.equals(writerDay)) {
                close();
                writer = new FileWriter(new File(logDir, prefix + "_" + day + ".log"), true);
                writerDay = day;
            }
            writer.write("[" + LEVEL_NAMES[level] + "][" + time + "][" + tag + "] " + text + "\n");
            writer.flush();
        } catch (IOException e) {
            android.util.Log.e("Xlog", "write log failed", e);
        }
    }

    static synchronized void flush() {
        if (writer != null) {
            try {
                writer.flush();
            } catch (IOException e) {
                android.util.Log.e("Xlog", "flush log failed", e);
            }
        }
    }

    static synchronized void close() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
                android.util.Log.e("Xlog", "close log failed", e);
            }
            writer = null;
        }
    }

    private static String stackTrace(Throwable tr) {
        StringWriter sw = new StringWriter();
        tr.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }
}
