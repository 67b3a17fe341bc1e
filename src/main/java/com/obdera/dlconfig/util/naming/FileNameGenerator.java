package com.obdera.dlconfig.util.naming;

/**
 * 描述： 图片名称生成器
 * <p/>
 */
public interface FileNameGenerator {
    /**
     * 根据url生成保存的名称
     *
     * @param url 图片url
     * @return 保存的名称
     */
    String generate(String url);
}
