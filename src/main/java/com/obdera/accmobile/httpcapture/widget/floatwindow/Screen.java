package com.obdera.accmobile.httpcapture.widget.floatwindow;

/**
 * Tag screen(s: width or height) when location floatView.
 */
public class Screen {
    /**
     * Int codes 0 and 1 choose a dimension, so keep them distinct.
     */
    public final static int width = 0;
    public final static int height = 1;
}
