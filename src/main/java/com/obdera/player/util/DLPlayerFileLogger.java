/*
 * An ILogger that writes only "DL_PLAYER"-tagged messages to a size-capped text file, with each
 * line encrypted. open() creates or opens dlplayer.txt under LogUtil.getLogPath() in append mode,
 * and recreates it once it reaches 10 MB. Every level method funnels into println, which builds a
 * level-marked, date-prefixed line, encrypts it with DESPlus, encodes it as Base64 and adds it to
 * the in-memory batch held in msg. printlnEncryptionMessage writes a batch once it exceeds 1024
 * bytes, and close() writes any remainder before closing the writer. open() has to run before
 * anything reaches the file, because until then writer is null and batches are discarded.
 */
package com.obdera.player.util;

import android.content.Context;
import android.text.TextUtils;

import com.obdera.dlconfig.dlutil.crypto.DESPlus;
import com.obdera.dlconfig.util.log.ILogger;
import com.obdera.dlconfig.util.log.Logger;
import com.obdera.dlconfig.util.utils.Base64Utils;
import com.obdera.dlconfig.util.utils.DateUtil;
import com.obdera.dlconfig.util.utils.FileUtil;

import java.io.File;
import java.io.FileWriter;
import java.util.Date;

public class DLPlayerFileLogger implements ILogger {

    private File file;
    private String logPath;
    private FileWriter writer = null;
    private String msg = "";
    private String packageName;
    private String mPath;
    private DESPlus des = null;
    private static final String TAG = "DLPlayerFileLogger";

    private Context context;
    /**
     * If DESPlus cannot be created, des stays null and println then skips encoding and writing for
     * every message.
     */
    public DLPlayerFileLogger(Context context) {
        this.context = context;
        try {
            des = new DESPlus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 日志文件的最大容量为10M
     */
    private static final long LOG_FILE_MAX_SIZE = 10 * 1024 * 1024;

    /**
     * Returns with writer still null when no log path is available, so nothing is written until a
     * later successful open().
     */
    @Override
    public void open() {
        //无SD卡，不写入
        if (TextUtils.isEmpty(LogUtil.getLogPath())) {
            return;
        }
        try {
            logPath = LogUtil.getLogPath() + "/dlplayer.txt";
            file = new File(logPath);
            if (!file.exists()) {
                file.createNewFile();
            }
            if (file.length() < LOG_FILE_MAX_SIZE) {
                mPath = file.getAbsolutePath();
                // Append mode keeps the lines already in the file across repeated opens.
                writer = new FileWriter(mPath, true);
                System.out.println("已创建并打开日志文件");
            } else {
                FileUtil.delete(logPath);
                // The oversized file has just been deleted, so this second call finds no file,
                // creates an empty one and opens it. For example, a file of exactly 10,485,760
                // bytes fails the size check and is replaced this way.
                open();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null until open() has reached the size check with a file under the cap.
     */
    public String getPath() {
        return mPath;
    }

    /**
     * These values match the android.util.Log priority constants, so callers can pass those
     * constants straight to println.
     */
    private static final int VERBOSE = 2;
    private static final int DEBUG = 3;
    private static final int INFO = 4;
    private static final int WARN = 5;
    private static final int ERROR = 6;
    private static final int ASSERT = 7;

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

    /**
     * The varargs overloads format msg with args through Logger.buildMessage and then take the
     * same path as the plain overloads.
     */
    @Override
    public void v(String tag, String msg, Object... args) {
        println(VERBOSE, tag, Logger.buildMessage(msg, args));
    }

    @Override
    public void w(String tag, String msg, Object... args) {
        println(WARN, tag, Logger.buildMessage(msg, args));
    }

    @Override
    public void d(String tag, String msg, Object... args) {
        println(DEBUG, tag, Logger.buildMessage(msg, args));
    }

    @Override
    public void e(String tag, String msg, Object... args) {
        println(ERROR, tag, Logger.buildMessage(msg, args));
    }

    @Override
    public void i(String tag, String msg, Object... args) {
        println(INFO, tag, Logger.buildMessage(msg, args));
    }

    @Override
    public void println(int priority, String tag, String msg) {
        // Anything not tagged "DL_PLAYER" is ignored, and LogUtil sends every message under that
        // tag. A null tag throws NullPointerException here, because this check runs outside the
        // try block.
        if(!tag.equals("DL_PLAYER")){
            return;
        }
        String message = "";
        switch (priority) {
            case VERBOSE:
                // Each record has the form marker|tag|packageName|msg. Because LogUtil puts the
                // caller's tag into msg, a record reads like "[I]|DL_PLAYER|...|Player|start".
                message = "[V]|" + tag + "|" + packageName + "|" + msg;
                break;
            case DEBUG:
                message = "[D]|" + tag + "|" + packageName + "|" + msg;
                break;
            case INFO:
                message = "[I]|" + tag + "|" + packageName + "|" + msg;
                break;
            case WARN:
                message = "[W]|" + tag + "|" + packageName + "|" + msg;
                break;
            case ERROR:
                message = "[E]|" + tag + "|" + packageName + "|" + msg;
                break;
            case ASSERT:
                message = "[A]|" + tag + "|" + packageName + "|" + msg;
                break;
            // Unknown priorities leave message empty, so only the date stamp gets encrypted.
            default:
        }

        try {
            if (des != null) {
                String dataStr = DateUtil.getString(new Date());
                // The date string is joined straight to the marker, with no separator between
                // them.
                message = dataStr + message;
                byte[] encryptData = des.encrypt(message.getBytes());
                // Base64 '+', '/' and '=' are mapped to '.', '-' and '_'. An encoded line then
                // holds none of those characters, and the newline added below separates records so
                // each one can be decoded on its own.
                String output = Base64Utils.getBASE64(encryptData).replace("+", ".").replace("/", "-")
                        .replace("=", "_");
                this.msg = this.msg + output + "\n";

                // Lines are batched in memory and written only once the batch exceeds 1024 bytes;
                // a smaller batch waits until close().
                if (this.msg.getBytes().length > 1024) {
                    // For example, with encoded lines of about 100 bytes, the eleventh line brings
                    // the batch to about 1100 bytes, so the whole batch is written and msg starts
                    // over.
                    printlnEncryptionMessage(this.msg);
                    this.msg = "";
                }
            }
        } catch (Exception e) {
            // If encryption fails, the current line is never added to the batch.
            e.printStackTrace();
        }
    }

    /**
     * When writer is null, the batch is silently dropped, and the caller still clears msg.
     */
    private void printlnEncryptionMessage(String msg) {
        if (writer != null) {
            try {
                // The size is checked before each batch. At the cap the file is deleted and
                // reopened, and this batch is written to the new file.
                if (file.length() < LOG_FILE_MAX_SIZE) {
                    // The file's on-disk length is what gets compared, and it includes everything
                    // flushed earlier.
                    writer.write(msg);
                    writer.flush();
                } else {
                    writer.close();
                    FileUtil.delete(mPath);
                    open();
                    writer.write(msg);
                    writer.flush();
                }
            } catch (Exception e) {
                Logger.d(TAG, "写文件出现异常");
                e.printStackTrace();
            }
        }
    }

    @Override
    public void close() {
        // Writes the leftover batch even when it is under 1024 bytes, so the last lines still
        // reach the file before the writer closes.
        if (!TextUtils.isEmpty(this.msg)) {
            printlnEncryptionMessage(this.msg);
            this.msg = "";
        }
        if (writer != null) {
            try {
                writer.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
