/*
 * Holds one mutable static field, null until some code assigns it.
 */
package com.obdera.dlconfig.util.entity;

/**
 * 全局常量
 */
public class GlobalConst {
    public static String appName;
}
