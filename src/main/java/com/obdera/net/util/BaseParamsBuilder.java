/*
 * Declares the contract for turning a type code, given as an int or a String, plus either an
 * existing map or string varargs, into WeakHashMap parameters.
 */
package com.obdera.net.util;

import java.util.WeakHashMap;

/**
 * 参数构造器基类
 */
public abstract class BaseParamsBuilder {

    /**
     * 获取参数的map
     */
    public abstract WeakHashMap<String, Object> getParams(int typeCode, WeakHashMap<String, Object> params);

    public abstract WeakHashMap<String, Object> getParams(String typeCode, WeakHashMap<String, Object> params);

    public abstract WeakHashMap<String, Object> getParamsByVarParam(int typeCode, String... param);

    public abstract WeakHashMap<String, Object> getParamsByVarParam(String typeCode, String... param);
}
