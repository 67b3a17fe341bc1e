/*
 * Online-proxy play URL variant whose constructor sets the player item's target source type to 4.
 */
package com.obdera.dlbizplayer.playurl;

import com.obdera.dlplayer.domain.PlayerItem;

/**
 * 在线代理 fix source type  4
 */
public class OnlineProxyDomainPlayUrl extends BaseOnlineProxyPlayUrl {

    OnlineProxyDomainPlayUrl(PlayerItem playerItem) {
        super(playerItem);
        this.playerItem.setTargetSourceType(4);
    }
}
