/*
 * Writes an app's log records to a text file named after its package in the root of external
 * storage, and keeps that file under 1 MiB by deleting and re-creating it. open() must run first:
 * it checks the SDK level, that the SD card is present and that it has free space, then opens the
 * file in append mode. The level methods format a record and pass it to println(int, String,
 * String). That method encrypts each record with DES, Base64-encodes it as one line and holds it
 * in a shared buffer until the buffer passes 1024 bytes. close() writes whatever is still
 * buffered.
 */
package com.obdera.dlconfig.util.log;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.obdera.dlconfig.dlutil.crypto.DESPlus;
import com.obdera.dlconfig.util.utils.Base64Utils;
import com.obdera.dlconfig.util.utils.DateUtil;
import com.obdera.dlconfig.util.utils.FileUtil;
import com.obdera.dlconfig.util.utils.PackageUtil;
import com.obdera.dlconfig.util.utils.SDCardUtil;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FileNewLogger implements ILogger {
    /**
     * The priority values match android.util.Log's constants; println maps each one to a
     * one-letter marker such as "[W]".
     */
    public static final int ASSERT = 7;
    public static final int DEBUG = 3;
    public static final int ERROR = 6;
    public static final int INFO = 4;
    // 1M
    private static final long LOG_FILE_MAX_SIZE =  1024 * 1024;
    public static final int VERBOSE = 2;
    public static final int WARN = 5;
    /**
     * Used only by println(String); it gives a bracketed timestamp followed by a space.
     */
    private static final SimpleDateFormat TIMESTAMP_FMT = new SimpleDateFormat(
            "[yyyy-MM-dd HH:mm:ss] ");
    /**
     * file, logPath and mPath are set by open(); mPath stays null unless the writer was actually
     * opened.
     */
    private File file;
    private Calendar calendar;
    private String logPath;
    private String mPath;
    /**
     * Null until open() succeeds, and every write method does nothing while it is null.
     */
    private FileWriter writer = null;
    private Context context;
    private String packageName;
    /**
     * Holds encrypted lines that are not yet written; the println parameter of the same name hides
     * it, hence the "this.msg" uses.
     */
    private String msg = new String();
    /**
     * Stays null if the DESPlus constructor throws, and then println(int, ...) records nothing at
     * all.
     */
    private DESPlus des = null;

    public FileNewLogger(Context context) {
        this.context = context;
        calendar = Calendar.getInstance();
        try {
            des = new DESPlus();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 打开日志文件
     *
     */
    @Override
    public void open() {
        // Android 2.2 以下版本不记录日志
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            return;
        }
        // 判断是否存在SD卡
        if (!SDCardUtil.detectAvailable()) {
            return;
        }

        String rootPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath();

        packageName = PackageUtil.getPackageInfo(context).packageName;
        // 此参数为在外部存储器中所存放的最小的剩余空间量
        int storage = 50;

        // 判断SD卡上空间小于storage的则不记录日志
        if (!SDCardUtil.detectStorage(rootPath, storage)) {
            return;
        }
        try {
            // For package "a.b" the file becomes "<external root>/a.b.txt"; the same path is built
            // again wherever the file is deleted.
            logPath = rootPath + File.separator + packageName;
            file = new File(logPath + ".txt");
            if (!file.exists()) {
                // 没有文件则创建文件
                file.createNewFile();
            }

            // At or above 1,048,576 bytes the file is deleted and open() runs again; that call
            // finds no file, creates an empty one and takes this branch.
            if (file.length() < LOG_FILE_MAX_SIZE) {
                mPath = file.getAbsolutePath();
                // Append mode keeps earlier records when the app opens the log again.
                writer = new FileWriter(mPath, true);
                System.out.println("已创建并打开日志文件");
            } else {
                //大于文件大小则删除
                FileUtil.delete(logPath+".txt");
                //再重新创建文件
                open();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private String getCurrentTimeString() {
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString = formatter.format(currentTime);
        return (dateString);
    }


    public String getPath() {
        return mPath;
    }


    @Override
    public void d(String tag, String message) {
        println(DEBUG, tag, message);
    }

    @Override
    public void e(String tag, String message) {
        println(ERROR, tag, message);
    }

    @Override
    public void i(String tag, String message) {
        println(INFO, tag, message);
    }

    @Override
    public void v(String tag, String message) {
        println(VERBOSE, tag, message);
    }

    @Override
    public void w(String tag, String message) {
        println(WARN, tag, message);
    }

    @Override
    public void v(String tag, String message, Object... args) {
        println(VERBOSE, tag, Logger.buildMessage(message, args));
    }

    @Override
    public void w(String tag, String message, Object... args) {
        println(WARN, tag, Logger.buildMessage(message, args));
    }

    @Override
    public void d(String tag, String message, Object... args) {
        println(DEBUG, tag, Logger.buildMessage(message, args));
    }

    @Override
    public void e(String tag, String message, Object... args) {
        println(ERROR, tag, Logger.buildMessage(message, args));
    }

    @Override
    public void i(String tag, String message, Object... args) {
        println(INFO, tag, Logger.buildMessage(message, args));
    }


    /**
     * 写入日志
     * @param priority
     * @param tag
     * @param msg
     */

    @Override
    public void println(int priority, String tag, String msg) {
        // A priority outside 2..7 leaves this empty, so the record holds only the timestamp.
        String priorityStr = "";
        switch (priority) {
            case VERBOSE:
                priorityStr = "[V]|" + tag + "|" + packageName + "|" + msg;
                break;
            case DEBUG:
                priorityStr = "[D]|" + tag + "|" + packageName + "|" + msg;
                break;
            case INFO:
                priorityStr = "[I]|" + tag + "|" + packageName + "|" + msg;
                break;
            case WARN:
                priorityStr = "[W]|" + tag + "|" + packageName + "|" + msg;
                break;
            case ERROR:
                priorityStr = "[E]|" + tag + "|" + packageName + "|" + msg;
                break;
            case ASSERT:
                priorityStr = "[A]|" + tag + "|" + packageName + "|" + msg;
                break;
        }

        try {
            if (des != null) {
                // The plain record is the DateUtil timestamp followed by
                // "[X]|tag|package|message", and the whole string is encrypted.
                byte[] b = des.encrypt((DateUtil.getString(new Date()) + priorityStr).getBytes());
                // These swaps remove the '+', '/' and '=' characters, so the only line break in
                // each stored line is the "\n" added next.
                String str = Base64Utils.getBASE64(b).replace("+", ".").replace("/", "-").replace("=", "_");
                this.msg = this.msg + str + "\n";
                //写入日志 利用buffer写入日志
                if (this.msg.getBytes().length > 1024) {
                    // The check uses byte length, for example with 200-character lines plus a
                    // newline: after five lines the buffer holds 1005 bytes and is kept, and the
                    // sixth brings it to 1206 and triggers a write.
                    printlnEncryptionMessage(this.msg);
                    // The buffer is cleared even when the writer is null and nothing was written.
                    this.msg = "";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 写一行文件
     *
     */
    public void println(String str) {
        if (writer != null) {
            try {
                // Size is checked before writing, so the file can exceed the limit by one write
                // before it rotates.
                if (file.length() < LOG_FILE_MAX_SIZE) {
                    // "[yyyy-MM-dd HH:mm:ss] "
                    writer.write(TIMESTAMP_FMT.format(new Date()));
                    // No newline is appended, so the caller must include one.
                    writer.write(str);
                    writer.flush();
                } else {
                    // The writer is closed and nulled before the delete, so that open() can
                    // replace it; if open() fails, the line is dropped.
                    writer.close();
                    writer = null;
                    //大于文件大小则删除
                    FileUtil.delete(logPath+".txt");
                    //再重新创建文件
                    open();
                    if (writer != null) {
                        writer.write(TIMESTAMP_FMT.format(new Date()));
                        writer.write(str);
                        writer.flush();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 写一段加密文件
     *
     */
    public void printlnEncryptionMessage(String str) {
        if (writer != null) {
            try {
                // This uses the same rotation rule as println(String) but adds no timestamp,
                // because each encrypted line already carries one.
                if (file.length() < LOG_FILE_MAX_SIZE) {
                    writer.write(str);
                    writer.flush();
                } else {
                    writer.close();
                    writer = null;
                    //大于文件大小则删除
                    FileUtil.delete(logPath+".txt");
                    //再重新创建文件
                    open();
                    if (writer != null) {
                        writer.write(str);
                        writer.flush();
                    }
                }
            } catch (Exception e) {
                Logger.d("FileLogger", "写文件出现异常");
                e.printStackTrace();
            }
        }
    }

    /**
     * 关闭文件，释放资源
     */
    @Override
    public void close() {
        if (writer != null) {
            try {
                // Writes lines held below the 1024-byte threshold so they are kept; this write
                // skips the size check.
                if (this.msg.length() > 0) {
                    writer.write(this.msg);
                    writer.flush();
                    this.msg = "";
                }
                // writer is not set to null, so writes after close() raise exceptions that are
                // caught and printed.
                writer.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
