package com.obdera.framework.cache;

/**
 * 缓存文件读写（readTextFile/writeTextFile），同 com.obdera.framework.utils.FileUtil
 */
public class FileUtils extends com.obdera.framework.utils.FileUtil {
}
