package com.obdera.classroom.cdelplayer.paper;

/**
 * 描述: 学习行为类型,事件和动作等的实体类 *
 */
public class StudyBehavior {

	// 项目唯一标识
	public String millID;
	// 视频唯一标识
	public String videoID;
	// 学生id
	public String uid;
	// 在timelist中的divID
	public String divID;
	// 视频长度
	public String duration;
	// 上传时的位置
	public String position;
	// 课件id
	public String cwareID;
	// 学习时间
	public String studyTime;

}
