package com.obdera.dlconfig.util.naming;

/**
 * 描述： 根据url生成hashcode
 * <p/>
 */
public class HashCodeFileNameGenerator implements FileNameGenerator {

    /**
     * 根据url生成hashcode
     *
     * @param url 图片url
     * @return hashcode字符串
     */
    @Override
    public String generate(String url) {
        // The hash can be negative, giving a leading minus sign, and different urls can map to the
        // same name.
        return String.valueOf(url.hashCode());
    }
}
