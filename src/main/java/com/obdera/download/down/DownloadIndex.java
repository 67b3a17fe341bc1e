/*
 * Value key made of two strings for download items. equals and hashCode compare both strings, with
 * two nulls counted as equal, so it works as a HashMap key.
 */
package com.obdera.download.down;

import java.io.Serializable;

/**
 * 下载对象的索引（如课件id和视频id），按值比较，可作为Intent参数传递
 */
public class DownloadIndex implements Serializable {
	private static final long serialVersionUID = 1L;
	private String arg1;
	private String arg2;

	public DownloadIndex(String arg1, String arg2) {
		this.arg1 = arg1;
		this.arg2 = arg2;
	}

	public String getArg1() {
		return arg1;
	}

	public String getArg2() {
		return arg2;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof DownloadIndex)) {
			return false;
		}
		DownloadIndex other = (DownloadIndex) o;
		return equal(arg1, other.arg1) && equal(arg2, other.arg2);
	}

	private static boolean equal(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public int hashCode() {
		// Consistent with equals: equal pairs give equal hashes, and a null part counts as 0.
		return 31 * (arg1 == null ? 0 : arg1.hashCode()) + (arg2 == null ? 0 : arg2.hashCode());
	}

	@Override
	public String toString() {
		// A null part prints as "null"; for example, ("12", null) gives "12_null".
		return arg1 + "_" + arg2;
	}
}
