/*
 * Static dispatcher that sends each log call to every registered ILogger, in the order they were
 * added. Registering a logger opens it, and removing it closes it. The plain-message methods and
 * both registration methods lock on the Logger class, so one message reaches all outputs before
 * the next starts. The format variants build their message outside that lock and then call the
 * plain methods.
 */
package com.obdera.framework.log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 日志入口：把日志分发给所有已添加的ILogger（控制台、文件等）。
 * 没有添加任何ILogger时不输出；可在任意线程调用，各输出依次执行（文件输出不是线程安全的）。
 */
public class Logger {

    /**
     * 日志开关，关闭后不再分发日志
     */
    public static boolean isDebug = true;

    /**
     * Read and changed only inside synchronized methods, so iteration in the log methods never
     * clashes with add or remove.
     */
    private static final List<ILogger> loggers = new ArrayList<ILogger>();

    /**
     * 添加并打开一个日志输出
     */
    public static synchronized void addLogger(ILogger logger) {
        logger.open();
        loggers.add(logger);
    }

    /**
     * 移除并关闭与logger同类的日志输出
     */
    public static synchronized void removeLogger(ILogger logger) {
        Iterator<ILogger> it = loggers.iterator();
        while (it.hasNext()) {
            ILogger l = it.next();
            // Matches by exact class, not by equality, so every registered logger of that class is
            // removed and closed, even a different instance.
            if (l.getClass() == logger.getClass()) {
                it.remove();
                l.close();
            }
        }
    }

    /**
     * 按format拼装日志，格式不合法时把参数直接接在后面
     */
    public static String buildMessage(String format, Object... args) {
        // Without arguments the format is returned unchanged, so a lone "%" in a plain message is
        // never parsed.
        if (args == null || args.length == 0) {
            return format;
        }
        try {
            // A bad format, such as "count %d" with the argument "x", throws here, and the text
            // becomes "count %d x" instead.
            return String.format(format, args);
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder(String.valueOf(format));
            for (Object arg : args) {
                sb.append(' ').append(arg);
            }
            return sb.toString();
        }
    }

    public static synchronized void v(String tag, String msg) {
        // isDebug is checked on every call, so switching it off stops output at once; the format
        // variants still build their message first.
        if (isDebug) {
            for (ILogger logger : loggers) {
                logger.v(tag, msg);
            }
        }
    }

    public static synchronized void d(String tag, String msg) {
        if (isDebug) {
            for (ILogger logger : loggers) {
                logger.d(tag, msg);
            }
        }
    }

    public static synchronized void i(String tag, String msg) {
        if (isDebug) {
            for (ILogger logger : loggers) {
                logger.i(tag, msg);
            }
        }
    }

    public static synchronized void w(String tag, String msg) {
        if (isDebug) {
            for (ILogger logger : loggers) {
                logger.w(tag, msg);
            }
        }
    }

    public static synchronized void e(String tag, String msg) {
        if (isDebug) {
            for (ILogger logger : loggers) {
                logger.e(tag, msg);
            }
        }
    }

    public static void v(String tag, String format, Object... args) {
        v(tag, buildMessage(format, args));
    }

    public static void d(String tag, String format, Object... args) {
        d(tag, buildMessage(format, args));
    }

    public static void i(String tag, String format, Object... args) {
        i(tag, buildMessage(format, args));
    }

    public static void w(String tag, String format, Object... args) {
        w(tag, buildMessage(format, args));
    }

    public static void e(String tag, String format, Object... args) {
        e(tag, buildMessage(format, args));
    }
}
