package com.obdera.framework.utils;

/**
 * Only these six levels are defined, and their numbers are not consecutive.
 */
public interface CacheLevel {
	// 表示不缓存
	int LEVEL0 = 0;
	// 表示自动缓存
	int LEVEL1 = 1;
	// 表示第三等级缓存
	int LEVEL3 = 3;
	// 表示第七等级缓存
	int LEVEL7 = 7;
	// 表示第十等级缓存
	int LEVEL10 = 10;
	// 表示第三十等级缓存
	int LEVEL30 = 30;
}
