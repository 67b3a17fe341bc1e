/*
 * Course handout model: sets up a PaperBuilder for one video, receives its results as the
 * listener, saves fetched papers and time points to disk, and tracks study seconds per div. init
 * resets itself and the builder, then works out the storage directory. loadPaper starts a load
 * only when the paper is not ready and no load is marked by shown. The success callbacks save
 * server results under paperDir and skip data that came from disk. getStudyAction and
 * recordStudyAction convert the counted seconds to minutes for the analytics agent and zero the
 * counter.
 */
package com.obdera.classroom.cdelplayer.paper;

import android.content.Context;

import com.obdera.analysis.CdeleduAgent;
import com.obdera.classroom.cdelplayer.PlayerPreference;
import com.obdera.classroom.cwarepackage.utils.DownloadUtil;
import com.obdera.framework.log.Logger;
import com.obdera.framework.utils.BaseConfig;
import com.obdera.framework.utils.DateUtil;
import com.obdera.framework.utils.FileUtil;
import com.obdera.framework.utils.KeyUtil;
import com.obdera.framework.utils.StringUtil;

import java.io.File;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

/**
 * 适用于课程的课件模型
 *
 */
public class PaperForClass extends BasePaper implements PaperBuilderListener {
    protected Properties config;
    /**
     * Created with this object's timelist and this object as listener, so every load result comes
     * back to the callbacks below.
     */
    private PaperBuilder paperBuilder;
    //课程相关
    protected String cwareID;
    protected String cwareUrl;
    protected String videoid;
    protected String key; // 本地讲义加解密的key值
    private String downloadRootPath;
    /**
     * Directory given to the builder; the success callbacks write the paper and time points here,
     * so reads and writes share one location.
     */
    private String paperDir; // 讲义及时间点的存放目录

    public PaperForClass(Context context) {
        super(context);
		this.config = BaseConfig.getInstance().getConfig();
        // 构造课件生成类
        paperBuilder = new PaperBuilder(context, timelist);
        // 设置回调结果监听器，在PaperBuilderListener实现
        paperBuilder.setPaperBuilderListener(this);
    }

    // 判断是否是新版本课件
    public boolean isNewPaper() {
        return paperBuilder.isNewPaper();
    }

    //初始化课件
    public void init(String cwareID, String cwareUrl, String videoid, String downloadPath) {
        // 清空为老版本课件做的准备
        reset();
        // 清空做新版课件的准备
        paperBuilder.reset();
        // 显示加载提示
        showLoading();
        this.cwareID = cwareID;
        this.cwareUrl = cwareUrl;
        // 格式化视频ID
        this.videoid = StringUtil.formatVid(videoid);
        // The same key encrypts the papers written by onGetPaperSuccess and decrypts them in the
        // builder's local fallback.
        this.key = KeyUtil.getKeyAndroidId(context);
        this.downloadRootPath = DownloadUtil.getAvalilableDownloadPath(context);
        String paperPath;

        //若下载地址没有设置，则使用默认地址，否则使用指定地址
        if (StringUtil.isEmpty(downloadPath)) {
            // For example, root "/sdcard/dl", cwareID "c1" and video "v9" give "/sdcard/dl/c1/v9".
            paperPath = downloadRootPath + File.separator + this.cwareID + File.separator + this.videoid;

		} else {
			paperPath = downloadPath;
		}

        // 传递初始化数据
        this.paperDir = paperPath;
        paperBuilder.init(this.cwareID, this.cwareUrl, this.videoid, paperPath, key);

	}

    public String getCwareID() {
        return cwareID;
    }

    public void setCwareID(String cwareID) {
        this.cwareID = cwareID;
    }

    public String getCwareUrl() {
        return cwareUrl;
    }

    public void setCwareUrl(String cwareUrl) {
        this.cwareUrl = cwareUrl;
    }

    public String getVideoid() {
        return videoid;
    }

    public void setVideoid(String videoid) {
        this.videoid = videoid;
    }

    /**
	 * 加载讲义
	 */
	public void loadPaper() {
		// shown is set true here and cleared by both paper callbacks, so a second call during a
		// load, or after a successful one, does nothing.
		if (!ready && !shown) {
			shown = true;
            PlayerPreference.getInstance().readPaperTextSize();
            PlayerPreference.getInstance().getBackgroundColor();
            // 开始加载讲义
            paperBuilder.loadPaper();
		}
	}

    // 新版课件和时间点地址
    public void setNewUrl(String newUrl) {
        paperBuilder.setNewUrl(newUrl);
    }

    // 老版本课件和时间点地址
    public void setOldUrl(String oldUrl) {
        paperBuilder.setOldUrl(oldUrl);
    }

    // 老版本时间点地址单独
    public void setOldTimeUrl(String oldTimeUrl) {
        paperBuilder.setOldTimeUrl(oldTimeUrl);
    }


	/**
	 * 讲义获取成功
	 * 
	 * @param html
	 */
	@Override
	public void onGetPaperSuccess(String html) {
		// Clearing shown lets a later loadPaper retry only if ready is still false.
		shown = false;
		if (StringUtil.isNotNull(html)) {
			ready = true;
            // Papers from the server are saved under the same path that init passed to the builder.
            if (!paperBuilder.isLocalPaper()) {
                WritePaperFile.writePaper(html, paperDir, key);
            }
			this.html = html;
            setIBackgroundColor(PlayerPreference.getInstance().getBackgroundColor());
            PlayerPreference.getInstance().readPaperTextSize();
		}
	}

	/**
	 * 显示课件
	 */
	@Override
	public void showPaper() {
		super.showPaper();
	}

	/**
	 * 获取讲义失败
	 */
	@Override
	public void onGetPaperFail() {
		Logger.e("BasePaper", "加载讲义失败");
		ready = false;
		shown = false;
        setIBackgroundColor(PlayerPreference.getInstance().getBackgroundColor());
        PlayerPreference.getInstance().readPaperTextSize();
	}

	/**
	 * 时间列表获取成功
	 * 
	 * @param timeList
	 */
	@Override
	public void onTimeListSuccess(List<TimePoint> timeList) {
		Logger.i("BasePaper", "加载时间点成功");

        // 记录时间点
        if (!paperBuilder.isLocalTimeList()) {
            String timePointDir = paperDir;
            FileUtil.createFolder(timePointDir);
            WritePaperFile.writeTimeList(timeList, timePointDir);
        }
		// Falls back to the shared Timelist instance when the inherited field is null.
		if (timelist == null) {
			timelist = Timelist.getInstance(context);
		}
		timelist.setReady(true);
		timelist.setTimeList(timeList);
	}

	/********************************************************************
	 * 时间点的监听回调
	 ********************************************************************/
	@Override
	public void onTimeListFail() {
		Logger.e("BasePaper", "加载时间点失败");
	}

	/********************************************************************
	 * 学习行为的记录
	 ********************************************************************/
	/**
     * 学习过程所有知识点
     */
	public Hashtable<String, StudyBehavior> studyBehaviors = new Hashtable<String, StudyBehavior>();

	/**
	 * 当前divID的学习秒数
	 */
	public int timeOfCurrentDivID = 0;

	/**
	 * 获取学习行为记录（并自动清空当前divID记录数）
	 * 
	 * @param currPosition
	 *            播放器当前的时间位置
	 */
	public StudyBehavior getStudyAction(int currPosition, String userID,
			String subjectID) {

		// Needs both a current divID and a user; otherwise null is returned and the counter is
		// left alone.
		if (StringUtil.isNotNull(divID) && StringUtil.isNotNull(userID)) {
			StudyBehavior studyBehavior;
            studyBehavior = null;
            // With zero counted seconds, nothing is built or sent.
            if (timeOfCurrentDivID == 0) {// 没有学习时长时不保存
				return studyBehavior;
			}
			new StudyBehavior();
			studyBehavior = new StudyBehavior();
			// 组装behavior对象
			studyBehavior.cwareID = cwareID;
			studyBehavior.duration = "" + timeOfCurrentDivID;
			studyBehavior.divID = divID;
			studyBehavior.studyTime = DateUtil.getString(new Date());
			studyBehavior.uid = userID;
			studyBehavior.videoID = videoid;
			studyBehavior.position = currPosition + "";
            try {
                // 将学习秒数换算为分钟后上传
                String durationStr = studyBehavior.duration;
                int correctDuration = Integer.valueOf(durationStr);
                double durationLong = correctDuration;
                // Math.rint rounds half to even: 90 s gives 1.5, which becomes 2 minutes; 150 s
                // gives 2.5, which becomes 2; 30 s gives 0.5, which becomes 0.
                int minutes = (int) Math.rint(durationLong / 60);
                CdeleduAgent.courseUserPlayVideoPositionRecord(studyBehavior.uid,
                        studyBehavior.cwareID, studyBehavior.videoID,
                        studyBehavior.position.toString(), minutes + "", subjectID);
            } catch (Exception e) {
				Logger.e("BasePaper", e.toString());
			}
			// 记录完毕后清空记录当前divID学习时间的变量
			timeOfCurrentDivID = 0;

			return studyBehavior;
		}
		return null;
	}

	/**
	 * 记录本地的学习记录
	 * 
	 * @param currPosition
	 *            播放器当前的时间位置
	 */
	public void recordStudyAction(int currPosition, String userID,
			String subjectID) {
		// Unlike getStudyAction, this adds the current seconds to one stored behavior per divID in
		// studyBehaviors and reports the running total.
		if (StringUtil.isNotNull(divID) && StringUtil.isNotNull(userID)) {
			// 从hashtable中拿出数据进行记录
			StudyBehavior studyBehavior = studyBehaviors.get(divID);
			if (studyBehavior != null) {
				// 计算当前的学习时间
				int studyTime = timeOfCurrentDivID;
				// 加上已记录的学习时间
				try {
					// If the stored duration does not parse, only the current seconds are kept as
					// the new total.
					int storedStudyTime = Integer
							.parseInt(studyBehavior.duration);
					studyTime += storedStudyTime;
				} catch (Exception e) {
					Logger.e("BasePaper", e.toString());
				}
				// 更新学习时间、时间、更新位置
				studyBehavior.duration = studyTime + "";
				studyBehavior.studyTime = DateUtil.getString(new Date());
				studyBehavior.position = currPosition + "";
			} else {
				studyBehavior = new StudyBehavior();
				// 组装behavior对象
				studyBehavior.cwareID = cwareID;
				studyBehavior.duration = "" + timeOfCurrentDivID;
				studyBehavior.divID = divID;
				studyBehavior.studyTime = DateUtil.getString(new Date());
				studyBehavior.uid = userID;
				studyBehavior.videoID = videoid;
				studyBehavior.position = currPosition + "";
				// 将这条新记录记录到hashtable中
				studyBehaviors.put(divID, studyBehavior);
			}
			// Minutes come from the accumulated total, e.g. 100 stored seconds plus 50 current
			// seconds make 150, which gives 2.5 and rounds to 2.
			double durationLong = Integer.valueOf(studyBehavior.duration);
			int minutes = (int) Math.rint(durationLong / 60);
			try {
				CdeleduAgent.courseUserPlayVideoPositionRecord(studyBehavior.uid,
						studyBehavior.cwareID, studyBehavior.videoID,
						studyBehavior.position.toString(), minutes + "", subjectID);
			} catch (Exception e) {
				Logger.e("BasePaper", e.toString());
			}
			// 记录完毕后清空记录当前divID学习时间的变量
			timeOfCurrentDivID = 0;
		}
	}

	


	// 老版同步
	@Override
	public void syncPaper(String offsetTime) {
        super.syncPaper(offsetTime);
		// After the base sync, a ready paper with a non-empty offset restarts the per-div second
		// count from zero.
		if (ready && StringUtil.isNotNull(offsetTime)) {
			timeOfCurrentDivID = 0;
		}
	}

}
