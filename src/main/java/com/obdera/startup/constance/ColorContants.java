/*
 * Maps BaseVolleyApplication.domain to a hex theme color and parses it once into BASECOLOR.
 */
package com.obdera.startup.constance;

import android.graphics.Color;

import com.obdera.framework.BaseVolleyApplication;

public class ColorContants {
    /**
     * Computed when the class is first initialized. A later change to domain has no effect unless
     * this field is reassigned.
     */
    public static int BASECOLOR = Color.parseColor(getBaseColor());

    public static String getBaseColor() {
        // 默认蓝色
        String colorStr = "#0099ff";
        if (BaseVolleyApplication.domain != "@school-one.example") {
            if (BaseVolleyApplication.domain.equals("@school-two.example")) {
                colorStr = "#ff3333";
            } else if (BaseVolleyApplication.domain.equals("@school-three.example")) {
                colorStr = "#33cccc";
            } else if (BaseVolleyApplication.domain.equals("@school-four.example")) {
                colorStr = "#ff962c";
            } else if (BaseVolleyApplication.domain.equals("@school-five.example")) {
                colorStr = "#66cc33";
            } else if (BaseVolleyApplication.domain.equals("@school-six.example")) {
                colorStr = "#58b530";
            } else if (BaseVolleyApplication.domain.equals("@school-seven.example")) {
                colorStr = "#3399ff";
            } else if (BaseVolleyApplication.domain.equals("@school-eight.example")) {
                colorStr = "#9966ff";
            } else if (BaseVolleyApplication.domain.equals("@school-nine.example")) {
                colorStr = "#21b5db";
            }
        }
        // A domain matching none of the listed values keeps the default "#0099ff".
        return colorStr;
    }
}
