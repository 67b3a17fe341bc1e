/*
 * Static entry point to the Configurator singleton. init stores the Application under
 * APPLICATION_CONTEXT, and getApplicationContext reads it back, returning null before init has
 * run.
 */
package com.obdera.dlconfig.config;

import android.app.Application;
import android.content.Context;

public final class ConfigManager {

    public static void init(Application application) {
        Configurator.getInstance().getConfigs().put(ConfigKeys.APPLICATION_CONTEXT, application);
    }

    public static Configurator getConfigurator() {
        return Configurator.getInstance();
    }

    /**
     * The cast to T is unchecked. A wrong expected type fails with ClassCastException at the
     * caller's assignment, and a missing key yields null.
     */
    public static <T> T getConfiguration(Object key) {
        return getConfigurator().getConfiguration(key);
    }

    public static Context getApplicationContext() {
        return getConfiguration(ConfigKeys.APPLICATION_CONTEXT);
    }
}
