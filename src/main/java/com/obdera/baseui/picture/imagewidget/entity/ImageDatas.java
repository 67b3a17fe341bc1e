/*
 * Holder with public fields and no checks; index is not validated against imagePaths.
 */
package com.obdera.baseui.picture.imagewidget.entity;

import java.util.List;

/**
 * 图片浏览的数据：图片地址、当前位置、是否本地文件、起始位置
 */
public class ImageDatas {
    public List<String> imagePaths;
    public int index;
    public boolean isLocal;
    public ImageLocation locs;
}
