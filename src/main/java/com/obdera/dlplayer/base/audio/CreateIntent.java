/*
 * Resolves an implicit service Intent to one installed Service through PackageManager and returns
 * a copy of that Intent bound to the matched component, or null when nothing matches.
 */
package com.obdera.dlplayer.base.audio;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

public class CreateIntent {

    /**
     * 该函数构造一个显式启动Intent
     *
     * @param context        上下文对象
     * @param implicitIntent 隐式Intent
     * @return 返回 显式Intent，找不到对应Service时返回null
     */
    public static Intent createExplicitFromImplicitIntent(Context context, Intent implicitIntent) {
        PackageManager pm = context.getPackageManager();
        // 通过 PackageManager 查询符合 implicitIntent 的 Service信息
        ResolveInfo serviceInfo = null;
        // Flags 0 adds no extra query options; resolveService gives back the single best match, or
        // null when no service filter accepts the Intent.
        serviceInfo = pm.resolveService(implicitIntent, 0);

        if (serviceInfo == null) {
            return null;
        }

        String packageName = serviceInfo.serviceInfo.packageName;
        String className = serviceInfo.serviceInfo.name;

        // 匹配对应Service信息組建显式Intent
        ComponentName component = new ComponentName(packageName, className);

        // The copy constructor keeps the action, data and extras of the implicit Intent, which
        // itself is left unchanged.
        Intent explicitIntent = new Intent(implicitIntent);
        explicitIntent.setComponent(component);
        return explicitIntent;
    }

}
