/*
 * Holder with public fields and no validation; all values default to 0.
 */
package com.obdera.baseui.picture.imagewidget.entity;

/**
 * 图片在屏幕上的起始位置和尺寸（像素）
 */
public class ImageLocation {
    public int locX;
    public int locY;
    public int width;
    public int height;
}
