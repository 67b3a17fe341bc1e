/*
 * Holds the current playlist as a shared singleton and answers navigation questions against it:
 * which item follows or precedes a given item under a play mode, and whether an item is first or
 * last. Positions are found with indexOf, so lookups rely on PlayerItem equality, and an item
 * absent from the list has position -1. Each query returns null, or true for the first/last
 * checks, when the list is empty or the item is null.
 */
package com.obdera.dlplayer.util;

import com.obdera.dlplayer.domain.PlayerItem;
import com.obdera.player.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PlayerListManager {
	
	private static PlayerListManager mInstance;
	
	/**
	 * Created on the first setPlayerItemList and then reused; it is cleared and refilled rather
	 * than replaced, so a reference obtained from getPlayerItemList sees later changes.
	 */
	private List<PlayerItem> mPlayerItemList;
	
	private static final String TAG = "PlayerListManager";
	
	
	public static PlayerListManager getInstance(){
		if(mInstance == null){
			synchronized (PlayerListManager.class) {
				if(mInstance == null){
					mInstance = new PlayerListManager();
				}
			}
		}
		return mInstance;
	}
	
	public void setPlayerItemList(List<PlayerItem> playerItemList){
		release();
		if(mPlayerItemList == null){
			mPlayerItemList = new ArrayList<PlayerItem>();
		}
		// The caller's items are added into this list, so later changes to the caller's list
		// object do not reach it.
		mPlayerItemList.addAll(playerItemList);
	}
	
	public List<PlayerItem> getPlayerItemList(){
		return mPlayerItemList;
	}
	
	/**
	 * 查找下一视频文件
	 * @param currentItem
	 * @return 下一个视频文件
	 */
	public PlayerItem findNextMediaFile(PlayerItem currentItem,int playMode){
		if(isListAndPlayerItemEmpty(currentItem)){
			LogUtil.w(TAG,"findNextMediaFile mPlayerItemList is null,retrun!");
			return null;
		}
		int listSize = mPlayerItemList.size();
		//找到当前播放项的position
		int currentPosition = mPlayerItemList.indexOf(currentItem);
		int finalPosition;
		// Mode 1 wraps, so with 5 items the last (position 4) is followed by position 0. Mode 3
		// picks any index at random, the current item included. Mode 4 repeats the current item.
		// Every other mode stops at the end by returning null.
		if(playMode == 1){
			if(listSize <= 1){
				finalPosition = -1;
			}else if(currentPosition == listSize -1){
				finalPosition = 0;
			}else{
				finalPosition  = currentPosition + 1;
			}
		}else if(playMode == 3){
			finalPosition = new Random().nextInt(mPlayerItemList.size());
		}else if(playMode == 4){
			finalPosition = currentPosition;
		}else{
			if(listSize <= 1){
				finalPosition = -1;
			}else if(currentPosition == listSize-1){
				finalPosition = -1;
			}else{
				// An item not in the list (position -1) leads here to position 0, the first item,
				// as it does in mode 1.
				finalPosition  = currentPosition + 1;
			}
		}
		LogUtil.i(TAG,"findNextMediaFile finalPosition: " + finalPosition + "/" + listSize);
		if(finalPosition > -1){
			return mPlayerItemList.get(finalPosition);
		}else{
			return null;
		}
	}
	
	/**
	 * 查找上一视频文件
	 * @param currentItem
	 * @return 上一个视频文件
	 */
	public PlayerItem findPreMediaFile(PlayerItem currentItem,int playMode){
		if(isListAndPlayerItemEmpty(currentItem)){
			LogUtil.w(TAG,"findPreMediaFile mPlayerItemList is null,retrun!");
			return null;
		}
		int listSize = mPlayerItemList.size();
		//找到当前播放项的position
		int currentPosition = mPlayerItemList.indexOf(currentItem);
		int finalPosition;
		// Mirrors findNextMediaFile: in mode 1 position 0 wraps to the last index, and the other
		// non-random modes return null at the start. An item absent from the list gives -2 or -1
		// here and so null.
		if(playMode == 1){
			if(listSize <= 1){
				finalPosition = -1;
			}else if(currentPosition == 0){
				finalPosition = listSize - 1;
			}else{
				finalPosition  = currentPosition - 1;
			}
		}else if(playMode == 3){
			finalPosition = new Random().nextInt(mPlayerItemList.size());
		}else if(playMode == 4){
			finalPosition = currentPosition;
		}else{
			if(listSize <= 1){
				finalPosition = -1;
			}else if(currentPosition == 0){
				finalPosition = -1;
			}else{
				finalPosition  = currentPosition - 1;
			}
		}
		LogUtil.i(TAG,"findPreMediaFile finalPosition: " + finalPosition + "/" + listSize);
		if(finalPosition > -1){
			return mPlayerItemList.get(finalPosition);
		}else{
			return null;
		}
	}
	
	/**
	 * 查看是否是最后一个PlayerItem
	 * @param currentItem
	 * @return 是最后一个PlayerItem
	 */
	public boolean isLastPlayerItem(PlayerItem currentItem){
		if(isListAndPlayerItemEmpty(currentItem)){
			LogUtil.w(TAG,"isLastPlayerItem mPlayerItemList is null,retrun!");
			return true;
		}
		int position = mPlayerItemList.size();
		int currentPosition = mPlayerItemList.indexOf(currentItem);
		boolean isLastPlayerItem;
		// An item not in the list gives 0 here, never equal to a non-empty size, so it counts as
		// not last.
		if(currentPosition+1 == position){
			isLastPlayerItem = true;
		}else{
			isLastPlayerItem = false;
		}
		LogUtil.i(TAG,"isLastPlayerItem: " + isLastPlayerItem);
		return isLastPlayerItem;
	}
	
	/**
	 * 查看是否是第一一个PlayerItem
	 * @param currentItem
	 * @return 是第一一个PlayerItem
	 */
	public boolean isFirstPlayerItem(PlayerItem currentItem){
		if(isListAndPlayerItemEmpty(currentItem)){
			LogUtil.w(TAG,"isFirstPlayerItem mPlayerItemList is null,retrun!");
			return true;
		}
		int currentPosition = mPlayerItemList.indexOf(currentItem);
		boolean isFirstPlayerItem;
		if(currentPosition == 0){
			isFirstPlayerItem = true;
		}else{
			isFirstPlayerItem = false;
		}
		LogUtil.i(TAG,"isFirstPlayerItem: " + isFirstPlayerItem);
		return isFirstPlayerItem;
	}
	
	/**
	 * 资源释放
	 */
	public void release(){
		// Empties the list in place; the singleton and its list object remain for the next
		// setPlayerItemList.
		if(mPlayerItemList != null){
			LogUtil.i(TAG,"mPlayerItemList clear");
			mPlayerItemList.clear();
		}
	}

	/**
	 * List<PlayerItem>为空  或PlayerItem为空
	 * @param playerItem
	 * @return true:空，false：不是空
	 */
	private boolean isListAndPlayerItemEmpty(PlayerItem playerItem){
		return mPlayerItemList == null || mPlayerItemList.size() <= 0
				|| playerItem == null;
	}
}
