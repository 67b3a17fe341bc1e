/*
 * Upload result callback: syncSuccess receives the parsed result, and syncFail carries no detail.
 */
package com.obdera.jianshe.gujiashi.data;

/**
 * 上传回调
 *
 */
public interface SyncDateCallback<T> {

    public void syncSuccess(T map);

    public void syncFail();
}
