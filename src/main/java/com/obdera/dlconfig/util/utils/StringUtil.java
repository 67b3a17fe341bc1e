/*
 * Flags text that contains any character outside printable ASCII and four CJK-related Unicode
 * blocks. It scans each char in turn and returns as soon as one falls outside the allowed set.
 */
package com.obdera.dlconfig.util.utils;

import java.lang.Character.UnicodeBlock;

/**
 * 类描述：字符串及url工具类，与 com.obdera.framework.utils.StringUtil 相同（静态方法继承自它），
 * 另有乱码判断<br>
 */
public class StringUtil extends com.obdera.framework.utils.StringUtil {

    /**
     * 判断字符串是否为乱码：含有可打印ASCII和中文（含中文标点）以外的字符（如控制字符、替换字符U+FFFD）
     */
    public static boolean isMessyCode(String str) {
        // The loop walks UTF-16 units, so a supplementary character arrives as two surrogates
        // whose block is not listed, and the result is true. A null str throws here, and an empty
        // string skips the loop and yields false.
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            UnicodeBlock block = UnicodeBlock.of(c);
            // Examples: 'A' (0x41) passes the range test. '，' (U+FF0C) is outside the range but in
            // HALFWIDTH_AND_FULLWIDTH_FORMS, so it is allowed. '\n' (0x0A) is in BASIC_LATIN,
            // which is not listed, so it returns true, as does 'é' in LATIN_1_SUPPLEMENT.
            if ((c < 0x20 || c > 0x7E) && block != UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                    && block != UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                    && block != UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                    && block != UnicodeBlock.GENERAL_PUNCTUATION) {
                return true;
            }
        }
        return false;
    }
}
