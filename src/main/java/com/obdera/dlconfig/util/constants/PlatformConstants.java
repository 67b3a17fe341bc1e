/*
 * Two groups of string codes: three-digit platform identifiers with "100" as the default, and
 * one-digit platformSource values for phone, pad and TV.
 */
package com.obdera.dlconfig.util.constants;

/**
 *
 * 功能：管理当前平台常量
 */
public interface PlatformConstants {

    String PLATFORM_PHONE = "101";

    String PLATFORM_PAD = "102";

    String PLATFORM_TV = "103";

    String PLATFORM_DEFAULT = "100";
    /**
     * platformSource 值
     */
    String PHONE = "1";

    String PAD = "7";

    String TV = "8";
}
