/*
 * ILogger that writes each message straight to Android's Log at the matching level. open and close
 * have nothing to set up or release. The format-and-arguments variants build the text with
 * Logger.buildMessage and then take the same path as plain messages.
 */
package com.obdera.framework.log;

import android.util.Log;

/**
 * 把日志输出到LogCat控制台
 */
public class LogCatLogger implements ILogger {

    @Override
    public void open() {
    }

    @Override
    public void v(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.v(tag, String.valueOf(msg));
    }

    @Override
    public void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    @Override
    public void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    @Override
    public void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    @Override
    public void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    @Override
    public void println(int level, String tag, String msg) {
        // level takes Log's priority constants, such as Log.DEBUG.
        Log.println(level, tag, String.valueOf(msg));
    }

    @Override
    public void v(String tag, String format, Object... args) {
        v(tag, Logger.buildMessage(format, args));
    }

    @Override
    public void d(String tag, String format, Object... args) {
        d(tag, Logger.buildMessage(format, args));
    }

    @Override
    public void i(String tag, String format, Object... args) {
        i(tag, Logger.buildMessage(format, args));
    }

    @Override
    public void w(String tag, String format, Object... args) {
        w(tag, Logger.buildMessage(format, args));
    }

    @Override
    public void e(String tag, String format, Object... args) {
        e(tag, Logger.buildMessage(format, args));
    }

    @Override
    public void close() {
    }
}
