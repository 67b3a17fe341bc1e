package com.obdera.dlconfig.util.log;

/**
 * 同 com.obdera.framework.log.LogCatLogger，输出到LogCat
 */
public class LogCatLogger extends com.obdera.framework.log.LogCatLogger {
}
