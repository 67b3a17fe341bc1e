/*
 * Static helpers for a video player screen. Most window-related helpers first unwrap the given
 * Context to its Activity through getActivity, which throws instead of returning null when no
 * Activity is reachable. Other helpers format playback time and network speed, read network,
 * screen, rotation, multi-window and process state, and save screenshots. Each capture is written
 * as a full-quality JPEG, named after the current time in milliseconds, in the external storage
 * root, then announced with a media-scanner broadcast so it appears in media listings.
 */
package com.obdera.dlplayer.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.obdera.dlconfig.config.ConfigManager;
import com.obdera.dlplayer.PlayerSetting;
import com.obdera.player.baseplayer.BasePlayer;
import com.obdera.player.util.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.HashMap;

public class PlayerUtil {

	private static int heightPix = 1280;
	private static final String TAG = "PlayerUtil";
	
	/**
	 * 时间转字符串
	 * @param timeMs
	 * @return
	 */
	public static String stringForTime(int timeMs) {
		// Zero or negative times show as 00:00; minutes are not folded into hours, so 3,725,000 ms
		// gives 3725 s and "62:05".
		if(timeMs <= 0){
			return "00:00";
		}
		int totalSeconds = timeMs / 1000;
		int seconds = totalSeconds % 60;
		int minutes = totalSeconds / 60;
		return String.format("%02d:%02d", minutes, seconds);
	}
	
	/**
	 * 保持屏幕常亮或是常暗
	 */
	public static void keepScreenOnOrOff(Context context,boolean keepOn) {
		// getActivity throws IllegalStateException rather than returning null when the context has
		// no Activity.
		Activity activity = getActivity(context);
		if (activity != null) {
			if (keepOn) {// 保持屏幕常亮
				activity.getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			} else {
				activity.getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		}
	}
	
	/**
	 * 判断是否开启了自动旋转开关
	 * @param context
	 * @return
	 */
	public static boolean isAutoRotateOn(Context context) {
		// The setting defaults to 0 when absent, and only 1 counts as on.
		return (Settings.System.getInt(getActivity(context).getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1);
    }
	
	public static boolean isScreenOn(PowerManager powerManager) {
		if (powerManager == null){
			LogUtil.w(TAG, "isScreenOn powerManager is null, return !");
			return false;
		}
		boolean isScreenOn;
		// API 20 and above use isInteractive; older releases fall back to isScreenOn.
		if (Build.VERSION.SDK_INT >= 20){
			isScreenOn = powerManager.isInteractive();
		}else {
			isScreenOn = powerManager.isScreenOn();
		}
		LogUtil.i(TAG, "isScreenOn: " + isScreenOn);
		return isScreenOn;
	}
	
	/**
	 * @param isBarShow
	 * 设置navigation bar显示和消失状态，同时不影响视频区域
	 */
	@SuppressLint("NewApi")
	public static void setNavigationBarShow(Context context,boolean isBarShow){
		// Below API 12 nothing changes. From API 19 both branches keep the stable, hide-navigation
		// and fullscreen layout flags, so content is always laid out as if the bars were hidden
		// and the video area does not move. Hiding adds the flags that actually hide both bars in
		// immersive mode. Any exception, including one from getActivity, is caught and printed.
		try {
			Activity ac = getActivity(context);
			if(isBarShow){
				if((Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19)){
					ac.getWindow().getDecorView().setSystemUiVisibility(8);
				}else if(Build.VERSION.SDK_INT >= 19){
					ac.getWindow().getDecorView().setSystemUiVisibility(
							View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
				}
			}else{
				if((Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19)){
					ac.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);;
				}else if(Build.VERSION.SDK_INT >= 19){
					ac.getWindow().getDecorView().setSystemUiVisibility(
							View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_FULLSCREEN
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_IMMERSIVE);
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public static int dp2px(Context context,float dpValue) {
		// Scale is dpi over the 160 baseline, and adding 0.5 before truncating rounds to nearest:
		// 10 dp at 240 dpi gives 10 × 1.5 + 0.5 = 15.5, truncated to 15.
		final float scale = context.getResources().getDisplayMetrics().densityDpi/ 160f;
		return (int) (dpValue * scale + 0.5f);
	}
	
	public static Activity getActivity(Context context){
		// Walks ContextWrapper base contexts recursively until an Activity is found, and an
		// embedded child Activity resolves to its parent. A chain ending in a non-wrapper context,
		// such as the one behind the application context, throws.
		if(context instanceof Activity){
			Activity activity = (Activity) context;
			if(activity.getParent() != null){
				return activity.getParent();
			}
			return (Activity) context;
		}else if(context instanceof ContextWrapper){
			return getActivity(((ContextWrapper) context).getBaseContext());
		}else{
			throw new IllegalStateException("context not get activity");
		}
	}

	/**
	 * 查看wifi是否连接
	 * @return
	 */
	public static boolean isWifiConnected(Context context){
		ConnectivityManager conman = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conman.getActiveNetworkInfo();
		// No active network returns false; only an active network of type Wi-Fi counts.
		return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
	}
	
	/**
	 * 将网速转化为合适的数值
	 * @param bSize
	 * @return
	 */
	public static String convertNetSpeed(int bSize){
		// Negative input is shown as 0 B/s. Thresholds use integer division, and GB and MB keep
		// two decimals while KB keeps none: 3,145,728 gives "3.00MB/s", and 1536 is 1.5 KB, which
		// the half-even rounding of DecimalFormat prints as "2KB/s".
		if(bSize < 0){
			bSize = 0;
		}
		DecimalFormat format = new DecimalFormat("0.00");
		if(bSize/(1024*1024*1024) >= 1){
			return format.format((float)bSize/(1024*1024*1024)) + "GB/s";
		}
		if(bSize/(1024*1024) >= 1){
			return format.format((float)bSize/(1024*1024)) + "MB/s";
		}
		if(bSize/(1024) >= 1){
			format = new DecimalFormat("0");
			return format.format((float)bSize/(1024)) + "KB/s";
		}
		return bSize + "B/s";
	}
	
	/**
	 * 获取UidRxBytes
	 * @param context
	 * @return
	 */
	public static int getUidRxBytes(Context context){
		if (context == null){
			LogUtil.w(TAG, "getUidRxBytes context is null, return !");
			return 0;
		}
		PackageManager pm = context.getPackageManager();
		ApplicationInfo ai = null;
		try {
			ai = pm.getApplicationInfo(context.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			
			if (ai == null) {
				LogUtil.w(TAG, "getUidRxBytes applicationInfo is null, return !");
				return 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Bytes received by the app's uid as counted by TrafficStats; the long is narrowed to int,
		// so counts above Integer.MAX_VALUE wrap.
		return (int) TrafficStats.getUidRxBytes(ai.uid);
	}
	
	/**
	 * 截屏
	 * @param context
	 * @return
	 */
	public static String takeScreenShot(Context context) {
		if (context == null){
			return null;
		}
		Activity activity = getActivity(context);
		View view = activity.getWindow().getDecorView();
		if (view == null){
			return null;
		}
		// Enabling and building the decor view's drawing cache renders the whole window into a
		// bitmap, which is then saved.
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
		FileOutputStream fos = null;
		String fileName = null;
		File file = null;
		if (null != bitmap) {
			try {
				fileName = Environment.getExternalStorageDirectory().getPath()
						+ File.separator + System.currentTimeMillis()+".jpg";
				file = new File(fileName);
				fos = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
			} catch (Exception e) {
				e.printStackTrace();
				// A failed write returns null here, so no scan broadcast is sent for it.
				return null;
			} finally {
				if (fos != null){
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		Intent intent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri uri = Uri.fromFile(file);
		intent.setData(uri);
		context.sendBroadcast(intent);
		return fileName;
	}

	/**
	 * 截屏
	 * @param context
	 * @return
	 */
	public static String screenShot(Context context,BasePlayer player,String url) {
		Bitmap bitmap = null;
		// A frame is taken only when the player's type differs from the configured video player
		// type; otherwise the bitmap stays null and the method returns null without writing a
		// file.
		if (player.getBasePlayerType() != PlayerSetting.getInstance().getVideoPlayerType()){
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			retriever.setDataSource(url, new HashMap<String, String>());
			// getFrameAtTime expects microseconds, so 12,345 ms becomes 12,345,000 µs;
			// OPTION_CLOSEST asks for the frame nearest that time, not just the nearest key frame.
			long currentTime = player.getCurrentPosition() * 1000L;
			bitmap = retriever.getFrameAtTime(currentTime, MediaMetadataRetriever.OPTION_CLOSEST);
			try {
				retriever.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		FileOutputStream fos = null;
		String fileName = null;
		File file = null;
		if (null != bitmap) {
			try {
				fileName = Environment.getExternalStorageDirectory().getPath()
						+ File.separator + System.currentTimeMillis()+".jpg";
				file = new File(fileName);
				fos = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				if (fos != null){
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// 没有截图文件时不发送扫描广播
		if (file != null) {
			Intent intent = new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri uri = Uri.fromFile(file);
			intent.setData(uri);
			context.sendBroadcast(intent);
		}
		return fileName;
	}
	
	
	/** 判断是不是UI主进程，因为有些东西只能在UI主进程初始化
	 *
	 */
	public static boolean isMainProcess() {
    	// Looks up this pid's process name among the running processes and compares it with the
    	// package name, which is the default name of an app's main process. If no entry matches,
    	// the name stays empty and the result is false; any exception also gives false.
    	try {
    		int pid = android.os.Process.myPid();       
    		String process = "";
		    ActivityManager mActivityManager = (ActivityManager)ConfigManager.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);         
		    if (mActivityManager != null) {
				for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {                 
					if (appProcess.pid == pid) {                     
						process = appProcess.processName;                
					}             
				}
			}
			return process.equals(ConfigManager.getApplicationContext().getPackageName());
		} catch (Exception e) {
			LogUtil.w("PlayerUtil","isMainProcess is fail because " + e.toString());
			return false;
		}        
    }

	public static boolean isSystemPlayer(int basePlayerType){
		return basePlayerType == 1 || basePlayerType == 3;
	}


	public static boolean isMultiWindow(Context context) {
		if (context == null) return false;
		// Multi-window mode exists from API 24, so earlier releases always report false.
		if (Build.VERSION.SDK_INT >= 24/*N*/) {
			Activity activity = PlayerUtil.getActivity(context);
			return activity.isInMultiWindowMode();
		}
		return false;
	}

	public static void multiWindow(Context context) {
		if (context == null) return;

		if (isMultiWindow(context) && !checkIsMeizuRom()) {
			// Unless the ROM check matches, a window in multi-window mode gets FLAG_DIM_BEHIND
			// with dimAmount 1.0, fully dimming whatever lies behind it.
			WindowManager.LayoutParams params = PlayerUtil.getActivity(context).getWindow().getAttributes();
			params.dimAmount = 1.0f;
			PlayerUtil.getActivity(context).getWindow().setAttributes(params);
			PlayerUtil.getActivity(context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
					WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
	}

	/**
	 * 判断是否为魅族的rom
	 *
	 * @return
	 */
	public static boolean checkIsMeizuRom() {
		// An empty or unreadable display id counts as no match, and the lowercased test matches
		// the marker in any letter case.
		String meizuFlymeOSFlag = getSystemProperty("ro.build.display.id");
		if (TextUtils.isEmpty(meizuFlymeOSFlag)) {
			return false;
		}
		return (meizuFlymeOSFlag.contains("flyme") || meizuFlymeOSFlag.toLowerCase().contains("flyme"));
	}

	/**
	 * 获取系统属性的值
	 *
	 * @param propName
	 * @return
	 */
	public static String getSystemProperty(String propName) {
		// Runs the getprop shell command and returns only its first output line, which is null
		// when the command prints nothing; an IOException from starting or reading it returns
		// null.
		String line;
		BufferedReader input = null;
		try {
			java.lang.Process p = Runtime.getRuntime().exec(
					"getprop " + propName);
			input = new BufferedReader(new InputStreamReader(p.getInputStream()),
					1024);
			line = input.readLine();
			input.close();
		} catch (IOException ex) {
			LogUtil.e(TAG, "Unable to read sysprop " + propName, ex);
			return null;
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					LogUtil.e(TAG, "Exception while closing InputStream", e);
				}
			}
		}
		return line;
	}

	/**
	 * Uses the same file naming as the other capture paths. A failed write returns null, the scan
	 * broadcast is skipped for a null context, and errors from the broadcast are only printed.
	 */
	public static String takeScreenShot(Context context, Bitmap bitmap) {
		FileOutputStream fos = null;
		String fileName = null;
		File file = null;
		try {
			fileName = Environment.getExternalStorageDirectory().getPath()
					+ File.separator + System.currentTimeMillis()+".jpg";
			file = new File(fileName);
			fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (fos != null){
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		try {
			if (context != null) {
				Intent intent = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri uri = Uri.fromFile(file);
				intent.setData(uri);
				context.sendBroadcast(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		return fileName;
	}

}
