package com.obdera.dlconfig.util.utils;

/**
 * 同 com.obdera.framework.crypto.Base64Utils
 */
public class Base64Utils extends com.obdera.framework.crypto.Base64Utils {
}
