/*
 * Keeps a single process-wide reference to a BasePlayerController; initController stores each
 * newly built controller here, replacing any earlier one, and getPlayerController returns null
 * until one is stored.
 */
package com.obdera.dlplayer.base;

public class BasePlayerControllerManager {
    private BasePlayerController mBasePlayerController = null;

    
    private BasePlayerControllerManager() {
    }
    public static BasePlayerControllerManager getInstance() {
        return BasePlayerManagerHolder.BASE_PLAYER_MANAGER;
    }
    /**
     * The instance is created once, when getInstance first loads this holder class.
     */
    private static final class BasePlayerManagerHolder {
        private static final BasePlayerControllerManager BASE_PLAYER_MANAGER = new BasePlayerControllerManager();
    }
    public BasePlayerController getPlayerController() {
        return mBasePlayerController;
    }


    public void setPlayerController(BasePlayerController mBasePlayerController) {
        this.mBasePlayerController = mBasePlayerController;
    }
}
