package com.obdera.dlconfig.dlutil.crypto;

/**
 * 同 com.obdera.framework.crypto.AES
 */
public class AES extends com.obdera.framework.crypto.AES {
}
