package com.obdera.dlnet.doorman;

/**
 * doorman 请求的 params：{"time": 毫秒时间戳}
 */
public class Time {
    private String time;

    public void setTime(String time) {
        this.time = time;
    }
}
