/*
 * Answers whether a package is installed by gathering every installed package name and checking
 * whether the given name is among them.
 */
package com.obdera.framework.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class ApkUtil
{
    /*
     * 判断是否安装了软件
     * @param appPackage 软件包名
     */
    public static boolean isApkInstalled(Context context, String appPackage)
    {
        PackageManager pm = context.getPackageManager();
        // 获取所有已安装程序的包信息
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        // If the package manager returns no list, pName stays empty and the check returns false.
        if (pinfo != null)
        {
            for (int i = 0; i < pinfo.size(); i++)
            {
                pName.add(pinfo.get(i).packageName);
            }
        }
        // 判断pName中是否有目标程序的包名，有true，没有false
        return pName.contains(appPackage);
    }
}
