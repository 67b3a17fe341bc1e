/*
 * Static helpers for package-level work on Android. They check whether a package is installed,
 * open a package's launcher activity, restart this app when none of its tasks are showing, and
 * read the RSA modulus of this app's signing certificate. isRunning and launch(Context) work
 * together: the app is started through its own launch intent only when no running task is fully
 * owned by this package.
 */
package com.obdera.dlconfig.util.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.obdera.dlconfig.util.log.Logger;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

/**
 * 介绍： Apk相关的一些操作工具类
 */
public class ApkUtil {

    private static final String TAG = ClassUtil.getClassTag(ApkUtil.class);

    /**
     * 判断APP是否已安装
     *
     * @param context 初始上下文
     * @param apkName 应用包名
     */
    public static boolean isApkInstalled(Context context, String apkName) {
        // Collects the package name of every installed package and then tests membership, so an
        // exact, case-sensitive package-name match is required.
        PackageManager manager = context.getPackageManager();
        List<PackageInfo> packages = manager.getInstalledPackages(0);
        List<String> paclist = new ArrayList<String>();
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                PackageInfo packageInfo = packages.get(i);
                String pname = packageInfo.packageName;
                paclist.add(pname);
            }
        }
        return paclist.contains(apkName);

    }

    /**
     * 启动应用
     *
     * @param context 启动应用的init上下文
     * @param pakName 启动应用的包名
     */
    public static void launch(Context context, String pakName) {
        if (null == context || TextUtils.isEmpty(pakName)) {
            return;
        }
        PackageManager manager = context.getPackageManager();
        Intent intent = new Intent();
        // getLaunchIntentForPackage returns null for a package with no launcher activity, and in
        // that case nothing is started.
        intent = manager.getLaunchIntentForPackage(pakName);
        if (intent != null) {
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // FLAG_ACTIVITY_NEW_TASK is needed because the start goes through the application
            // context rather than an activity. RESET_TASK_IF_NEEDED brings an existing task back
            // to its root state.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.getApplicationContext().startActivity(intent);
        }
    }

    /**
     * 本应用未运行时启动本应用
     *
     * @param context 上下文
     */
    public static void launch(Context context) {
        if (null == context) {
            return;
        }
        // When any running task has this package as both its top and base activity, the app counts
        // as already running and no launch happens.
        final boolean isRunning = isRunning(context);
        if (!isRunning) {
            String pakName = context.getPackageName();
            launch(context, pakName);
        }
    }

    /**
     * 判断是否启动
     *
     * @param context 上下文
     * @return 是否
     */
    public static boolean isRunning(Context context) {
        String pakName = context.getPackageName();
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Scans up to 100 recent tasks. A task counts only when both its top activity and its base
        // activity belong to this package, so a task that merely hosts one of this app's
        // activities does not match.
        List<ActivityManager.RunningTaskInfo> taskInfos = activityManager
                .getRunningTasks(100);
        for (int i = 0; i < taskInfos.size(); i++) {
            if ((taskInfos.get(i)).topActivity.getPackageName().equals(pakName)
                    && (taskInfos.get(i)).baseActivity.getPackageName().equals(
                    pakName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 签名sign
     *
     * @param context 上下文
     * @return String 签名
     */
    public static String getAppSign(Context context) {
        if (context == null) {
            return "";
        }
        try {
            String pkgName = context.getPackageName();
            PackageInfo pis = context.getPackageManager().getPackageInfo(
                    pkgName, PackageManager.GET_SIGNATURES);
            // Only the first signature is used; its bytes are parsed as an X.509 certificate to
            // reach the public key.
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) certFactory
                    .generateCertificate(new ByteArrayInputStream(pis.signatures[0]
                            .toByteArray()));
            String pubKey = cert.getPublicKey().toString();
            // The key's toString text is flattened: newlines become commas and spaces are removed.
            // The value is then taken from 8 characters after "modulus" (the word plus one
            // separator) up to ",public". If ",public" is absent, indexOf gives -1, substring
            // throws, and the catch returns "".
            pubKey = pubKey.replace("\n", ",");
            pubKey = pubKey.replace(" ", "");
            int start = pubKey.indexOf("modulus");
            start = start + 8;
            int end = pubKey.indexOf(",public");
            String sign = pubKey.substring(start, end);
            Logger.i("sign:", sign);
            return sign;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("sign:", e.toString());
            return "";
        }
    }

    /**
     * 结束进程
     */
    public static void killProcess() {
        int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
        Logger.i(TAG, "已关闭APP");
    }
}
