/*
 * Implements an escape/unescape pair in the style of JavaScript's escape. escape keeps letters and
 * digits, writes other chars below 256 as %XX and all others as %uXXXX in lower-case hex. unescape
 * scans for '%' and turns those sequences back into chars, copying other text through unchanged.
 * Both catch errors and return whatever they built so far.
 */
package com.obdera.framework.crypto;

/**
 * 编码转码
 */

public class Encoder {
	// 对字符串进行unicode编码， 0~9 A-Z a-z不编码
	public static String escape(String s) {
		StringBuffer sbuf = new StringBuffer();
		try {
			int len = s.length();
			sbuf.ensureCapacity(len * 6);
			for (int i = 0; i < len; i++) {
				char ch = s.charAt(i);
				// These checks are Unicode-aware, so letters such as 'é' also pass through
				// unescaped. Other chars below 256 are escaped: space (32) becomes "%20" and '\n'
				// (10) becomes "%0a".
				if (Character.isDigit(ch) || Character.isLowerCase(ch)
						|| Character.isUpperCase(ch))
					sbuf.append(ch);
				else if (ch < 256) {
					sbuf.append("%");
					if (ch < 16)
						sbuf.append("0");
					sbuf.append(Integer.toString(ch, 16));
				} else {
					sbuf.append("%u");
					// ch is at least 256, so it has three or four hex digits, and one zero is
					// enough: 0x3a9 gives "%u03a9" and 0x4e2d gives "%u4e2d".
					if (ch < 0x1000)
						sbuf.append("0");
					sbuf.append(Integer.toString(ch, 16));
				}
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return sbuf.toString();
	}

	// 解码
	public static String unescape(String s) {
		StringBuffer sbuf = new StringBuffer();
		sbuf.ensureCapacity(s.length());
		try {
			int i = 0;
			int pos = 0;
			while (i < s.length()) {
				pos = s.indexOf("%", i);
				if (pos == i) {
					// A '%' as the last char makes charAt throw; the outer catch then returns the
					// text decoded so far.
					if (s.charAt(pos + 1) == 'u') {
						try {
							String unicode=s.substring(pos + 2, pos + 6);
							// A '%' inside the four digits means only three were written, so
							// "%u3a9%41" yields char 0x3a9 and resumes at the next '%'.
							if(unicode.contains("%")){
								sbuf.append((char) Integer.parseInt(s.substring(pos + 2, pos + 5), 16));
								i = pos + 5;
							}else{
								sbuf.append((char) Integer.parseInt(s.substring(pos + 2, pos + 6), 16));
								i = pos + 6;
							}
						} catch (Exception ex) {
							// On a bad code or a too-short tail, the six chars are skipped without
							// output.
							i = pos + 6;
						}
					} else {
						// A pair that is not valid hex throws NumberFormatException, which ends
						// decoding with a partial result.
						sbuf.append((char) Integer.parseInt(
								s.substring(pos + 1, pos + 3), 16));
						i = pos + 3;
					}
				} else {
					if (pos == -1) {
						sbuf.append(s.substring(i));
						i = s.length();
					} else {
						// Literal text up to the next '%' is copied; the next pass of the loop
						// then decodes that '%'.
						sbuf.append(s.substring(i, pos));
						i = pos;
					}
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sbuf.toString();
	}

}
