package com.obdera.jianshe.gujiashi.ui.mvp;

import com.obdera.jianshe.gujiashi.ui.model.client.DataPolicy;

import io.reactivex.Observable;

/**
 * Description :基本model接口
 */
public interface IBaseModel {

    /**
     * 我们规定每一个view的model都需要去实现该方法，其返回值是一个Rx的
     * 在提出一下，如果需要在普通的model中实现自己的业务逻辑可以写这里面的方法
     *
     * @param dataPolicy 参数
     * @return 返回 Rx
     */
    Observable getData(DataPolicy dataPolicy);
}
