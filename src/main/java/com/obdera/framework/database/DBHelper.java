/*
 * Lazily created single instance that owns one SQLiteDatabase handle. init must supply a Context
 * before getDatabase or closeDatabase, since paths come from the app files directory. getDatabase
 * reuses an open writable handle. Otherwise it migrates a database file found on external storage
 * into the files directory and reopens it there, seeding a missing file from assets. closeDatabase
 * closes the handle and snapshots the file to copy.db. dbPath and dbName come from BaseConfig when
 * it has a config.
 */
package com.obdera.framework.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.obdera.framework.log.Logger;
import com.obdera.framework.utils.BaseConfig;
import com.obdera.framework.utils.FileUtil;
import com.obdera.framework.utils.SDCardUtil;
import com.obdera.framework.utils.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 数据库操作
 * 
 */
public class DBHelper {

	/**
	 * The single shared handle; closedb sets it back to null.
	 */
	protected SQLiteDatabase database = null;

	protected String dbPath;

	/**
	 * Replaced by the "dbname" property whenever a config exists, and becomes null if that key is
	 * absent.
	 */
	protected String dbName = "chinaacc.db";
	
	private static String TAG = "DBHelper";

	protected Context context;
	
	/**
	 * 存放db的绝对路径
	 */
	protected String dbDirectory;

	private static DBHelper instance;

	private DBHelper() {
		Properties p = BaseConfig.getInstance().getConfig();
		if (p != null) {
			dbPath = p.getProperty("dbpath");
			dbName = p.getProperty("dbname");
		}
	}

	public static DBHelper getInstance() {
		if (instance == null) {
			instance = new DBHelper();
		}
		return instance;
	}

	/**
	 * 初始化Context
	 */
	public void init(Context context) {
		this.context = context;
	}

	/**
	 * 得到SQLiteDatabase实例
	 */
	public SQLiteDatabase getDatabase() {

		// A read-only or closed handle is not reused; it is reopened below.
		if (database != null && database.isOpen() && !database.isReadOnly()) {
			return database;
		}
		
		try { 
		// External storage is only a source for migration; the database is never opened there.
		if (SDCardUtil.detectEXTSDMounted()) {
			dbDirectory = Environment.getExternalStorageDirectory()
					+ File.separator+dbPath;
			FileUtil.createFolder(dbDirectory);
			File dbFile = new File(dbDirectory+File.separator+dbName);
			if (dbFile.exists()) {
				String fromPath= context.getFilesDir().getAbsolutePath()+File.separator+dbName;
				String toPath=dbDirectory+File.separator+dbName;
				//从SD卡复制到私有目录,复制成功则删除SD卡上的文件
				if(copyDB(toPath, fromPath)){
					Logger.e(TAG, "拷贝db从存储卡到私有目录成功");
					// The external file is deleted only after a successful copy; after a failure
					// it stays and the copy is tried again on the next call.
					FileUtil.delete(toPath);
				}else{
					Logger.e(TAG, "拷贝db从存储卡到私有目录失败");
				}
			} 
		}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//总是从私有目录打开数据库
		try{
			// Closes any open handle, such as a read-only one, before reopening.
			closedb();
			openPrivateDatabase();
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		// The result may still be null or closed, so callers must check it.
		if (database == null || !database.isOpen()) {
			Logger.e(TAG, "数据库实例为空或未打开");
		} 
		return database;
	}

	/**
	 * 以私有目录读写模式,打开数据库实例
	 */
	public void openPrivateDatabase() {
		// hasDB and openDB read this field, so it must be set first.
		dbDirectory = context.getFilesDir().getAbsolutePath();
		closedb();
		// hasDB may seed the file from assets; the database is opened only if a file exists or
		// that copy succeeded.
		if (hasDB()) {
			openDB();
		} 
		if (database != null && database.isOpen()) {
			Logger.i(TAG, "已打开data数据库实例");
		} 
	}

	/**
	 * 关闭数据库连接，并把私有目录的数据库复制到私有目录的copy.db
	 */
	public void closeDatabase() {	
		//关闭之后再复制到私有目录
		closedb();
		String fromPath= context.getFilesDir().getAbsolutePath()+File.separator+dbName;
		String toPath=context.getFilesDir().getAbsolutePath()+File.separator+"copy.db";
		//复制
		copyDB(fromPath, toPath);
		// Cleared so that hasDB and openDB return false until openPrivateDatabase sets the
		// directory again.
		dbDirectory = "";
	}

	private void closedb() {
		try {
			if (database != null && database.isOpen()) {
				Logger.e(TAG, "close db");
				database.close();
				database = null;
				Logger.i(TAG, "已关闭数据库!");
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e(TAG, e.toString());
		}	
		
	}

	private boolean hasDB() {
		if (StringUtil.isNotNull(dbDirectory)) {
			File f = new File(dbDirectory + File.separator + dbName);
			/* 判断数据库文件是否存在 */
			if (f.exists()) {
				return true;
			} else {
				// A missing file is seeded, and the outcome of that copy decides whether openDB
				// runs.
				return copyDBFromAssets();
			}
		} else {
			return false;
		}
	}

	private boolean openDB() {
		if(StringUtil.isEmpty(dbDirectory)){
			return false;
		}
		String pathName = dbDirectory + File.separator + dbName;
		if (database != null && database.isOpen() && !database.isReadOnly()) {
			return true;
		}
		if (database != null) {
			closedb();
		}
		Logger.e(TAG, "open db");
		// Throws if the file cannot be opened as a database; getDatabase's try block absorbs that.
		database = SQLiteDatabase.openDatabase(pathName, null,
				SQLiteDatabase.OPEN_READWRITE);
		Logger.i(TAG, "从私有目录以读写模式打开数据库实例" + pathName);
		return true;
	}

	private boolean copyDBFromAssets() {
		boolean ret = false;
		InputStream myInput = null;
		FileOutputStream myOutput = null;
		Logger.w(TAG, "开始从assets拷贝数据库!");
		try {
			if (StringUtil.isNotNull(dbDirectory)) {
				String outFileName = dbDirectory + File.separator + dbName;
				// From openPrivateDatabase both paths are the same file, so the input comes from
				// the bundled asset named dbName.
				String fromPath = context.getFilesDir().getAbsolutePath()
						+ File.separator + dbName;
				// 输入流
				if (!fromPath.equals(outFileName)
						&& new File(fromPath).exists()) {
					myInput = new FileInputStream(fromPath);
				} else {
					myInput = context.getResources().getAssets().open(dbName);
				}
				// 输出流
				myOutput = new FileOutputStream(outFileName);
				// 拷贝
				byte[] buffer = new byte[7168];
				int len = 0;
				while ((len = myInput.read(buffer)) > 0) {
					myOutput.write(buffer, 0, len);
				}
				// 关闭文件流
				myOutput.close();
				// Set only after the full copy and the close, so any earlier exception leaves it
				// false.
				ret = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.w(TAG, "从assets拷贝数据库失败!");
		} finally {
			if (myInput != null) {
				try {
					myInput.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (myOutput != null) {
				try {
					myOutput.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Deletes a partly written file so the next hasDB call does not treat it as
				// present.
				if (!ret) {
					new File(dbDirectory + File.separator + dbName).delete();
				}
			}
		}
		return ret;
	}


	private boolean copyDB(String fromPath, String toPath) {
		InputStream is = null;
		FileOutputStream fos = null;
		boolean flag = false;
		try {
			if (StringUtil.isNotNull(fromPath)) {
				// A missing source or identical paths skip the copy and return false.
				if (!toPath.equals(fromPath) && new File(fromPath).exists()) {
					is = new FileInputStream(fromPath);
					fos = new FileOutputStream(toPath);
					//复制
					byte[] buffer = new byte[7168];
					int temp = 0;
					while ((temp = is.read(buffer)) > 0) {
						fos.write(buffer, 0, temp);
					}
					fos.close();
					is.close();
					flag = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.w(TAG, "备份数据库失败!");
		} finally {
			if (null != is) {
				try {
					is.close();
				} catch (IOException e) {				
					e.printStackTrace();
				}
			}
			if (null != fos) {
				try {
					fos.close();
				} catch (IOException e) {					
					e.printStackTrace();
				}
			}
		}
		return flag;
	}

}
