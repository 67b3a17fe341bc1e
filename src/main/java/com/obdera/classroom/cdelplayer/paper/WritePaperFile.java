/*
 * Saves courseware for offline listening. The paper text goes to paper.xml through
 * FileUtil.writeFile with a key, and time points are serialized to the timepoint.xml that
 * Timelist.readLocal reads. Both writers leave an existing file untouched and only print
 * exceptions.
 */
package com.obdera.classroom.cdelplayer.paper;

import com.obdera.framework.utils.FileUtil;
import com.obdera.framework.utils.StringUtil;

import java.io.File;
import java.util.List;

/**
 * 描述: 写入练习册到xml文件,方便以后离线听课 使用xml方式存取,便于客户端解析
 *
 */
public class WritePaperFile {

	/**
	 * 生成练习册 paper.xml ,此处存储为练习册的string
	 */
	public static void writePaper(String paper, String dir, String key) {
		try {
			if (StringUtil.isNotNull(paper) && StringUtil.isNotNull( key)) {
				String paperPath = dir + File.separator + "paper.xml";
				File paperFile = new File(paperPath);
				// An existing paper.xml is never overwritten. The folder is made first, as in
				// writeTimeList.
				FileUtil.createFolder(dir);
				if (!paperFile.exists()) {
					paperFile.createNewFile();
					// 将练习册内容写入到文件中
					if (!FileUtil.writeFile(paperPath, paper, key)) {
						// Deleting the file after a failed write lets a later call try again
						// instead of skipping it as already present.
						paperFile.delete();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***
	 * 生成时间点 timeList xml文件,直接把列表对象写入到xml文件中,不需要先转换为String
	 */
	public static void writeTimeList(List<TimePoint> timePoints, String dir) {
		try {
			FileUtil.createFolder(dir);
			String paperPath = dir + File.separator + "timepoint.xml";
			File paperFile = new File(paperPath);
			// 将列表转换成xml形式并写入到文件中
			if (!paperFile.exists()&&timePoints!=null) {
				NewPaperParser.serializeTimelist(timePoints, paperFile);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
