package com.obdera.analysis.util;

/**
 * MD5加密，方法继承自 com.obdera.framework.crypto.MD5
 */
public class MD5 extends com.obdera.framework.crypto.MD5 {

}
