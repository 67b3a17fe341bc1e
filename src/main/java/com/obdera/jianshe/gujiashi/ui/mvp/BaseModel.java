/*
 * Shared base that every app model extends. It fulfils the base model interface and keeps a
 * network-error tip that subclasses can read.
 */
package com.obdera.jianshe.gujiashi.ui.mvp;

import com.obdera.jianshe.gujiashi.ui.model.client.DataPolicy;

import io.reactivex.Observable;

public class BaseModel  implements IBaseModel {

    private static final String TAG = BaseModel.class.getSimpleName();
    private static final String modeError = "配置模式异常";
    protected String networkErrorTip = "您未连接网络请检查网络";

    @Override
    public Observable getData(DataPolicy policy) {
        return null;
    }
}
