/*
 * Shared network defaults: a retry count, a timeout value and the loading message text.
 */
package com.obdera.dlconfig.config.httpconfig;

public interface HttpNetConfig {

    int RETRY_TIMES =1;
    int TIME_OUT = 30;
    String LOAD_TEXT = "正在加载...";

}
