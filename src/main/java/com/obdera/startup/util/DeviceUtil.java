/*
 * Resolves a device identifier meant to stay the same across calls. It reconciles a value in app
 * preferences with a "device" file at the external storage root, then falls back to the telephony
 * ID, the Android ID, the MAC address and the constant "1". Each fallback result is written to
 * preferences and the file. getDeviceID tries only the telephony ID and the Android ID, and stores
 * nothing.
 */
package com.obdera.startup.util;

import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.obdera.framework.constants.AppFramePreference;
import com.obdera.framework.utils.FileUtil;
import com.obdera.framework.utils.StringUtil;
import com.obdera.startup.extra.AppPreference;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 设备相关的操作
 * 
 */
public class DeviceUtil extends com.obdera.framework.utils.PhoneUtil {
	/** 默认的设备ID */
	private static final String defaultDeviceID = "1";

	/**
	 * 获取设备唯一标识
	 */
	public static String getDeviceUniqueID(Context context) {
		String deviceId = "";

		AppFramePreference settings = AppPreference.getInstance();
		deviceId = settings.readDeviceId();

		// 获取device文件存储路径
		String filePath = "";
		File esd = Environment.getExternalStorageDirectory();
		filePath = esd.getAbsolutePath() + "/device";
		File file = new File(filePath);
		if (file.exists()) {// 存在device文件
			try {
				InputStream instream = new FileInputStream(file);
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(instream));
				String line = "";
				try {
					line = reader.readLine();
					reader.close();
					instream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// When both the file and preferences hold a value, preferences win and the file is
				// left as is, even if they differ. A value found only in the file is copied into
				// preferences: a file holding "abc" with empty preferences returns and stores
				// "abc".
				if (!StringUtil.isEmpty(line)) {
					if (StringUtil.isEmpty(deviceId)) {
						settings.writeDeviceId(line);
						return line;
					}
					return deviceId;
				} else {
					// An empty file is refilled from preferences; if both are empty, control falls
					// through to the hardware sources.
					if (!StringUtil.isEmpty(deviceId)) {
						FileUtil.writeFile(filePath, deviceId, "");
						return deviceId;
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				if (!StringUtil.isEmpty(deviceId)) {
					return deviceId;
				}
			}
		} else {// 如果device文件不存在，在sd卡中创建device文件，并从首选项SharedPreferences中写入文件
			boolean create = true;
			try {
				FileUtil.createFile(filePath);
			} catch (IOException e) {
				create = false;
				e.printStackTrace();
			} finally {
				if (create) {
					if (!StringUtil.isEmpty(deviceId)) {
						FileUtil.writeFile(filePath, deviceId, "");
						return deviceId;
					}
				} else {
					// After a failed create, filePath is cleared, so every later writeFile below
					// receives an empty path.
					if (!StringUtil.isEmpty(deviceId)) {
						FileUtil.writeFile("", deviceId, "");
						return deviceId;
					}
					filePath = "";
				}
			}
		}
		try {
			// The telephony ID is kept only if isValidDeviceid accepts it; any exception, such as
			// a missing phone-state permission, moves on to the Android ID.
			deviceId = ((TelephonyManager) (context.getSystemService(Context.TELEPHONY_SERVICE)))
					.getDeviceId();
			if (isValidDeviceid(deviceId)) {
				settings.writeDeviceId(deviceId);
				FileUtil.writeFile(filePath, deviceId, "");
				return deviceId;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			deviceId = getAndroidID(context);
			if (StringUtil.isNotNull(deviceId)) {
				settings.writeDeviceId(deviceId);
				FileUtil.writeFile(filePath, deviceId, "");
				return deviceId;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// An empty MAC value is replaced by "1" before it is stored.
		try {
			deviceId = getMac(context);
			if (StringUtil.isEmpty(deviceId)) {
				deviceId = defaultDeviceID;
			}
			settings.writeDeviceId(deviceId);
			FileUtil.writeFile(filePath, deviceId, "");
			return deviceId;
		} catch (Exception e) {
			e.printStackTrace();
			// Here deviceId holds the last value assigned above: the MAC or "1" if a write threw,
			// otherwise an earlier rejected value.
			if (StringUtil.isNotNull(deviceId)) {
				settings.writeDeviceId(deviceId);
				FileUtil.writeFile(filePath, deviceId, "");
				return deviceId;
			}

		}
		settings.writeDeviceId(defaultDeviceID);
		FileUtil.writeFile(filePath, defaultDeviceID, "");
		return defaultDeviceID;
	}
	
	/**
	 * 获取设备标识
	 */
	public static String getDeviceID(Context context) {
		try {
			String deviceId = ((TelephonyManager) (context
					.getSystemService(Context.TELEPHONY_SERVICE)))
					.getDeviceId();
			if (StringUtil.isEmpty(deviceId)) {
				return getAndroidID(context);
			}
			return deviceId;
		} catch (Exception e) {
			return defaultDeviceID;
		}
	}
}
