package com.obdera.jianshe.gujiashi.ui.mvp;

/**
 * Description :契约基本父类，所有的class绑定都在这个接口类里
 */
public interface IContract {
}
