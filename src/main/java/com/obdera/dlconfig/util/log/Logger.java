package com.obdera.dlconfig.util.log;

/**
 * 与 com.obdera.framework.log.Logger 为同一个日志入口（静态成员继承自它），
 * 从这里添加的ILogger与framework中添加的输出到同一组日志。
 */
public class Logger extends com.obdera.framework.log.Logger {
}
