/*
 * Checked exception that carries an integer error code, read back through getErrorCode.
 */
package com.obdera.jianshe.gujiashi.ui.model.client;

public class DataException extends Exception {
	private static final long serialVersionUID = 1L;
	private int code;

	public DataException(String message, int code) {
		super(message);
		this.code = code;
	}

	public int getErrorCode() {
		return code;
	}
}
