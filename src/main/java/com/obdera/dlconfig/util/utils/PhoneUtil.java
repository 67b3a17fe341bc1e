/*
 * Collects device, app and network facts for an Android app: screen size, memory, storage, CPU,
 * phone number, network type, identifiers and the installed package's version and manifest
 * meta-data. Most methods query one system service, system property or /proc or /sys file and
 * return a display string, with a fixed fallback when the input is null or a lookup fails.
 * getDeviceUniqueID keeps one identifier in step between AppFramePreference and the file handled
 * by DeviceIDUtil, so later calls reuse the stored value. getUserAgent builds one ASCII header
 * from several of these results plus static state that setUserAgentSchoolFlag must set first.
 */
package com.obdera.dlconfig.util.utils;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.obdera.dlconfig.config.ConfigManager;
import com.obdera.dlconfig.dlutil.AppFramePreference;
import com.obdera.dlconfig.util.log.Logger;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 手机设备工具类<br>
 */
public class PhoneUtil {
	private static final String TAG = ClassUtil.getClassTag(PhoneUtil.class);
	/**
	 * Fallback returned by getKeyDeviceId and getKeyAndroidId when the platform gives an empty
	 * identifier or the lookup throws.
	 */
	public static final String DEFAULT_KEY = "008759598666173";
	/**
	 * Identifiers that isValidDeviceid rejects by exact match; filled once by the static block
	 * below.
	 */
	private static List<String> INVALID_DEVICEID = new ArrayList<String>();
	static {
		// 一些非法的设备ID
		INVALID_DEVICEID.add("358673013795895");
		INVALID_DEVICEID.add("004999010640000");
		INVALID_DEVICEID.add("00000000000000");
		INVALID_DEVICEID.add("000000000000000");

	}
	/**
	 * Static, shared value read by getUserAgent; it stays null until setUserAgentSchoolFlag is
	 * called.
	 */
	public static String USER_AGENT_SCHOOL_FLAG;
	/**
	 * 获取手机Mac地址
	 * 
	 */

	public static String getMac(final Context context) {
		// A null context yields "" instead of an address; otherwise the value comes from the
		// current Wi-Fi connection info.
		if (context != null) {
			// 获取wifi服务
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			// 获取mac地址
			WifiInfo info = wifiManager.getConnectionInfo();
			return info.getMacAddress();
		}
		return "";

	}

	/**
	 * 获取手机号码
	 * 
	 */
	public static String getPhoneNumber(final Context context) {
		String phone = "";
		if (context == null) {
			return "";
		}
		// Without READ_PHONE_STATE the telephony service is never queried and the initial "" is
		// returned.
		if (PermissionUtil.hasPermission(context,
				"android.permission.READ_PHONE_STATE")) {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				phone = tm.getLine1Number();
			}
		}
		return phone;
	}

	/**
	 * 获取手机屏幕的宽度
	 * 
	 */
	public static int getScreenWidth(final Context context) {
		// Reads the pixel width from the application context's display metrics, so the result does
		// not depend on which component passes the context.
		return context.getApplicationContext().getResources()
				.getDisplayMetrics().widthPixels;
	}

	/**
	 * 获取手机屏幕的高度
	 * 
	 */
	public static int getScreenHeight(final Context context) {
		return context.getApplicationContext().getResources()
				.getDisplayMetrics().heightPixels;
	}

	/**
	 * 判断手机设备是否为平板
	 * 
	 * @param context
	 *            应用上下文
	 */
	@SuppressWarnings("deprecation")
	public static boolean isPad(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		display.getWidth();
		display.getHeight();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		// Pixels divided by dots per inch give inches per side, and the diagonal follows from
		// Pythagoras; e.g. 1080x1920 at 480 dpi gives sqrt(2.25² + 4²) ≈ 4.59 inches.
		double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
		double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
		double screenInches = Math.sqrt(x + y); // 大小单位为寸
		// Diagonals of 6.0 inches or more count as a pad, so the 4.59-inch example above returns
		// false.
		return screenInches >= 6.0;
	}

	/**
	 * 获取CPU名字
	 * 
	 * 
	 */
	public static String getCpuName() {
		/*
		 * ARMv7 Processor rev 4 (v7l)
		 * Processor	: ARMv6-compatible processor rev 7 (v6l)
		 * BogoMIPS	: 464.69
		 * Features	: swp half thumb fastmult vfp edsp java tls 
		 * CPU implementer	: 0x41
		 * CPU architecture: 7
		 * CPU variant	: 0x0
		 * CPU part	: 0xb76
		 * CPU revision	: 7
		 * 
		 * Hardware	: BCM2708
		 * Revision	: 000e
		 * Serial	: 0000000000000000
		 */
		FileReader fr = null;
		BufferedReader br = null;
		try {
			// Only the first line of /proc/cpuinfo is read, which is expected to hold the
			// processor name; an empty file or an I/O error makes the method return null.
			fr = new FileReader("/proc/cpuinfo");
			br = new BufferedReader(fr);
			String text = br.readLine();
			if (StringUtil.isEmpty(text)) {
				return null;
			}
			// The limit of 2 splits only at the first colon followed by whitespace, so
			// "Processor\t: ARMv6-compatible processor rev 7 (v6l)" yields "ARMv6-compatible
			// processor rev 7 (v6l)", and any later colons stay in the name.
			String[] array = text.split(":\\s+", 2);
			return array[1];
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closing the BufferedReader also closes the FileReader it wraps, so one close
			// releases the file.
			if (fr != null) {
				if (br != null) {
					try {
						br.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return null;
	}

	/**
	 * 判断手机号码是否合法
	 * 
	 */
	public static boolean checkPhoneNumber(String phoneNumber) {
		if (StringUtil.isEmpty(phoneNumber)) {
			return false;
		}
		// Accepts exactly 11 characters starting with 13 to 19. The remaining
		// characters are not checked to be digits.
		if (phoneNumber.length() == 11) {
			// 13开头(130-139)
			// 14开头(145-149)
			// 15开头(150-159)
			// 16开头(160-169)
			// 17开头(170-179)
			// 18开头(180-189)
			// 19开头（190-199）
			if (phoneNumber.startsWith("13") || phoneNumber.startsWith("14")
					|| phoneNumber.startsWith("15")
					|| phoneNumber.startsWith("16")
					|| phoneNumber.startsWith("17")
					|| phoneNumber.startsWith("18")
					|| phoneNumber.startsWith("19")) {
				return true;
			}
		}

		return false;

	}

	/**
	 * 获取设备型号
	 * 
	 */
	public static String getPhoneModel() {
		// The model name is returned alone when it already contains the board string; otherwise
		// the brand is put in front of it with a space between.
		if (Build.MODEL.contains(Build.BOARD)) {
			return Build.MODEL;
		} else {
			return Build.BRAND + " " + Build.MODEL;
		}
	}

	/**
	 * 获取系统版本号
	 */
	public static String getSystemVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	/**
	 * 获取品牌型号
	 */
	public static String getBrandModel() {
		return Build.BRAND + Build.MODEL;
	}

	/**
	 * 获取系统分辨率
	 * 
	 * @param context
	 *            Context
	 * @return String
	 */
	public static String getResolution(Context context) {
		String resolution;
		StringBuilder sb = new StringBuilder();
		// Builds "width*height" in pixels from the two screen methods, e.g. "1080*1920".
		sb.append(PhoneUtil.getScreenWidth(context));
		sb.append("*");
		sb.append(PhoneUtil.getScreenHeight(context));
		resolution = sb.toString();
		return resolution;
	}

	/**
	 * 获取设备ID
	 * 
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static String getDeviceUniqueID(final Context context) {
		// 1.判断Preference中是否有数据 ，
		// 2.Preference中没有数据，判断文件是否有数据。
		// 3.如果Preference、文件有一个有数据就吧有数据的写到另一个，
		// 4.如果都没有就从设备读取ID,并把读取的数据写到文件和Preference中。
		// 5.最终仍为空则返回 1

		String deviceId = AppFramePreference.getInstance().readDeviceId();
		// 如果已经从Preference中读取到deviceId
		if (StringUtil.isNotNull(deviceId)) {
			// The preference value wins: the file is rewritten when it is missing or differs,
			// ignoring case. Any failure here is only logged, so the preference value is still
			// returned.
			try {
				String fileDeviceId = DeviceIDUtil.readDeviceIdFromFile();
				if (StringUtil.isNotNull(fileDeviceId)) {
					// 判断两个deviceId是否一致，如果不一致，用Preference的覆盖文件中的。
					if (!deviceId.equalsIgnoreCase(fileDeviceId)) {
						DeviceIDUtil.writeDeviceIdToFile(deviceId);
					}
				} else {
					// 文件里没有，吧Preference中读取到的写到文件中
					DeviceIDUtil.writeDeviceIdToFile(deviceId);
				}
			} catch (Exception e) {
				Logger.e(TAG, e.toString());
			}

		} else {
			// 首先从文件中去Id，如果读取到就写到Preference中
			deviceId = DeviceIDUtil.readDeviceIdFromFile();
			// An empty or garbled file value is replaced by one read from the device. The new
			// value is written back to the file, so later calls find it there.
			if (StringUtil.isEmpty(deviceId) || StringUtil.isMessyCode(deviceId)) {
				deviceId = DeviceIDUtil.readDeviceIdFromDevice(context);
				DeviceIDUtil.writeDeviceIdToFile(deviceId);
			} else {
				// The id type is recorded as "FileId" only when the file supplied a usable value.
				AppFramePreference.getInstance().writeDeviceIdType(
						"FileId");
			}
			// In this branch every outcome is copied into the preference, so the next call takes
			// the first branch.
			DeviceIDUtil.writeDeviceIdToPreference(deviceId);
		}

		// "1" is the last fallback when no source produced an identifier.
		if (StringUtil.isNotNull(deviceId)) {
			return deviceId;
		} else {
			return "1";
		}
	}

	/**
	 * 用以判断deviceid 合法性
	 * 
	 * @param devideId
	 *            String deviceid
	 * @return boolean
	 */
	public static boolean isValidDeviceid(String devideId) {
		// Checks run from cheapest to costliest: empty, then shorter than 10 characters, then the
		// fixed blacklist, then the garbled-text test.
		if (StringUtil.isEmpty(devideId)) {
			return false;
		}
		// 因为串号长度大于10，所以小于10无效
		if (devideId.length() < 10) {
			return false;
		}
		if (INVALID_DEVICEID.contains(devideId)) {
			return false;
		}
		// 过滤乱码
		if (StringUtil.isMessyCode(devideId)) {
			return false;
		}
		return true;
	}

	public static String getAndroidID(final Context context) {
		if (context == null) {
			return "";
		}

		// Reads the Android ID from the System settings table. getKeyAndroidId reads the Secure
		// table instead.
		String keyAndroidId = Settings.System.getString(
				context.getContentResolver(), Settings.System.ANDROID_ID);
		return keyAndroidId;
	}

	/**
	 * 获取设备id
	 * 
	 */
	public static String getDeviceID(final Context context) {
		// "1" is returned for a null context. After an exception the method returns whatever
		// deviceId held at that point.
		String deviceId = "1";
		if (context == null) {
			return deviceId;
		}

		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = tm.getDeviceId();
			// An empty telephony id falls back to the Android ID, which may itself be empty.
			if (StringUtil.isEmpty(deviceId)) {
				deviceId = getAndroidID(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e(TAG, "can not get device id ");
		}
		return deviceId;

	}

	public static String getUmeng(Context context) {
		String appKey = "";
		if(context == null) {
            return "";
        }
		try {
			// Reads the "UMENG_APPKEY" entry from this package's manifest meta-data; a null
			// context or a failed package lookup leaves the result "".
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			appKey += (appInfo.metaData != null ? appInfo.metaData.getString("UMENG_APPKEY") : null);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			Logger.e(TAG, "can not find uneng appkey");
		}
		return appKey;

	}

	public static String getSystemModel() {
		return android.os.Build.MODEL;
	}

	public static String getSystemSDK() {
		return android.os.Build.VERSION.SDK;
	}

	public static String getSystemRelase() {
		return android.os.Build.VERSION.RELEASE;
	}

	/**
	 * 获取系统时间
	 */
	public static String getSystemTime() {
		return DateUtil.getString(new Date());
	}

	/**
	 * 根据系统信息 得到总内存
	 * 
	 * @param context
	 *            Context
	 * @return String
	 */
	public static String getTotalMemory(final Context context) {
		// The size stays 0 when the file cannot be read, so the result then formats zero bytes.
		long size = 0;
		try {
			FileReader fr = new FileReader("/proc/meminfo");
			BufferedReader br = new BufferedReader(fr, 8192);
			String totalMem = br.readLine();
			String[] arrayOfString = totalMem.split("\\s+");
			for (String num : arrayOfString) {
				Logger.i(totalMem, num + "\t");
			}
			// The first line of /proc/meminfo looks like "MemTotal: 2048000 kB", so token 1 is
			// kilobytes; 2048000 * 1024 = 2,097,152,000 bytes.
			long initial_memory = Long.valueOf(arrayOfString[1]).longValue() * 1024;
			if(initial_memory >= 0) {
                size = initial_memory;
            }
			br.close();
		} catch (IOException e) {
			Logger.e(TAG, "获取内存数据失败");
		}
		// Formatter turns the byte count into a localized, human-readable size string.
		return Formatter.formatFileSize(context, size);
	}

	/**
	 * 获取总内存大小
	 * 
	 * @param context
	 *            application context
	 * @return totalmemory
	 */
	public static String getTotalMemoryFromActivityManager(final Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		MemoryInfo memoryInfo = new MemoryInfo();
		am.getMemoryInfo(memoryInfo);
		// totalMem is the total memory reported by the ActivityManager, in bytes, and is formatted
		// the same way as getTotalMemory's result.
		long memsize = memoryInfo.totalMem;
		// 转换为容易理解的字符串
		return Formatter.formatFileSize(context, memsize);
	}

	/**
	 * 获取可用内存大小
	 * 
	 * @param context
	 * @return availmemory
	 */
	public static String getAvailMemory(final Context context) {
		// 获取android当前可用内存大小
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		MemoryInfo memoryInfo = new MemoryInfo();
		am.getMemoryInfo(memoryInfo);

		// availMem is the memory the ActivityManager reports as available, in bytes.
		return Formatter.formatFileSize(context, memoryInfo.availMem);

	}

	/**
	 * 获取CPU频率，读取 /sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq
	 * 
	 * @return N/A if not return
	 */
	public static String getCurCpuFreq() {
		// "N/A" stays the result whenever the frequency file cannot be opened or read.
		String result = "N/A";
		try {
			FileReader fr = new FileReader(
					"/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
			BufferedReader br = new BufferedReader(fr);
			String text = br.readLine();
			br.close();
			result = text.trim();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Logger.e(TAG, e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			Logger.e(TAG, e.getMessage());
		}

		// Checked before parsing so the sentinel is never fed to Float.valueOf.
		if ("N/A".equals(result)) {
			return result;
		}
		// Multiplying by 0.001 divides the raw kHz reading by 1,000, e.g. "1200000" becomes
		// "1200.0MHz".
		return String.valueOf((float) (Float.valueOf(result.trim()) * 0.001))
				+ "MHz";

	}

	/**
	 * @param path
	 *            SDCARD DIR
	 * @return GB like "3.69"
	 */
	public static String getMemorySize(String path) {
		float blockSize;
		float blockCount;
		// The mount check looks at the primary external storage state whatever path is given; a
		// null path or unmounted storage gives "0GB".
		if (StringUtil.isNotNull(path)
				&& Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
			StatFs sf = new StatFs(path);
			blockSize = sf.getBlockSize();
			blockCount = sf.getBlockCount();
			// size in byte /1024/1024/1024 = GBytes

			float gsize = (blockSize * blockCount / 1024 / 1024 / 1024);
			// Block size times block count gives bytes, divided by 1024 three times; e.g.
			// 4096-byte blocks × 1,000,000 = 4,096,000,000 bytes ≈ 3.81GB.
			DecimalFormat df = new DecimalFormat("#.00");
			return df.format(gsize) + "GB";
		} else {
			return "0GB";
		}

	}

	/**
	 * @param path
	 *            SDCARD DIR
	 * @return GB like "1.69"
	 */
	public static String getFreeSize(String path) {
		float blockSize;
		float availblocks;
		if (StringUtil.isNotNull(path)
				&& Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
			StatFs sf = new StatFs(path);
			blockSize = sf.getBlockSize();
			availblocks = sf.getAvailableBlocks();
			// size in byte /1024/1024/1024 = GBytes

			float gsize = (blockSize * availblocks / 1024 / 1024 / 1024);
			// Same arithmetic as getMemorySize, but with the blocks free to the app instead of all
			// blocks.
			DecimalFormat df = new DecimalFormat("#.00");
			return df.format(gsize) + "GB";
		} else {
			return "0GB";
		}

	}

	/**
	 * 根据屏幕尺寸类别判断是否为平板
	 * 
	 * @param context
	 *            Context
	 * @return boolean
	 */
	public static boolean isTablet(final Context context) {
		if (context == null) {
            return false;
        }

		// The mask keeps only the screen-size bucket, so both the large and the xlarge size
		// classes count as a tablet.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;

	}

	/**
	 * 安装包类型与设备类型不符时提示
	 * 
	 * @param context
	 */
	public static void showWarningToast(final String packageid,
			final Context context) {
		// Package id "7" is expected on tablets and "1" on phones, the same codes getUserAgent
		// derives from isPadComputer; other ids show nothing.
		if (packageid.equals("7") && !PhoneUtil.isTablet(context)) {
			ToastUtil.showAtCenter(context, "建议安装手机版，否则会影响您的设备权限");
		} else if (packageid.equals("1") && PhoneUtil.isTablet(context)) {
			ToastUtil.showAtCenter(context, "建议安装HD版，否则会影响您的设备权限");
		}
		return;
	}

	/**
	 * 获取设备id
	 * 
	 */
	public static String getKeyDeviceId(final Context context) {
		// Any exception, such as a missing service or permission, returns DEFAULT_KEY instead of
		// propagating.
		String keyDeviceId = DEFAULT_KEY;
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String deviceId = tm.getDeviceId();
			if (!StringUtil.isEmpty(deviceId)) {
                keyDeviceId = deviceId;
            }
			return keyDeviceId;
		} catch (Exception e) {
			return keyDeviceId;
		}

	}

	public static String getKeyAndroidId(final Context context) {
		String key = DEFAULT_KEY;
		// A null context returns "" rather than DEFAULT_KEY; after that, an empty or failing
		// lookup leaves DEFAULT_KEY.
		if (context == null) {
			return "";
		}
		try {
			final String androidId = Secure.getString(
					context.getContentResolver(), Secure.ANDROID_ID);
			if (!StringUtil.isEmpty(androidId)) {
                key = androidId;
            }

		} catch (Exception e) {
			e.printStackTrace();
		}
		return key;
	}

	/**
	 * 获取appkey
	 * 
	 * @return String appkey
	 */
    @SuppressWarnings("unchecked")
    public static String getAppKey() {
        String appKey = "";

        // The app key comes from the "COMMON_PARAMS" map in ConfigManager. A missing or empty map
        // gives "", and a map without "appkey" gives null from Map.get.
        Map<String, String> commonParams = (Map<String, String>) ConfigManager.getConfiguration("COMMON_PARAMS");
        if(commonParams != null && commonParams.size() > 0){
            appKey = commonParams.get("appkey");
        }

        return appKey;
    }
	public static String getUnionID(Context context) {
		String appKey = "";
		if (context != null) {
			try {
				// Reads the "UNIONID" entry from the manifest meta-data; a null context logs and
				// returns "".
				ApplicationInfo appInfo = context.getPackageManager()
						.getApplicationInfo(context.getPackageName(),
								PackageManager.GET_META_DATA);
				appKey += String.valueOf(appInfo.metaData != null ? appInfo.metaData.get("UNIONID") : null);
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}

		}else {
			Logger.i(TAG, "appKey:" + appKey);
			return appKey;
		}

		return appKey;
	}
	public static String getVerName(Context context) {
		String verName;
		// Returns "" both for a null context and when this package's info cannot be found.
		if (context != null) {
			try {
				PackageInfo packageInfo = context.getPackageManager()
						.getPackageInfo(context.getPackageName(), 0);
				verName = packageInfo.versionName;
			} catch (NameNotFoundException e) {
				e.printStackTrace();
				verName = "";
			}
		} else {
			verName = "";
		}
		Logger.i(TAG, "versionName:" + verName);
		return verName;
	}

	public static int getVerCode(Context context) {
		// -1 marks a null context or a failed package lookup.
		int verCode = -1;
		if (context != null) {
			try {
				PackageInfo packageInfo = context.getPackageManager()
						.getPackageInfo(context.getPackageName(), 0);
				verCode = packageInfo.versionCode;
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return verCode;
	}

	// 获取运营商信息
	public static String getOperator(Context context) {
		TelephonyManager telManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The SIM operator code is compared against three fixed groups of codes, each mapped to a
		// display name. Anything else, including null, gives "未知".
		String operator = telManager.getSimOperator();
		if (operator != null) {
			if (operator.equals("46000") || operator.equals("46002")
					|| operator.equals("46007")) {
				return "中国移动";
			} else if (operator.equals("46001")) {
				return "中国联通";
			} else if (operator.equals("46003")) {
				return "中国电信";
			}
		}
		return "未知";
	}

	/**
	 * 获取网络
	 * 
	 * @param context
	 * @return
	 */
	public static String getNetWork(Context context) {
		String strNetworkType = "";
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// An active Wi-Fi connection takes priority and returns "WIFI" before any cellular check.
		if (connMgr != null) {
			NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
			if (networkInfo != null
					&& networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				strNetworkType = "WIFI";
				return strNetworkType;
			}
		}
		{
			TelephonyManager telManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (telManager != null) {
				// Only the listed radio types are classified as 3G or 2G. Any other type, or a
				// missing telephony service, falls through to "未知".
				int networkType = telManager.getNetworkType();
				if (networkType == TelephonyManager.NETWORK_TYPE_UMTS
						|| networkType == TelephonyManager.NETWORK_TYPE_HSDPA
						|| networkType == TelephonyManager.NETWORK_TYPE_EVDO_0
						|| networkType == TelephonyManager.NETWORK_TYPE_EVDO_A) {
					strNetworkType = "3G";
					return strNetworkType;
				} else if (networkType == TelephonyManager.NETWORK_TYPE_GPRS
						|| networkType == TelephonyManager.NETWORK_TYPE_EDGE
						|| networkType == TelephonyManager.NETWORK_TYPE_CDMA) {
					strNetworkType = "2G";
					return strNetworkType;
				}
			}
		}

		return "未知";
	}
	public static String getAuthorization() {
		String mAuthorization = "";
		try {
			// Joins the configured app key and the version name with "|". Any exception leaves "".
			mAuthorization = getAppKey() + "|"
					+ PhoneUtil.getVerName(ConfigManager.getApplicationContext());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return mAuthorization;
	}

	/***
	 * 获取手机系统里底层操作系统的版本
	 * @param context
	 * @return
     */
	public static String getPhoneVersion(Context context) {
		return Build.VERSION.RELEASE;	
	}
	/**
	 * 获取userAgent
	 * 
	 */
	public static String getUserAgent() {
		Context context = ConfigManager.getApplicationContext();
		StringBuilder sb = new StringBuilder();
		StringBuffer stringBuffer = new StringBuffer();
		try {
			// Every part is read before anything is appended, so an exception here returns "" from
			// the empty buffer.
			String app_name = (String) ConfigManager.getConfiguration("APP_NAME");
			String version_name = PhoneUtil.getVerName(context);
			String brand_model = PhoneUtil.getBrandModel();
			String phone_version = PhoneUtil.getPhoneVersion(context);
			String deviceId = PhoneUtil.getDeviceUniqueID(context);
			// A tablet by isPadComputer contributes "7", otherwise "1", between the school flag
			// and the version name. Until setUserAgentSchoolFlag runs, the flag part reads "null".
			String user_agent_school_flag =USER_AGENT_SCHOOL_FLAG + "_" + (PhoneUtil.isPadComputer(context)?"7":"1")+"_" + PhoneUtil.getVerName(context);
			
			sb.append(app_name).append(";");
			sb.append("Android").append(";");
			sb.append(deviceId).append(";");
			sb.append(phone_version).append(";");
			sb.append(version_name).append(";");
			sb.append(brand_model).append(";");
			sb.append("cdelapp_").append(PhoneUtil.getAppKey()).append(";");
			sb.append(user_agent_school_flag);
			int length = sb.length();
			for (int i = 0; i < length; i++) {
				final char charAt = sb.charAt(i);
				if (charAt > 31 && charAt < 127) {
					stringBuffer.append(charAt);
				} else {
					stringBuffer
							.append(String.format("\\u%04x", (int) charAt));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("PhoneUtil --->getUserAgent", e.toString());
		}
		return stringBuffer.toString();
		
	}
	
	/**
	 * 判斷是否是4.4以上的系統
	 * 
	 */
	public static boolean hasKitkat() {
		// API level 19 is the first KitKat release, so this is true on Android 4.4 and later.
		return android.os.Build.VERSION.SDK_INT >= 19;
	}

	public static void setUserAgentSchoolFlag(String schoolName) {
		// Must be called before getUserAgent for the flag to appear in the header.
		USER_AGENT_SCHOOL_FLAG = schoolName;
	}

	/**
	 * 判断手机设备是否为平板电脑
	 * 
	 */
	
	public static boolean isPadComputer(Context context) {
		// Same size-bucket test as isTablet, but without the null-context guard.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

}
