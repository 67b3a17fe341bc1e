// Stand-in for the ImmersionBar enum com.gyf.barlibrary.BarHide (not served by any registry):
// which system bars ImmersionBar.hideBar hides.
package com.gyf.barlibrary;

public enum BarHide {
    /** 隐藏状态栏和导航栏 */
    FLAG_HIDE_BAR
}
