package com.obdera.dlconfig.dlutil.crypto;

/**
 * 同 com.obdera.framework.crypto.Encoder
 */
public class Encoder extends com.obdera.framework.crypto.Encoder {
}
