package com.obdera.dlbizplayer.playurl.entity;

/**
 * 播放线路：getServerIPList 返回的 list 中的一项，name 为线路名，ip 为线路主机
 */
public class PlayLineInfo {

    private String name;

    private String ip;

    public String getName() {
        return name;
    }

    public String getIp() {
        return ip;
    }
}
