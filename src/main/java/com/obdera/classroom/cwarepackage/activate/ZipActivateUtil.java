/*
 * Activates a downloaded course package by unpacking its zip and re-keying its protected content.
 * unZip finds the Config for the requested id, derives the target directory and hands off to
 * unZipStatus. That method runs a fixed chain: extract, copy images, decrypt the time points,
 * re-encrypt the handout, then re-encrypt the video with a key fetched from the server. It returns
 * the status code of the first step that fails. Only when every step succeeds does it store the
 * access key in ActivatePreference and delete the leftovers. checkHasZip is a separate pre-check
 * that reports whether the import directory holds any .zip file.
 */
package com.obdera.classroom.cwarepackage.activate;

import android.content.Context;
import android.os.Environment;

import com.obdera.classroom.R;
import com.obdera.classroom.cwarepackage.DownloadPreference;
import com.obdera.classroom.cwarepackage.utils.DownloadPaperUtil;
import com.obdera.encode.Encode;
import com.obdera.framework.crypto.AES;
import com.obdera.framework.crypto.DES;
import com.obdera.framework.crypto.MD5;
import com.obdera.framework.log.Logger;
import com.obdera.framework.utils.BaseConfig;
import com.obdera.framework.utils.DateUtil;
import com.obdera.framework.utils.FileUtil;
import com.obdera.framework.utils.MyToast;
import com.obdera.framework.utils.NetUtil;
import com.obdera.framework.utils.PhoneUtil;
import com.obdera.framework.utils.SDCardUtil;
import com.obdera.framework.utils.StringUtil;
import com.obdera.framework.utils.XmlUtil;
import com.obdera.startup.extra.AppPreference;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

/**
 * 还原加密并解压课件包
 */
public class ZipActivateUtil {
    /**
     * Tag passed to every Logger call in this class.
     */
    private static final String TAG = "ZipActivateUtil";

    /**
     * zip课件包整体的解压缩过程
     * 
     * @param context
     * @param zipPath
     *            zip包路径
     * @param cwId
     *            课程ID
     * @param accessKey
     *            解压缩密码
     */
    public static int unZip(Context context, String zipPath, String cwId,
            String accessKey) {
        // Stays 0 and is returned unchanged when the config list is empty or no Config matches
        // cwId, since neither case assigns a status.
        int activateResult = 0;
        // 校验参数的合法性
        if (StringUtil.isEmpty(zipPath)) {
            Logger.e(TAG, "压缩包路径为空!");
            activateResult = ActivateConstants.ACTIVATE_STATUS_UNZIPFAULT_ZIPFILEPATH_NULL;
            return activateResult;
        }
        // A null list means the package could not be read and maps to FILEERROR, which is distinct
        // from an empty list.
        List<Config> configs = ConfigParser.getNewConfigs(zipPath);
        if (null == configs) {
            return ActivateConstants.ACTIVATE_STATUS_FILEERROR;
        }
        int len = configs.size();
        if (len > 0) {
            Logger.i(TAG, "Config数量为" + String.valueOf(len));
            Config config = getConfigByCwID(configs, cwId);
            Logger.i(TAG, "config为" + config);
            if (config != null) {
                // Drops the last two path segments, so "/sdcard/a/b/c.zip" gives path
                // "/sdcard/a/b" and basePath "/sdcard/a". The zipPath needs at least two '/'
                // characters, or lastIndexOf returns -1 and substring throws.
                String path = zipPath.substring(0, zipPath.lastIndexOf("/"));
                String basePath = path.substring(0, path.lastIndexOf("/"));
                activateResult = unZipStatus(context, config, basePath,
                        zipPath, accessKey);
            }
        }
        Logger.i(TAG, "解压课件包的结果为" + activateResult + "——Config数量为"
                + String.valueOf(len));
        return activateResult;
    }

    /**
     * 解压的实质代码
     * 
     * @param context
     * @param config
     * @param basePath
     * @param zipPath
     * @param accessKey
     * @return 结果码
     */
    public static int unZipStatus(Context context, Config config,
            String basePath, String zipPath, String accessKey) {
        int activateResult;
        // Files are unpacked under basePath/<formatted video id>, and the zip is expected to
        // contain a folder named after the Config's cwId holding timepoint.xml and paper.xml.
        String toPath = basePath + File.separator
                + StringUtil.formatVid(config.getVideoId());
        String cwIdDir = toPath + File.separator + config.getCwId();
        // 解压zip包到指定cwId路径下
        FileUtil.createFolder(toPath);
        try {
            // Any exception from extraction, including an entry that resolves outside toPath, ends
            // activation with UNZIPFAULT before anything is decrypted.
            unzipCwarepacakge(toPath, zipPath);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(TAG, "解压异常——路径cwIdDir：" + cwIdDir + ",zip路径：" + zipPath
                    + e.toString());
            activateResult = ActivateConstants.ACTIVATE_STATUS_UNZIPFAULT;
            return activateResult;
        }

        // 挪img
        moveImg(toPath, config.getCwId());

        // 加解密时间点--DES
        try {
            // Reads the encrypted timepoint.xml from the cwId folder, DES-decrypts it with a fixed
            // key, and writes the plain text one level up in toPath. The input is closed in
            // finally even if decryption throws.
            InputStream is = new FileInputStream(new File(cwIdDir,
                    "timepoint.xml"));
            String tempStr;
            try {
                tempStr = DES.decryptWithNo(XmlUtil.parseInputStream(is),
                        "E4HD9h4D");
            } finally {
                is.close();
            }
            FileOutputStream fos = new FileOutputStream(toPath
                    + File.separator + "timepoint.xml");
            try {
                // getBytes uses the platform default charset, so the written file's encoding
                // follows the device default.
                fos.write(tempStr.getBytes());
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(TAG, "加解密时间点异常——路径cwIdDir：" + cwIdDir + ",zip路径：" + zipPath
                    + e.toString());
            activateResult = ActivateConstants.ACTIVATE_STATUS_UNZIPFAULT_TIME;
            return activateResult;
        }
        // 加解密讲义
        try {
            // paper.xml is DES-decrypted with the same fixed key and passed through
            // replaceWithImport with toPath. The result is then AES-encrypted with accessKey, so
            // the stored handout can only be read with that access key.
            InputStream is = new FileInputStream(new File(cwIdDir,
                    "paper.xml"));
            String tempStr;
            try {
                tempStr = AES.encrypt(accessKey, DownloadPaperUtil
                        .replaceWithImport(
                                DES.decryptWithNo(XmlUtil.parseInputStream(is),
                                        "E4HD9h4D"), toPath));
            } finally {
                is.close();
            }

            FileOutputStream fos = new FileOutputStream(toPath
                    + File.separator + "paper.xml");
            try {
                fos.write(tempStr.getBytes());
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(TAG, "加解密讲义异常——路径cwIdDir：" + cwIdDir + ",zip路径：" + zipPath
                    + e.toString());
            activateResult = ActivateConstants.ACTIVATE_STATUS_UNZIPFAULT_PAPER;
            return activateResult;
        }
        // 加解密视频
        if (encryptVideoFile(context, config.getCwId(), toPath, accessKey)) {
            // 保存当前课程ID与使用的解压密码的对应关系到sharedPreference，以便下次用特定密码解压缩
            ActivatePreference
                    .getInstance()
                    .getPreference()
                    .saveString(
                            config.getCwareId()
                                    + StringUtil.formatVid(config.getVideoId()),
                            accessKey);
            // 删除导入之后的残余文件——zip、key和version文件及除img外的子目录
            deleteFilesAfterActivate(zipPath, toPath);
            activateResult = ActivateConstants.ACTIVATE_STATUS_SUCCESS;
            return activateResult;
        }
        Logger.e(TAG, "加解密音视频异常——路径cwIdDir：" + cwIdDir + ",zip路径：" + zipPath);
        activateResult = ActivateConstants.ACTIVATE_STATUS_UNZIPFAULT_MEDIA;
        return activateResult;
    }

    /** 删除活化完成后废弃的文件 */
    private static void deleteFilesAfterActivate(String zipPath, String toPath) {
        // Removes the zip, the video key file and version.xml. It then deletes every subdirectory
        // of toPath except img, which includes the cwId folder holding the original encrypted XML.
        FileUtil.delete(zipPath); // 删除Zip文件
        FileUtil.delete(toPath + File.separator + "videofile.key");
        FileUtil.delete(toPath + File.separator + "version.xml");
        File dir = new File(toPath);
        // Only directories are removed here. Plain files such as the decrypted timepoint.xml, the
        // re-encrypted paper.xml and the video file stay in toPath.
        for (File file : dir.listFiles()) {
            if (file.isDirectory() && !file.getName().equals("img")) {
                FileUtil.delete(file.getAbsolutePath());
            }
        }

    }

    /** 将课件包解压到指定目录 */
    public static void unzipCwarepacakge(String toPath, String newPath)
            throws IOException, FileNotFoundException {
        // Entries are read in order from one stream. For each file entry, read() on the same
        // ZipInputStream yields only that entry's bytes.
        ZipInputStream input = new ZipInputStream(
                new FileInputStream(newPath));
        try {
        ZipEntry entry;
        while ((entry = input.getNextEntry()) != null) {
            String fileName = entry.getName();
            if (entry.isDirectory()) { // 目录
                // Directory entry names end with '/', which is stripped, so "cw1/img/" becomes
                // "cw1/img". mkdir creates only the last level, but file entries create their own
                // parents with mkdirs, so missing intermediate directories do no harm.
                String dirName = fileName.substring(0, fileName.length() - 1);
                File dir = resolveEntryFile(toPath, dirName);
                dir.mkdir();

            } else{ // 文件
                File unzipFile = resolveEntryFile(toPath, fileName);
                unzipFile.getParentFile().mkdirs();
                unzipFile.createNewFile();
                FileOutputStream fos = new FileOutputStream(unzipFile);
                try {

                int c;
                byte[] bytes = new byte[1024];
                // read returns -1 at the end of the current entry, not the whole archive, so this
                // loop copies exactly one entry.
                while ((c = input.read(bytes)) != -1) {
                    fos.write(bytes, 0, c);
                    fos.flush();
                }
                } finally {
                    fos.close();
                }
            } 
        }
        } finally {
            input.close();
        }
    }

    /** 得到zip条目在目标目录下对应的文件，条目须位于目标目录之内 */
    private static File resolveEntryFile(String toPath, String entryName)
            throws IOException {
        // Canonical paths resolve ".." and symbolic links before the check. A target must equal
        // the base or start with the base plus a separator; the separator stops "/x/abc" from
        // passing as inside "/x/ab". An entry "../other" therefore throws IOException, which
        // unZipStatus reports as UNZIPFAULT.
        File base = new File(toPath).getCanonicalFile();
        File target = new File(toPath + File.separator + entryName)
                .getCanonicalFile();
        if (!target.equals(base)
                && !target.getPath().startsWith(
                        base.getPath() + File.separator)) {
            throw new IOException("zip entry outside target directory: "
                    + entryName);
        }
        return target;
    }

    /** 将课程id目录下img文件夹中的图片复制到上一级目录的img文件夹 */
    private static void moveImg(String toPath, String cwId) {
        FileOutputStream fos = null;
        try {
            // Copies rather than moves the files from toPath/cwId/img into toPath/img. The
            // originals disappear later, when deleteFilesAfterActivate removes the cwId folder.
            File dir = new File(toPath + File.separator + cwId);
            File[] files = dir.listFiles();
            for (File file : files) {
                if (file.isDirectory() && file.getName().equals("img")) {

                    File desDir = new File(toPath + File.separator
                            + file.getName());
                    desDir.mkdir();
                    for (File file2 : file.listFiles()) {
                        File unzipFile = new File(desDir + File.separator
                                + file2.getName());
                        unzipFile.createNewFile();
                        // fos is reassigned for each image and closed after it. The outer finally
                        // closes only the stream still open when an exception interrupted the
                        // loop.
                        fos = new FileOutputStream(unzipFile);
                        FileInputStream is = new FileInputStream(file2);
                        try {
                            int c;
                            byte[] bytes = new byte[1024];
                            while ((c = is.read(bytes)) != -1) {
                                fos.write(bytes, 0, c);
                                fos.flush();
                            }
                        } finally {
                            is.close();
                        }
                        fos.close();
                    }
                }

            }
        } catch (Exception e) {
            // Errors are logged and swallowed, so a failed image copy never changes the activation
            // result.
            Logger.e(TAG, "移动img文件夹异常" + e.toString());
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 找到与cwID对应的Config对象
     * 
     * @param configs
     * @param cwId
     */
    private static Config getConfigByCwID(List<Config> configs, String cwId) {
        // Returns the first Config whose trimmed cwId equals the trimmed argument. It returns null
        // when the list is null, cwId fails isNotNull, or nothing matches.
        Config config = null;
        if (null == configs) {
            return null;
        }
        if (StringUtil.isNotNull(cwId)
                && StringUtil.isNotNull(cwId)) {
            int len = configs.size();
            for (int i = 0; i < len; i++) {
                Config c = configs.get(i);
                if (cwId.trim().equals(c.getCwId().trim())) {
                    config = c;
                    break;
                }
            }
        }
        return config;
    }

    /**
     * 从服务器获取课件key，并用特定密码重新加密视频文件
     * 
     * @param cwId
     * 
     * @return 是否成功
     */

    private static boolean encryptVideoFile(Context context, String cwId, String toPath, String accessKey) {
        // The server request is skipped entirely and the media step fails when either argument is
        // empty.
        if (StringUtil.isEmpty(cwId) || StringUtil.isEmpty(toPath)) {
            Logger.e(TAG, "cwId或videoDir为空:cwId=" + cwId + "videoDir=" + toPath);
            return false;
        }
        boolean success = false;
        String str = "";
        // The request URL is the "courseapi" property followed by the "GET_KEY_URL" property.
        String serverDir = BaseConfig.getInstance().getConfig()
                .getProperty("courseapi");
        String baseUrl = BaseConfig.getInstance().getConfig()
                .getProperty("GET_KEY_URL");
        String url = serverDir + baseUrl;
        String pointTime = DateUtil.getString(new Date());
        String version = PhoneUtil.getVerName(context);
        // The MD5 input concatenates cwId, "1", app version, timestamp, stored token and the
        // PERSONAL_KEY3 property. The same pointTime, version and "1" are also sent as the time,
        // version and platformSource parameters.
        String pkey = MD5.getMD5(cwId + "1"
                + version + pointTime + AppPreference.getInstance().readToken()
                + BaseConfig.getInstance().getConfig()
                        .getProperty("PERSONAL_KEY3"));
        Map<String, String> params = new HashMap<String, String>();
        params.put("time", pointTime);
        params.put("cwID", cwId);
        params.put("pkey", pkey);
        params.put("ltime", AppPreference.getInstance().readLongTime());
        params.put("version", version);
        params.put("platformSource", "1");
        // A fresh random long is added to every request, so no two request URLs are identical.
        params.put("random", String.valueOf((new Random()).nextLong()));
        // 得到完整url
        url = StringUtil.getRequestUrl(url, params);
        Logger.i(TAG, "获取加密key的url=" + url);
        String key = "";
        try {
            InputStream is;
            URL m = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) m
                    .openConnection();
            connection.addRequestProperty("authorization", PhoneUtil.getAuthorization());
            // Connect and read each time out after 10 seconds. A timeout throws, is caught below
            // and returns false.
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(10 * 1000);
            is = connection.getInputStream();
            if (is == null) {
                Logger.e(TAG, "is为空");
                return false;
            }
            str = XmlUtil.parseInputStream(is);
            is.close();
            JSONObject obj = new JSONObject(str);

            // 获取当前的code
            int code = obj.optInt("code");
            // optInt returns 0 when "code" is absent, so a missing code is rejected just like any
            // value other than 1.
            if (code != 1) {
                Logger.e(TAG, "code不为1");
                return false;
            }
            // optString yields an empty string when "cwareKey" is missing, which leads to the
            // "key为空" branch below.
            key = obj.optString("cwareKey");

        } catch (Exception e) {
            Logger.e(TAG, "获取解密key失败" + e.toString());
            e.printStackTrace();
            return false;
        }
        if (StringUtil.isNotNull(key)) {
            Logger.i(TAG, "cwId=" + cwId);
            // 课件包加密
            if (DownloadPreference.getInstance().readDownloadIsNew()) {
                int result = Encode.reEncodefile4zip(toPath + "/"
                        + "videofile.mp4", toPath + "/"
                        + "videofile.key", key, accessKey);
                success = result == 0;
            } else
                success = AES.encryptFileWithImport(new File(toPath,
                        "videofile.key"), new File(toPath,
                        "videofile.dat"), key, accessKey);
        } else {
            Logger.e(TAG, "key为空");
            return false;
        }
        return success;
    }

    /* 检查导入路径下可能的已下载zip */
    public static boolean checkHasZip(Context context, Boolean showMsg) {
        // 判断网络情况
        if (!NetUtil.detectAvailable(context)) {
            // showMsg gates the network and import-path messages, but the SD-card message below is
            // shown regardless.
            if (showMsg) {
                MyToast.showAtCenter(context, (R.string.no_internet));
            }
            return false;
        }
        // 判断SD卡
        if (!SDCardUtil.detectEXTSDMounted()) {
            MyToast.showLong(context,
                    R.string.global_please_insert_sdcard);
            return false;
        }

        String impathSub = BaseConfig.getInstance().getConfig()
                .getProperty("zippath");
        // The default import directory is external storage plus the "zippath" property, and a path
        // saved in ActivatePreference takes precedence.
        String defImpath = Environment.getExternalStorageDirectory().getPath()
                + File.separator + impathSub;
        String imPath = ActivatePreference.getInstance().readImportPath(
                defImpath);
        if (!StringUtil.isNotNull(imPath)) {
            if (showMsg)
                MyToast.showAtCenter(context, imPath + "导入路径错误");
            Logger.i(TAG, "导入路径为空");
            return false;
        }
        File dir = new File(imPath);
        if (dir.exists()) {

            // Only the .zip extension is checked. One matching file is enough to return true, and
            // the archive contents are not examined.
            File[] files = dir.listFiles(FileUtil.getFileExtensionFilter(".zip"));
            if (files.length > 0)
                return true;
            else {
                if (showMsg)
                    MyToast.showAtCenter(context, imPath + "下没有课件包");
            }
        } else if (showMsg)
           MyToast.showAtCenter(context, imPath + "导入路径不存在");
        return false;
    }

}
