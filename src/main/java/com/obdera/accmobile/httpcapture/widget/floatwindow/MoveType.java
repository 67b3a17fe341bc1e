/*
 * Holds four distinct int constants, numbered 1 to 4, naming move types.
 */
package com.obdera.accmobile.httpcapture.widget.floatwindow;

public class MoveType {
    public final static int inactive = 1;
    public final static int active = 2;
    public final static int slide = 3;
    public final static int back = 4;
}
