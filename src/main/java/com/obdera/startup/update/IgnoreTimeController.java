package com.obdera.startup.update;

import com.obdera.startup.extra.AppPreference;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class IgnoreTimeController {
	/**
	 * Returns true to show the prompt again. This happens when ignore is not set, or daysOffset
	 * days or more have passed since the stored date.
	 */
	public static boolean isReprompt(long daysOffset) {
		// 点击了忽略更新
		if (AppPreference.getInstance().isIngenor()) {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
			String updateTime = AppPreference.getInstance().readUpadteTime();
			Date updateDate = null;
			try {
				updateDate = simpleDateFormat.parse(updateTime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			GregorianCalendar gcNow = new GregorianCalendar();
			GregorianCalendar gcUpdateTime = new GregorianCalendar();
			Date now = new Date();
			gcNow.setTime(now);
			gcUpdateTime.setTime(updateDate);
			// Whole days from the stored date to now, truncated toward zero.
			long timeOffset = (gcNow.getTimeInMillis() - gcUpdateTime
					.getTimeInMillis()) / (24 * 60 * 60 * 1000);

			if ((double) timeOffset >= daysOffset) {
				return true;
			} else {
				AppPreference.getInstance().writeIngenor(true);
				return false;
			}
		} else {
			return true;
		}
	}

	/**
	 * Uses the same yyyyMMdd pattern isReprompt parses with.
	 */
	public static String getDateString() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		return formatter.format(new Date());
	}
}
