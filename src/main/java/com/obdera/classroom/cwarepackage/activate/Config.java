/*
 * Plain holder for the values read from one decrypted config.xml. ConfigParser.parseConfig fills
 * cwId, cwareId, cwareName, cwareUrl, videoId, videoName, type and videoUrl; any element that is
 * absent or empty leaves its field null, or 0 for type.
 */
package com.obdera.classroom.cwarepackage.activate;

public class Config {

	private String partid;
	private String demotype;
	private String videoUrl;
	private String audioUrl;
	/**
	 * Filled from the cwid element, while cwId below comes from CwareID.
	 */
	private String cwareId; // 课程id
	private String cwId; // 课件id
	private String videoId; // 视频id
	private String cwareUrl; // 课件地址
	/**
	 * Parsed with Integer.parseInt from PlayType, so a non-numeric value fails the whole parse and
	 * never reaches this field.
	 */
	private int type; // 播放类型
	private String cwareName;// 课件名称
	private String videoName;// 视频名称

	public String getDemotype() {
		return demotype;
	}

	public void setDemotype(String demotype) {
		this.demotype = demotype;
	}

	public String getPartid() {
		return partid;
	}

	public void setPartid(String partid) {
		this.partid = partid;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public String getCwareUrl() {
		return cwareUrl;
	}

	public void setCwareUrl(String cwareUrl) {
		this.cwareUrl = cwareUrl;
	}

	public void setCwareName(String cwareName) {
		this.cwareName = cwareName;
	}

	public String getCwareName() {
		return cwareName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setCwareId(String cwareId) {
		this.cwareId = cwareId;
	}

	public String getCwareId() {
		return cwareId;
	}

	public void setCwId(String cwId) {
		this.cwId = cwId;
	}

	public String getCwId() {
		return cwId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
