/*
 * Turns XML text or streams into DOM Documents, and reads streams into strings or bytes. Each
 * parsing method builds a new factory through newFactory, which switches off external entity and
 * external DTD loading before a builder is created. The parsing methods then parse the input and
 * return null instead of throwing when configuration, parsing or I/O fails. The two
 * stream-to-string readers differ in how they decode: one reads line by line and rewrites line
 * endings, the other decodes all the raw bytes at once.
 */
package com.obdera.dlconfig.util.utils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * 类描述：xml解析的工具类<br>
 */
public class XmlUtil {
	/**
	 * 创建不加载外部实体的DocumentBuilderFactory
	 * 
	 * @return DocumentBuilderFactory
	 */
	private static DocumentBuilderFactory newFactory() {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// With these features off, the parser does not read entity or DTD content from outside the
		// given input.
		disableFeature(dbf, "http://xml.org/sax/features/external-general-entities");
		disableFeature(dbf, "http://xml.org/sax/features/external-parameter-entities");
		disableFeature(dbf, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
		return dbf;
	}

	// 解析器不支持该特性时忽略
	private static void disableFeature(DocumentBuilderFactory dbf, String feature) {
		try {
			// A parser that rejects a feature name throws here, and the catch lets the factory go
			// on to the remaining features.
			dbf.setFeature(feature, false);
		} catch (ParserConfigurationException e) {
			// 不支持该特性的解析器本身不加载外部实体
		}
	}

	/**
	 * 将字符串解析成xml对象
	 * 
	 * @param xmlStr
	 *            xml字符串
	 * @return Document,解析失败时为null
	 */
	public static Document parseString(String xmlStr) {
		Document document = null;
		DocumentBuilderFactory dbf = null;
		DocumentBuilder db = null;
		try {
			dbf = newFactory();
			db = dbf.newDocumentBuilder();
			// getBytes uses the platform default charset. A null xmlStr throws
			// NullPointerException here, which none of the catch blocks handle.
			InputStream is = new ByteArrayInputStream(xmlStr.getBytes());
			document = db.parse(is);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Stays null when any of the three caught exceptions occurred.
		return document;
	}

	/**
	 * 解析InputStream获取String方法
	 * 
	 * @param is
	 *            InputStream
	 * @return String
	 */
	public static String parseInputStream(InputStream is) {
		String result = "";
		// InputStreamReader decodes with the platform default charset.
		BufferedReader in = new BufferedReader(new InputStreamReader(is));
		StringBuffer sb = new StringBuffer();
		String line = "";
		try {
			while ((line = in.readLine()) != null) {
				// readLine strips \n, \r\n or \r, so every line, including the last, ends with a
				// single \n. For example, "a\r\nb" becomes "a\nb\n".
				sb.append(line).append('\n');
			}
			result = sb.toString();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// On any caught failure the result is the empty string, and the text read so far is
		// discarded.
		return result;
	}

	/**
	 * 解析InputStream获取String方法
	 * 
	 * @param is
	 *            InputStream
	 * @return String
	 */
	public static String parseInputStream1(InputStream is) {
		// Bytes are copied in 1024-byte chunks and decoded only once at the end, so a multi-byte
		// character split across chunks still decodes whole.
		byte[] buffer = new byte[1024];
		int len = -1;
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		String result;

		try {
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
			// Decodes with the default charset and keeps line endings exactly as read.
			result = new String(os.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
			result = "";
		}
		return result;
	}

	/**
	 * Unlike the parsing methods, this lets exceptions reach the caller. It closes the input
	 * stream after reaching its end, so the stream cannot be read again.
	 */
	public static byte[] readStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = inStream.read(buffer)) != -1) {
			outSteam.write(buffer, 0, len);
		}
		outSteam.close();
		inStream.close();
		return outSteam.toByteArray();
	}

	/**
	 * 创建document
	 * 
	 * @param xmlStr
	 *            xml字符串
	 * @return Document
	 */
	public static Document getDocument(String xmlStr) {
		// Follows the same steps as parseString and also returns null on failure.
		Document doc = null;
		DocumentBuilderFactory dbf = null;
		DocumentBuilder db = null;
		try {

			dbf = newFactory();
			db = dbf.newDocumentBuilder();
			InputStream is = new ByteArrayInputStream(xmlStr.getBytes());// 将字符换转换为流

			doc = db.parse(is);// 创建解析源

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return doc;
	}

	public static Document getDocument(InputStream xmlio) {
		Document doc = null;
		DocumentBuilderFactory dbf = null;
		DocumentBuilder db = null;
		try {

			dbf = newFactory();
			db = dbf.newDocumentBuilder();
			doc = db.parse(xmlio);// 创建解析源

		} catch (Exception e) {
			e.printStackTrace();
		}

		return doc;
	}

}
