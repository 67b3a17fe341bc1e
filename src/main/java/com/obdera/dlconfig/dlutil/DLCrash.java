/*
 * Installs itself as the process-wide handler for uncaught exceptions, shows a short toast,
 * appends the stack trace to a file on external storage, and then kills the process. init must run
 * first to store a Context and the previous default handler. After that, uncaughtException calls
 * handleException, which starts the toast thread and writes the log before the process ends.
 */
package com.obdera.dlconfig.dlutil;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.widget.Toast;

import com.obdera.dlconfig.util.log.Logger;
import com.obdera.dlconfig.util.utils.ApkUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 类描述：全局异常处理，可以直接在Application中初始化
 */
public class DLCrash implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "DLCrash";
    /**
     * Must be set by init before any crash is handled, because both the toast and the log file
     * name read it.
     */
    private Context context;
    private static DLCrash INSTANCE;
    /**
     * The handler that was installed before init, kept so control can be handed back to it.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        Logger.e(TAG, "捕获全局异常");
            // When handleException reports the throwable as handled, or no earlier handler exists,
            // the else branch waits three seconds so the toast can appear, then kills the process.
            if (!handleException(e) && defaultHandler != null) { // 如果自定义的没有处理则让系统默认的异常处理器来处理
                defaultHandler.uncaughtException(thread, e);
            } else { // 等待提示显示后结束进程
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e1) {
                }
                ApkUtil.killProcess();
            }
    }


    /**
     * Creates the single instance on the first call and returns that same instance afterwards.
     */
    public static DLCrash getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new DLCrash();
        }
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
        // The old handler must be captured before it is replaced; swapping these two lines would
        // store this instance as its own fallback.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler(); // 获的系统默认的UncaughtException处理器
        Thread.setDefaultUncaughtExceptionHandler(this); // 设置该CrashHandler为程序的默认处理器
    }


    private boolean handleException(final Throwable e) {

            if (e == null) {
                return true;
            }
            // Showing a Toast needs a thread with a Looper. A fresh thread prepares one and runs
            // Looper.loop(), so the message can be shown while the crashing thread sleeps.
            new Thread() {
                @Override
                public void run() {
                    Looper.prepare();
                    Toast.makeText(context, "捕获全局异常，程序即将关闭！", Toast.LENGTH_SHORT).show();
                    Looper.loop();
                }
            }.start();
            // 记录崩溃日志
            saveCrash(e);
        return true;
    }

    private String getExceptionMessage(Throwable e) {
        String msg = "";
        StringWriter stringWriter = new StringWriter();
        PrintWriter writer = new PrintWriter(stringWriter);
        // Prints the throwable and then each cause in turn into one string. printStackTrace
        // already includes causes, so each cause appears more than once.
        e.printStackTrace(writer);
        Throwable cause = e.getCause();
        while (cause != null) {
            cause.printStackTrace(writer);
            cause = cause.getCause();
        }
        writer.close();
        msg = stringWriter.toString();
        return msg;
    }

    private void saveCrash(Throwable e) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        e.printStackTrace(printWriter);
        Throwable cause = e.getCause();

        // Walks the cause chain until getCause() returns null, appending each trace to the same
        // writer.
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        String result = writer.toString();
        printWriter.close();
        Logger.e(TAG, "程序崩溃，日志=" + result);
        // 写入UploadLog.uploadErrorLogFile上传的错误日志文件
        try (FileWriter out = new FileWriter(new File(Environment.getExternalStorageDirectory(), context.getPackageName() + ".errorLog.txt"), true)) {
            out.write(result);
        } catch (IOException ioe) {
            Logger.e(TAG, ioe.toString());
        }

    }

}
