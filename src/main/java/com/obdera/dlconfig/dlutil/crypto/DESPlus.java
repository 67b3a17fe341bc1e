/*
 * Only forwards the no-argument constructor, along with its checked Exception.
 */
package com.obdera.dlconfig.dlutil.crypto;

/**
 * 同 com.obdera.framework.crypto.DESPlus（默认密钥）
 */
public class DESPlus extends com.obdera.framework.crypto.DESPlus {

	public DESPlus() throws Exception {
		super();
	}
}
