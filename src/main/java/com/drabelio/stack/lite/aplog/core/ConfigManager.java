package com.drabelio.stack.lite.aplog.core;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Config manager. All config switch define here.
 */
public class ConfigManager {

	private boolean mStartup = true; // if check file exist when init
	private boolean mBackground = true; // if check foreground or background
	/**
	 * Once the appender's record count reaches this, the log file is moved to the upload folder
	 * and an upload is requested.
	 */
	private int mUploadLogCount = 100; // log count of reach to upload
	/**
	 * Number of records held in memory before BehaviorFileLogAppender writes them to the file as
	 * one batch.
	 */
	private int mMemoryCacheSize = 3; // memory cache size, then will append
	/**
	 * 30 * 1024 = 30720 bytes.
	 */
	private int mCacheFileSize = 30 * 1024; // max file size, default 30KB
	private int mCacheFileCount = 256; // max file file cache in phone
	/**
	 * 30 minutes in milliseconds: 1000 * 60 * 30 = 1,800,000.
	 */
	private long mCacheClearTimes = 1000 * 60 * 30; // cache clear task trigger times
	private int mRetryCounts = 3; // the max count of upload failure retry
	/**
	 * Read on each batched write; records are encrypted only when an encrypt client is also
	 * present.
	 */
	private boolean mEncrypt = true; // if log file encrypt
	private String mRsaPub = // rsa pub key
		"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC3yKBOqP4TZNZfW762otyeiTRXzR8PO32Dfsr1rBSmtv2wibX8Xgp+InwcWN3hxE3XPrPxeadjmfrnoUId5tnHjU5BgAMC5oO5PLNK+IV+/6sxl1rm5LGYa15jdKwoCKgvGK+EVSvF8++UwHG47ROKHrVyW/Og8X0pd3TQIzeQFwIDAQAB";
	private boolean enable = true; // if enable
	private boolean mClear = false; // if clear log

	/**
	 * get the singleton instance of ConfigManager.
	 *
	 * @return the instance
	 */
	public static ConfigManager getInstance() {
		return ConfigManagerHolder.INSTANCE;
	}

	/**
	 * Lazy holder: INSTANCE is created on the first getInstance() call, and class initialization
	 * makes it a single instance across threads.
	 */
	private static abstract class ConfigManagerHolder {
		private static final ConfigManager INSTANCE = new ConfigManager();
	}

	/**
	 * init configManager config
	 *
	 * @param context
	 */
	public static void init(Context context) {
		getInstance().intialize(context);
	}

	/**
	 * A NameNotFoundException is swallowed, so init does not fail when the package lookup fails.
	 */
	private void intialize(Context context) {
		try {
			context.getPackageManager().getPackageInfo(context.getPackageName(),
				PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
            //ignore this Exception
        }
	}

	public boolean isStartup() {
		return mStartup;
	}

	public void setStartup(boolean mStartup) {
		this.mStartup = mStartup;
	}

	public boolean isBackground() {
		return mBackground;
	}

	public void setBackground(boolean mBackground) {
		this.mBackground = mBackground;
	}

	public int getUploadLogCount() {
		return mUploadLogCount;
	}

	public void setUploadLogCount(int mUploadLogCount) {
		this.mUploadLogCount = mUploadLogCount;
	}

	public int getMemoryCacheSize() {
		return mMemoryCacheSize;
	}

	public void setMemoryCacheSize(int mMemoryCacheSize) {
		this.mMemoryCacheSize = mMemoryCacheSize;
	}

	public int getCacheFileSize() {
		return mCacheFileSize;
	}

	public void setCacheFileSize(int mCacheFileSize) {
		this.mCacheFileSize = mCacheFileSize;
	}

	public int getCacheFileCount() {
		return mCacheFileCount;
	}

	public void setCacheFileCount(int mCacheFileCount) {
		this.mCacheFileCount = mCacheFileCount;
	}

	public boolean isEncrypt() {
		return mEncrypt;
	}

	public void setEncrypt(boolean mEncrypt) {
		this.mEncrypt = mEncrypt;
	}

	public String getRsaPub() {
		return mRsaPub;
	}

	/**
	 * A null or empty value makes EncryptAppender fall back to its built-in key string.
	 */
	public void setRsaPub(String mRsaPub) {
		this.mRsaPub = mRsaPub;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public boolean isClear() {
		return mClear;
	}

	public void setClear(boolean mClear) {
		this.mClear = mClear;
	}

	public long getCacheClearTimes() {
		return mCacheClearTimes;
	}

	public void setCacheClearTimes(long mCacheClearTimes) {
		this.mCacheClearTimes = mCacheClearTimes;
	}

	public int getRetryCounts() {
		return mRetryCounts;
	}

	public void setRetryCounts(int mRetryCounts) {
		this.mRetryCounts = mRetryCounts;
	}
}
