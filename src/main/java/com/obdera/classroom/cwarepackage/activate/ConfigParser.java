/*
 * Opens a courseware zip and finds every config.xml placed one folder below the root. It decrypts
 * each one with DES and ActivateConstants.key0, parses the result as XML and maps selected
 * elements into Config objects. getNewConfigs drives the scan and collects the results, and
 * parseConfig turns one document into one Config.
 */
package com.obdera.classroom.cwarepackage.activate;

import com.obdera.framework.crypto.DES;
import com.obdera.framework.log.Logger;
import com.obdera.framework.utils.StringUtil;
import com.obdera.framework.utils.XmlUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ConfigParser {

	private static final String TAG = "ConfigParser";

	/**
	 * For each tag, takes the first match anywhere under the root and copies its first child's
	 * text; a missing tag or an empty element leaves that field unset.
	 */
	private static Config parseConfig(Document document) {
		Config config = new Config();

		// config.xml xml树结构
		Element e = document.getDocumentElement();

		// The CwareID element fills cwId, and the cwid element below fills cwareId.
		NodeList nodeList = e.getElementsByTagName("CwareID");
		Node node = nodeList.item(0);
		if (node != null && node.getFirstChild() != null) {
			config.setCwId(node.getFirstChild().getNodeValue());
		}

		nodeList = e.getElementsByTagName("cwid");
		node = nodeList.item(0);
		if (node != null && node.getFirstChild() != null) {
			config.setCwareId(node.getFirstChild().getNodeValue());
		}
		// 课件名称
		nodeList = e.getElementsByTagName("CwareName");
		node = nodeList.item(0);
		if (node != null && node.getFirstChild() != null) {
			config.setCwareName(node.getFirstChild().getNodeValue());
		}
		// 课件url
		nodeList = e.getElementsByTagName("pathurl");
		node = nodeList.item(0);
		if (node != null && node.getFirstChild() != null) {
			config.setCwareUrl(node.getFirstChild().getNodeValue());
		}
		// 视频id
		nodeList = e.getElementsByTagName("VideoID");
		node = nodeList.item(0);
		if (node != null && node.getFirstChild() != null) {
			config.setVideoId(node.getFirstChild().getNodeValue());
		}
		// 视频名称
		nodeList = e.getElementsByTagName("VideoName");
		node = nodeList.item(0);
		if (node != null && node.getFirstChild() != null) {
			config.setVideoName(node.getFirstChild().getNodeValue());
		}

		// 类型
		nodeList = e.getElementsByTagName("PlayType");
		node = nodeList.item(0);
		if (node != null && node.getFirstChild() != null) {
			// A non-numeric PlayType throws NumberFormatException, which ends the whole zip scan
			// in getNewConfigs.
			config.setType(Integer.parseInt(node.getFirstChild().getNodeValue()));
		}
		// 视频url
		nodeList = e.getElementsByTagName("VideoUrl");
		node = nodeList.item(0);
		if (node != null && node.getFirstChild() != null) {
			config.setVideoUrl(node.getFirstChild().getNodeValue());
		}
		return config;
	}

	@SuppressWarnings("unchecked")
	public static List<Config> getNewConfigs(String path) {
		// A null or empty path returns null rather than an empty list, so callers must handle
		// both.
		if (StringUtil.isEmpty(path)) {
			return null;
		}
		// 课件 config.xml 存储列表
		List<Config> configs = new ArrayList<Config>();

		try {
			ZipFile zipFile = new ZipFile(path);
			try {
			Enumeration<ZipEntry> en = (Enumeration<ZipEntry>) zipFile.entries();
			while (en.hasMoreElements()) {
				ZipEntry zipEntry = en.nextElement();
				if (!zipEntry.isDirectory()) {
					String zipEntryPath = zipEntry.getName();
					InputStream inputStream = zipFile.getInputStream(zipEntry);
					try {
					// Matches only when the second path segment is config.xml: "pkg/config.xml"
					// and "pkg/config.xml/x" both qualify, while "config.xml" at the root and
					// "a/b/config.xml" do not.
					String[] ps = zipEntryPath.split("/");
					if (ps.length > 1 && "config.xml".equals(ps[1])) {
						// config.xml内容为加密文本，先解密再解析
						String cwareConfigEncrypt = XmlUtil.parseInputStream(inputStream);
						Document document = XmlUtil.parseString(DES.decryptWithNo(cwareConfigEncrypt,
								ActivateConstants.key0));
						Config config = parseConfig(document);
						configs.add(config);
					}
					} finally {
						// Releases each entry's stream before the next one is opened, whether or
						// not it matched.
						inputStream.close();
					}
				}
			}
			} finally {
				zipFile.close();
			}
		} catch (Exception e) {
			Logger.i(TAG, "解析Config数组异常" + e.toString());
			e.printStackTrace();
		}
		return configs;
	}

}
