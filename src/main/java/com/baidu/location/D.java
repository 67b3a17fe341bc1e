/*
 * Parses one comma-separated sentence that ends in a "*HH" hex checksum. The constructor stores
 * its arguments and runs the parser once, and the getters only read the results. If the checksum
 * matches, the parser reads an int from the third field and doubles from the third- and
 * second-to-last fields, and c9 then reports success.
 */
package com.baidu.location;

import java.util.List;

class D implements d {

	private boolean a = false;
	private String R = "";
	private boolean S = false;
	private String T = "";
	private int U = 0;
	private int V = 0;
	private String W = "";
	private char X = 'N';
	private String Y = "";
	private boolean Z = false;
	private int aa = 1;
	private double ab = 0.0d;
	private double ac = 0.0d;
	private List ad = null;
	private boolean ae = false;
	private int af = 0;
	private final boolean ag;
	public int kS;

	public static String kX;

	public D(List sentenceList, String sourceName, String sentenceTimeStamp, String rawSentence) {
		this.ag = false;
		this.kS = 0;
		this.ad = sentenceList;
		this.R = sourceName;
		W = sentenceTimeStamp;
		this.Y = rawSentence;
		a();
	}

	private void a() {
		String[] words = null;

		if (a(Y)) {
			// drop the trailing "*HH" checksum part
			String sentence = Y.substring(0, Y.length() - 3);
			int ctr = 0;
			for (int i = 0; i < sentence.length(); i++) {
				if (sentence.charAt(i) == ',') {
					++ctr;
				}
			}
			// The limit of comma count plus one keeps trailing empty fields. For example, "A,B,,"
			// gives four words where a plain split gives two.
			words = sentence.split(",", (ctr + 1));
			// With fewer than six fields this returns before a is set, so c9 stays false.
			if (words.length < 6)
				return;
			if (!words[2].equals("") && !words[(words.length - 3)].equals("")
					&& !words[(words.length - 2)].equals("")
					&& !words[(words.length - 1)].equals("")) {
				// A field that is non-empty but not numeric throws NumberFormatException out of
				// the constructor.
				aa = Integer.valueOf(words[2]).intValue();
				ab = Double.valueOf(
						words[(words.length - 3)]).doubleValue();
				ac = Double.valueOf(
						words[(words.length - 2)]).doubleValue();
				Z = true;
			}
		}
		a = Z;
	}

	// XOR of the characters between the leading '$' and the '*', compared with the trailing hex digits
	private boolean a(String s) {
		boolean flag1;
		flag1 = false;
		if (s != null && s.length() > 8) {

			int checksum = 0;
			// The XOR covers index 1 through length minus 4, skipping the leading character and
			// the final "*HH". For example, an XOR of 10 formats as "0a" and matches "0A".
			for (int i = 1; i < s.length() - 3; i++) {
				checksum = checksum ^ s.charAt(i);
			}
			int checksumCalculated = checksum;
			String cs = String.format("%02x", checksumCalculated);
			String rawCs = s.substring(s.length() - 2, s.length());
			if (cs.equalsIgnoreCase(rawCs)) {
				return true;
			} else {
				return false;
			}
		}
		return flag1;
	}

	public double c7() {
		return ac;
	}

	public String c8() {
		return T;
	}

	public boolean c9() {
		return a;
	}

	public double da() {
		return ab;
	}

	public int db() {
		return U;
	}
}
