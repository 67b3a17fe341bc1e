/*
 * Appends log lines to a file named after the app package at the root of external storage, each
 * line DES-encrypted and Base64-encoded. open() creates the file and an appending FileWriter.
 * Every ILogger level method funnels into println(level, tag, msg), which builds
 * "[L]|tag|package|msg", prefixes the date, encrypts and encodes the text, and appends it to an
 * in-memory buffer. The buffer goes to the file once it exceeds 1024 bytes, and close() writes the
 * remainder. When the file reaches 1 MiB it is deleted and reopened, dropping the older entries.
 */
package com.obdera.framework.log;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;

import com.obdera.framework.crypto.Base64Utils;
import com.obdera.framework.crypto.DESPlus;
import com.obdera.framework.utils.AppUtil;
import com.obdera.framework.utils.DateUtil;
import com.obdera.framework.utils.FileUtil;
import com.obdera.framework.utils.OSVersionUtils;
import com.obdera.framework.utils.SDCardUtil;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 文件日志的写入类，日志内容加密后写入文件
 */
public class FileNewLogger implements ILogger {
    /**
     * Stays null until open() succeeds, and each write path checks it, so logging before open()
     * writes nothing.
     */
    private FileWriter writer = null;

    // 打印的完整路径
    private String mPath;

    private File file;

    private String logPath;

    private String packageName;

    /**
     * 1024 * 1024 = 1,048,576 bytes; the file is deleted and recreated at or above this size.
     */
    private static final long LOG_FILE_MAX_SIZE = 1024 * 1024L;
    /**
     * Used only by the unencrypted println(String) path; encrypted lines take their date from
     * DateUtil instead.
     */
    private static final SimpleDateFormat TIMESTAMP_FMT = new SimpleDateFormat("[yyyy-MM-dd HH:mm:ss] ");

    /**
     * These level values match android.util.Log, from VERBOSE = 2 up to ASSERT = 7.
     */
    public static final int VERBOSE = 2;

    public static final int DEBUG = 3;

    public static final int INFO = 4;

    public static final int WARN = 5;

    public static final int ERROR = 6;

    public static final int ASSERT = 7;

    // 缓存待写入文件的加密内容
    private String msg = new String();

    private Context context;

    private Calendar calendar;

    /**
     * If DESPlus construction throws, des stays null, and println(int, ...) then drops every
     * message.
     */
    public FileNewLogger(Context context) {
        this.context = context;
        calendar = Calendar.getInstance();
        try {
            des = new DESPlus();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    // 判断系统是否是2.2及以上

    @Override
    public void open() {
        // Requires API 8 or higher and available external storage; otherwise writer stays null and
        // all logging becomes a no-op.
        if (OSVersionUtils.hasFroyo() && SDCardUtil.detectAvailable()) {
            String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath();
            PackageInfo packageInfo = AppUtil.getPackageInfo(context);
            // Also embedded in every log line, so lines logged before open() show null here.
            packageName = packageInfo.packageName;
            // 判断sdcard读写权限
            if (SDCardUtil.detectStorage(baseDir)) {
                try {
                    // The result is <external storage>/<package>.txt, the same path on every open.
                    logPath = baseDir + File.separator + packageName;
                    // 获得日志保存的全称,用包名来命名文件
                    logPath = logPath + ".txt";
                    // 文件不存在时创建该文件
                    file = new File(logPath);
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    // 如果文件的大小小于日志的最大值时，写日志 大于的情况，先删除文件再添加报错信息
                    if (file.length() < LOG_FILE_MAX_SIZE) {
                        mPath = file.getAbsolutePath();
                        // Append mode keeps entries from earlier runs until the size limit is hit.
                        writer = new FileWriter(mPath, true);
                        System.out.println("已创建并打开日志文件");
                    } else {
                        // 如果文件的大小大于规定的值以后，删除文件，重新创建文件
                        FileUtil.delete(logPath);
                        // 再次打开该方法，重新创建文件
                        open();

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    private String getCurrentTimeString() {
        Date currentTime = new Date();
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(currentTime);

    }

    /**
     * Null until open() has found a file under the size limit.
     */
    public String getPath() {
        return mPath;
    }

    // ======================
    // Traditional log functions
    // ======================
    @Override
    public void d(String tag, String msg) {
        println(DEBUG, tag, msg);
    }

    @Override
    public void e(String tag, String msg) {
        println(ERROR, tag, msg);
    }

    @Override
    public void i(String tag, String msg) {
        println(INFO, tag, msg);
    }

    @Override
    public void v(String tag, String msg) {
        println(VERBOSE, tag, msg);
    }

    @Override
    public void w(String tag, String msg) {
        println(WARN, tag, msg);
    }

    // ======================
    // format string log
    // ======================
    @Override
    public void v(String tag, String format, Object... args) {
        println(VERBOSE, tag, Logger.buildMessage(format, args));
    }

    @Override
    public void w(String tag, String format, Object... args) {
        println(WARN, tag, Logger.buildMessage(format, args));
    }

    @Override
    public void d(String tag, String format, Object... args) {
        println(DEBUG, tag, Logger.buildMessage(format, args));
    }

    @Override
    public void e(String tag, String format, Object... args) {
        println(ERROR, tag, Logger.buildMessage(format, args));
    }

    @Override
    public void i(String tag, String format, Object... args) {
        println(INFO, tag, Logger.buildMessage(format, args));
    }

    // ====================
    // 输出文件的内容
    // ======================

    @Override
    public void println(int level, String tag, String msg) {
        // For a level outside 2 to 7 this stays empty, so the encrypted line holds only the date
        // prefix.
        String filterLevel = "";

        switch (level) {
        case VERBOSE:
            filterLevel = "[V]|" + tag + "|" + packageName + "|" + msg;
            break;
        case DEBUG:
            filterLevel = "[D]|" + tag + "|" + packageName + "|" + msg;
            break;
        case INFO:
            filterLevel = "[I]|" + tag + "|" + packageName + "|" + msg;
            break;
        case WARN:
            filterLevel = "[W]|" + tag + "|" + packageName + "|" + msg;
            break;
        case ERROR:
            filterLevel = "[E]|" + tag + "|" + packageName + "|" + msg;
            break;
        case ASSERT:
            filterLevel = "[A]|" + tag + "|" + packageName + "|" + msg;
            break;
        default:
            break;
        }
        try {
            if (null != des) {
                filterLevel = DateUtil.getString(new Date()) + filterLevel;
                // Uses the platform default charset.
                byte[] b = filterLevel.getBytes();
                StringBuilder sb = new StringBuilder(Base64Utils.getBASE64(des.encrypt(b)));
                String base64Str = sb.toString();
                // Replaces the Base64 characters +, / and = so each line avoids them. For example,
                // "ab+/=" becomes "ab.-_", and a reader must reverse this mapping before decoding.
                base64Str = base64Str.replace("+", ".");
                base64Str = base64Str.replace("/", "-");
                base64Str = base64Str.replace("=", "_");
                this.msg = this.msg + base64Str + "\n";
                // Counts the whole buffer, newlines included. With 100-character lines (101 bytes
                // each), ten lines total 1010 bytes, and the eleventh brings it to 1111 and
                // triggers the write.
                if ((this.msg.getBytes().length) > 1024) {
                	printlnEncryptionMessage(this.msg);
                	this.msg = "";
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes plain, unencrypted text immediately with a timestamp and no added newline, bypassing
     * the buffer.
     */
    public void println(String msg) {
        if (null != writer) {
            try {
                // The size is checked before writing, so the last write can take the file past the
                // limit.
                if (file.length() < LOG_FILE_MAX_SIZE) {
                    writer.write(TIMESTAMP_FMT.format(new Date()));
                    writer.write(msg);
                    writer.flush();
                } else {
                    // Closes, deletes and recreates the file, then writes to the writer that
                    // open() assigned.
                    writer.close();
                    FileUtil.delete(logPath);
                    open();
                    writer.write(TIMESTAMP_FMT.format(new Date()));
                    writer.write(msg);
                    writer.flush();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private DESPlus des = null;
    /**
     * Writes the buffered text as-is with no timestamp, since each encrypted line already carries
     * its own date.
     */
    public void printlnEncryptionMessage(String msg) {
        if (null != writer) {
            try {
                if (file.length() < LOG_FILE_MAX_SIZE) {
                    writer.write(msg);
                    writer.flush();
                } else {
                    writer.close();
                    FileUtil.delete(logPath);
                    open();
                    writer.write(msg);
                    writer.flush();
                }
            } catch (Exception e) {
            	Logger.d("FileLogger", "写文件出现异常");
                e.printStackTrace();
            }
        }
    }

    @Override
    public void close() {
        if (null != writer) {
            // 关闭文件
            try {
                // Flushes buffered lines that never reached the 1024-byte threshold; without
                // close() they are never written.
                if (this.msg.length() > 0) {
                    printlnEncryptionMessage(this.msg);
                    this.msg = "";
                }
                writer.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
