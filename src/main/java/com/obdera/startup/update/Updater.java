/*
 * Checks a server for a newer app version and drives the prompt that follows. checkUpdate sends
 * the request. reponseCallback compares the returned version code with the installed one and, if
 * it is newer, passes the info through uiHandler, which decides whether to open the dialog. The
 * dialog's buttons open the download link, record an ignore choice, or just close, and release()
 * tears down the dialog and context. The caller's handler receives UNFORCE_UPDATE_FLAF or
 * FORCE_UPDATE_FLAF to steer the startup flow.
 */
package com.obdera.startup.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;

import com.obdera.framework.BaseVolleyApplication;
import com.obdera.framework.log.Logger;
import com.obdera.framework.utils.AppUtil;
import com.obdera.framework.utils.FileUtil;
import com.obdera.framework.utils.MyToast;
import com.obdera.framework.utils.PhoneUtil;
import com.obdera.framework.utils.StringUtil;
import com.obdera.startup.R;
import com.obdera.startup.extra.AppPreference;
import com.obdera.startup.manager.PreferenceManager;

import java.io.File;

/**
 * 功能：在父窗体执行 checkUpdate()，根据传入的type区分更新类型 SPLASH为启动页，SETTING为设置页中的更新
 *
 */
public class Updater {
	private final String TAG = "Updater";
	private Context context;
	/**
	 * File name appended to the cache directory path to form the package path, e.g. cacheDir +
	 * "/temp.apk"; downFile and startUpdate() must both use it.
	 */
	public static String TEMPAPK = "/temp.apk";
	private FileDownloader downloader;
	private UpdateInfo updateInfo = null;
	/**
	 * Compared with upadtaType. SPLASH applies the ignore rules and offers an ignore button.
	 * SETTING always shows the dialog and shows a toast when the app is already current.
	 */
	public static final String UPDATA_SELF = "SPLASH";
	public static final String UPDATA_USER = "SETTING";
	private String upadtaType;
	private Handler handler;
	private UpdateDialog updateDialog;
	public static final int FORCE_UPDATE_FLAF = 7; // 版本过低
	public static final int UNFORCE_UPDATE_FLAF = 8; // 版本无更新
	/**
	 * Internal code used only by uiHandler. reponseCallback delivers it by calling handleMessage
	 * directly, not through the message queue.
	 */
	private static final int UPDATE_DARA = 11112;
	public Handler uiHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case UPDATE_DARA:// 更新数据
				updateInfo = (UpdateInfo) msg.obj;
				String newinfo = updateInfo.getNewInfo();
				String version = updateInfo.getVerName();
				long numDay = 0;
				String strIgonre = updateInfo.getIgnoreday();
				if (strIgonre != null && !strIgonre.equals("")) {
					// An empty or missing ignoreday leaves numDay at 0. A non-numeric value throws
					// NumberFormatException.
					numDay = Long.parseLong(updateInfo.getIgnoreday());
				}
				
				if (upadtaType.equals(UPDATA_SELF)) { // 启动页
					// At startup the dialog appears when the update is forced (isForce "2") or
					// when IgnoreTimeController.isReprompt(numDay) allows a new prompt. Otherwise
					// the caller is told to continue.
					if ("2".equals(updateInfo.getIsForce()) || IgnoreTimeController.isReprompt(numDay)) {
						showUpdateDialog(newinfo, version);
					} else {
						if (handler != null){
							handler.sendEmptyMessage(UNFORCE_UPDATE_FLAF);
						}
					}
				} else { // 设置页
					// From settings the dialog is shown regardless of any earlier ignore choice.
					showUpdateDialog(newinfo, version);
				}
				break;
			}
		};
	};

	public Updater(Context context, String upadtaType) {
		this.context = context;
		this.upadtaType = upadtaType;
		// A plain Handler has no handleMessage override, so flag messages sent from an Updater
		// built this way have no effect.
		this.handler = new Handler();
	}

	public Updater(Context context, Handler handler, String upadtaType) {
		this.context = context;
		this.upadtaType = upadtaType;
		this.handler = handler;
	}

	/**下载apk*/
	private void downFile() {
		// Without a download path there is nothing to fetch, and the caller is released to
		// continue.
		if (updateInfo == null || !StringUtil.isNotNull(updateInfo.getPath())) {
			if (handler != null){
				handler.sendEmptyMessage(UNFORCE_UPDATE_FLAF);
			}
			return;
		}

		// Downloads into the app's private cache. On success startUpdate() rebuilds the same cache
		// + TEMPAPK path to launch the installer.
		String CACAHE = context.getCacheDir().getAbsolutePath();
		downloader = new FileDownloader(context, updateInfo.getPath(), CACAHE,
				TEMPAPK);
		downloader.setOnError(new IErrorListener() {

			@Override
			public void onError(String message) {
				if (handler != null){
					handler.sendEmptyMessage(UNFORCE_UPDATE_FLAF);
				}
			}
		});
		downloader.setOnSucess(new ISuccessListener() {
			@Override
			public void onSucess(String... path) {
				startUpdate();
			}
		});
		downloader.startDownlaod();
	}

	/**显示更新对话框*/
	private void showUpdateDialog(final CharSequence message,
			final String version) {
		if (context == null){
			if (handler != null) {
				handler.sendEmptyMessage(UNFORCE_UPDATE_FLAF);// 利用handler通知改变取消启动页
			}
			return;
		}
		// The dialog is built at most once per Updater. Later calls while updateDialog is set do
		// nothing, and release() does not clear this field.
		if (updateDialog == null) {
			updateDialog = new UpdateDialog(context);
			if (!updateDialog.isShowing() && context != null){
				updateDialog.show();
			}
			UpdateDialog.UpdateDialogView updateView = updateDialog.getExitView();
			updateView.version.setText("V" + version);
			if (message != null)
				updateView.message.setText(Html.fromHtml(message.toString()));
			if (updateInfo != null) {
				// Both branches make the dialog non-cancelable and attach the same download
				// listener. A forced update ("2") also hides the close button.
				if (!"2".equals(updateInfo.getIsForce())) { // 弹出提示框
					updateView.update.setText("立即更新");
					updateView.update.setOnClickListener(updateOkClickListener);
					updateDialog.setCancel(false);
				} else {
					updateView.update.setText("强制更新");
					updateView.update.setOnClickListener(updateOkClickListener);
					updateDialog.goneCloseBtn();
					updateDialog.setCancel(false);
				}
				// At startup only optional updates get the ignore listener on the close button.
				// From settings the close button gets the plain cancel listener.
				if (upadtaType.equals(UPDATA_SELF)) { // 启动页
					if (!"2".equals(updateInfo
							.getIsForce())) { // 可以忽略的
						updateView.close.setOnClickListener(updateNeutralClickListener);
					}
				} else { // 设置页
					updateView.close.setOnClickListener(updateCancelClickListener);
				}
			} else {
				// Without update info nothing is filled in, but the caller is still told to
				// continue.
				if (handler != null) {
					handler.sendEmptyMessage(UNFORCE_UPDATE_FLAF);// 利用handler通知改变取消启动页
				}
			}
		}
	}

	/**取消对话框*/
	private void cancelDialog() {
		if (context == null || updateDialog == null){
			return;
		}
		updateDialog.cancel();
	}

	/**立即更新按钮*/
	private View.OnClickListener updateOkClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Unlike the other buttons this one does not call release(), so context stays set for
			// startActivity below.
			updateDialog.dismiss();
			if (handler != null) {
				handler.sendEmptyMessage(UNFORCE_UPDATE_FLAF);// 利用handler通知改变取消启动页
			}
			if (context != null) {
				if (updateInfo != null) {
					if (StringUtil.isNotNull(updateInfo.getPath())) {
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						// The path is treated as a URL and opened with ACTION_VIEW, so the system
						// chooses the handling app. NEW_TASK is required when context is not an
						// Activity.
						intent.setData(Uri.parse(updateInfo.getPath()));// 设置下载地址url
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				}
			}
		}
	};

	/**以后更新按钮*/
	private View.OnClickListener updateNeutralClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			updateDialog.dismiss();
			if (handler != null) {
				handler.sendEmptyMessage(UNFORCE_UPDATE_FLAF);// 利用handler通知改变取消启动页
			}
			if (updateInfo != null) {
				if (!"2".equals(updateInfo
						.getIsForce())) {// 弹出提示框
					// The stored version code only ever rises here. Example: server "35" with
					// stored 34 stores 35, while a stored 36 stays 36. A non-numeric vercode
					// throws NumberFormatException.
					int vercode = Integer.parseInt(updateInfo.getVerCode());
					if (PreferenceManager.getInstance().getVersionCode() < vercode) {
						PreferenceManager.getInstance().setVersionCode(vercode);// 设置编码
					}
					// Records today's date string and an ignored flag in AppPreference before the
					// toast explains that settings still allow a manual upgrade.
					AppPreference.getInstance().writeUpdateTime(
							IgnoreTimeController.getDateString());
					AppPreference.getInstance().writeIngenor(true);
					MyToast.showAtCenter(context, "忽略后仍可在设置中手动升级");
				} else {
					Logger.e(TAG, context.getString(R.string.update_force));
					AppUtil.closeApp(context);// 强制更新点取消按钮，退出
				}
			}
			// Drops the dialog, the context and any pending "Updater" requests once the user has
			// chosen.
			release();
		}
	};

	/**取消更新按钮*/
	private View.OnClickListener updateCancelClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			updateDialog.dismiss();
			if (handler != null) {
				handler.sendEmptyMessage(UNFORCE_UPDATE_FLAF);// 利用handler通知改变取消启动页
			}
			release();
		}
	};

	/**开始更新*/
	private void startUpdate(String path) {
		if (StringUtil.isNotNull(path)) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(path)),
					"application/vnd.android.package-archive");
			context.startActivity(intent);
			AppUtil.closeApp(context);
		}
	}

	/**开始更新*/
	private void startUpdate() {
		try {
			StringBuilder sbd = new StringBuilder();
			String CACAHE = context.getCacheDir().getAbsolutePath();
			String apk = sbd.append(CACAHE).append(Updater.TEMPAPK).toString();
			// The package installer runs in another process, so the file in the private cache has
			// its permissions opened before the installer is launched.
			FileUtil.chmod("777", apk);
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.parse("file://" + apk), "application/vnd.android.package-archive");
			context.startActivity(intent);
			// The app closes right after the hand-off. If any step throws, the exception is only
			// printed and the app stays open.
			AppUtil.closeApp(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void checkUpdate() {
		// Without an app key no request is made, and the caller is released to continue.
		if (StringUtil.isNotNull(PhoneUtil.getAppKey(context))) {
			String umid = PreferenceManager.getInstance().getLastUid();
			UpdaterRequest request = new UpdaterRequest();
			request.requstUpdata(umid, reponseCallback);
		} else {
			if (handler != null){
				handler.sendEmptyMessage(UNFORCE_UPDATE_FLAF);
			}
		}
	}

	private UpdateReponseCallback reponseCallback = new UpdateReponseCallback() {

		@Override
		public void onResponse(UpdateInfo response) {
			if (response == null){
				if (handler != null){
					handler.sendEmptyMessage(UNFORCE_UPDATE_FLAF);
				}
				return;
			}
			boolean isupdate = false;
			// isForce "0" means no update is on offer. Otherwise the server's version code must be
			// strictly greater than the installed one. Example: server "35" with installed 34
			// gives a prompt, while installed 35 gives none.
			if (!"0".equals(response.getIsForce())) {
				int newVersion = Integer.parseInt(response.getVerCode());
				int oldVersion = PhoneUtil.getVerCode(context);
				if (newVersion > oldVersion) {
					isupdate = true;
				}
			}
			if (isupdate) {
				Message msg = new Message();
				msg.obj = response;
				msg.what = UPDATE_DARA;
				// Called synchronously, so by the flag choice below updateDialog already reflects
				// whether a dialog was built.
				uiHandler.handleMessage(msg);
			} else if (upadtaType.equals(UPDATA_USER)) {
				MyToast.showAtCenter(context.getApplicationContext(), "已是最新版本");
			}
			// 不需要强制更新-取消启动页面
			if (handler != null) {
				// An optional update that is not newer yields UNFORCE. Otherwise FORCE is sent
				// only if a dialog exists.
				if (!"2".equals(response.getIsForce())
						&& !isupdate) {
					handler.sendEmptyMessage(UNFORCE_UPDATE_FLAF);
				} else if (updateDialog != null) { // 忽略的更新已由uiHandler通知
					handler.sendEmptyMessage(FORCE_UPDATE_FLAF);
				}
			}
		}

		@Override
		public void onError() {
			if (handler != null){
				handler.sendEmptyMessage(UNFORCE_UPDATE_FLAF);
			}
		}
	};

	/** 清除更新的资源 */
	public void release() {
		// After this the dialog is cancelled, context is null and pending Volley requests tagged
		// "Updater" are cancelled. A later showUpdateDialog call therefore only sends UNFORCE.
		cancelDialog();
		context = null;
		BaseVolleyApplication.getInstance().cancelPendingRequests(
				"Updater");
	}

}
