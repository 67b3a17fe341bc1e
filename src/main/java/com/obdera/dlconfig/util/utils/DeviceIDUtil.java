/*
 * Reads and writes a device identifier in a plain file named device at the external storage root,
 * and writes it to the app preference. readDeviceIdFromDevice takes an ID from the device itself,
 * trying IMEI, then ANDROID_ID, then MAC. Each source is in its own try, so a failure moves on to
 * the next one. The file helpers log IO errors instead of throwing, and reading gives an empty
 * string for a missing or empty file.
 */
package com.obdera.dlconfig.util.utils;

import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.obdera.dlconfig.dlutil.AppFramePreference;
import com.obdera.dlconfig.util.log.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 类描述：设备ID的读写，设备ID同时存于Preference和外部存储根目录下的device文件<br>
 */
public class DeviceIDUtil {
	private static final String TAG = ClassUtil.getClassTag(DeviceIDUtil.class);
	/** 默认的设备ID */
	private static final String DEFAULT_DEVICE_ID = "1";

	/**
	 * device文件路径
	 */
	private static String getDeviceFilePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/device";
	}

	/**
	 * 读取device文件第一行
	 * 
	 * @return String,文件不存在或读取失败时为""
	 */
	public static String readDeviceIdFromFile() {
		String deviceId = "";
		File file = new File(getDeviceFilePath());
		if (!file.exists()) {
			return deviceId;
		}
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(file)));
			// Only the first line is used; anything after it is ignored.
			deviceId = reader.readLine();
			reader.close();
		} catch (IOException e) {
			Logger.e(TAG, e.toString());
		}
		// readLine returns null for an empty file, which becomes an empty string here.
		return deviceId == null ? "" : deviceId;
	}

	/**
	 * 把设备ID写入device文件（覆盖原内容）
	 */
	public static void writeDeviceIdToFile(String deviceId) {
		try {
			// append=false replaces any earlier content, and no newline is added, so the file
			// holds only the last written ID.
			FileWriter writer = new FileWriter(getDeviceFilePath(), false);
			writer.write(deviceId);
			writer.close();
		} catch (IOException e) {
			Logger.e(TAG, e.toString());
		}
	}

	/**
	 * 从设备读取ID：依次为IMEI(合法时)、ANDROID_ID、MAC地址，取MAC出错时为"1"
	 */
	public static String readDeviceIdFromDevice(Context context) {
		String deviceId = "";
		try {
			// getDeviceId throws SecurityException without phone-state permission; the catch then
			// falls through to ANDROID_ID.
			deviceId = ((TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			// An IMEI that fails isValidDeviceid is dropped and the next source is tried.
			if (PhoneUtil.isValidDeviceid(deviceId)) {
				return deviceId;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			deviceId = PhoneUtil.getAndroidID(context);
			if (StringUtil.isNotNull(deviceId)) {
				return deviceId;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// MAC地址不做空值判断，取MAC出错时才用默认ID
		try {
			return PhoneUtil.getMac(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when getMac throws.
		return DEFAULT_DEVICE_ID;
	}

	/**
	 * 把设备ID写入Preference
	 */
	public static void writeDeviceIdToPreference(String deviceId) {
		AppFramePreference.getInstance().writeDeviceId(deviceId);
	}
}
