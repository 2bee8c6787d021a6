/*
 * Static download helpers. validateTask checks storage and required fields and returns a code.
 * buildDownloadItem(s) turn ApkInfo into GPDownloadItemInput with a local path inside
 * DownloadStorage's directory. getDownloadFile and getApkFileName build file locations, and
 * startDownload runs an HttpDownloader.
 */
package com.bridetra.platform.single.download;

import android.content.Context;
import android.os.Environment;

import com.bridetra.platform.single.gameplus.app.GamePlusAPI;
import com.bridetra.platform.single.gameplus.download.GPDownloadItemInput;
import com.bridetra.platform.single.gameplus.info.ApkInfo;
import com.bridetra.platform.single.gameplus.net.http.HttpDownloader;
import com.bridetra.platform.single.gameplus.storage.SdcardUtil;
import com.bridetra.platform.single.util.CommonUtil;
import com.bridetra.platform.single.util.DKStringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadUtil {

	/**
	 * Returns the first failing check: 1003 storage not mounted, 1002 not enough space, 2000 empty
	 * url, 2002 empty package, 2001 empty game id. It returns -1 when a version name is present
	 * and versionCode > 0, and 2003 otherwise. For example, a task missing both url and package
	 * gets 2000.
	 */
	public static int validateTask(GPDownloadItemInput task) {
		// 1.检查sd是否存在
		String ext = Environment.getExternalStorageState();
		if(!Environment.MEDIA_MOUNTED.equals(ext)) {
			return 1003;
		}
//    2.获取目录
		File sdcardDir = Environment.getExternalStorageDirectory();
//    3.指向下载目录
		File downloadDir = new File(sdcardDir.getAbsolutePath()+"/"+ CommonUtil.DOWNLOAD_DIR_NAME);
//    4.目录不存在则创建
		if(!downloadDir.exists()) {
			// Creates the directory even when a later check fails; the mkdirs result is not
			// checked.
			downloadDir.mkdirs();
		}
		long availableSpace = SdcardUtil.getAvailableSize();
		// A size of 0 or less skips the space check; buildDownloadItem sets 0 when the file size
		// is empty.
		if (task.getApkSize() > 0) {
			// Equal sizes also fail: 1000 bytes available for a 1000-byte apk gives 1002.
			if (availableSpace <= task.getApkSize()) {
				return 1002;
			}
		}
		if (DKStringUtil.isEmpty(task.getDownloadUrl())) {
			return 2000;
		} else if (DKStringUtil.isEmpty(task.getPackageName())){
			return 2002;
		} else if (DKStringUtil.isEmpty(task.getGameId())) {
			return 2001;
		}
		if (!DKStringUtil.isEmpty(task.getVersion())) {
			if (task.getVersionCode() > 0) {
				return -1;
			}
		}
		return 2003;
	}
	
	/**
	 * Returns null for a null apkInfo.
	 */
	public static GPDownloadItemInput buildDownloadItem(ApkInfo apkInfo) {
		GPDownloadItemInput mGPDownloadItemInput;
        if (apkInfo != null) {
        	  mGPDownloadItemInput = new GPDownloadItemInput();
        	  mGPDownloadItemInput.setGameId(apkInfo.getGameId()); // gameid
        	  mGPDownloadItemInput.setGameName(apkInfo.getGameName()); // gamename
        	  mGPDownloadItemInput.setPackageName(apkInfo.getPackageName()); // package name
        	  mGPDownloadItemInput.setMd5(apkInfo.getMd5()); // md5
        	  // The path is the storage directory, "/" and getApkFileName; an empty package name
        	  // leaves a path ending in "/".
        	  mGPDownloadItemInput.setLocalPath(DownloadStorage.getInstance(GamePlusAPI.getInstance().getContextInstance()).getDownloadPath() + "/" + getApkFileName(apkInfo.getPackageName())); // localpath
        	  mGPDownloadItemInput.setIconUrl(apkInfo.getIconUrl()); // thumb adress
        	  mGPDownloadItemInput.setFileName(getApkFileName(apkInfo.getPackageName())); // filename
        	  String filesize;
        	  if (DKStringUtil.isEmpty(apkInfo.getFileSize())) {
        	      mGPDownloadItemInput.setApkSize(0);
        	      filesize = "";
        	  } else {
        	      // A non-numeric size, or one above Integer.MAX_VALUE, throws
        	      // NumberFormatException.
        	      mGPDownloadItemInput.setApkSize(Integer.parseInt(apkInfo.getFileSize()));
        	      filesize = apkInfo.getFileSize();
        	  }
        	  mGPDownloadItemInput.setFileSize(filesize); 
        	  mGPDownloadItemInput.setVersion(apkInfo.getVersionName()); //version
        	  // An empty version code becomes 0, so validateTask will not return -1 for this item.
        	  String versioncode = DKStringUtil.isEmpty(apkInfo.getVersionCode()) ? "0" : apkInfo.getVersionCode();
        	  mGPDownloadItemInput.setVersionCode(Integer.parseInt(versioncode));
        	  mGPDownloadItemInput.setVendor(apkInfo.getVendor()); // gamevendor
        	  mGPDownloadItemInput.setGameVersion(apkInfo.getGameVersion()); // gameversion
        	  mGPDownloadItemInput.setDeveloper(apkInfo.getDeveloper()); // devsuppliers
        	  mGPDownloadItemInput.setGameType(apkInfo.getGameType());
        	  mGPDownloadItemInput.setCategory(apkInfo.getCategory());
        	  mGPDownloadItemInput.setDownloadUrl(apkInfo.getDownloadUrl());
        	  mGPDownloadItemInput.setChannelId(apkInfo.getChannelId());
		} else {
			mGPDownloadItemInput = null;
		}
        return mGPDownloadItemInput;
	}

//	获取本地文件
	public static File getDownloadFile(Context context, String fileName) {
//		获取到储存的目录
		String path = DownloadStorage.getInstance(context).getDownloadPath();
		File downloadDir = new File(path);
		if(!downloadDir.exists()) {
			downloadDir.mkdirs();
		}
		return new File(downloadDir, fileName);
	}

	/**
	 * 返回apk的文件名
	 */
	public static String getApkFileName(String packageName) {
		// For example, "a.b.c" gives "a.b.c.apk", and an empty name gives "".
		if (DKStringUtil.isEmpty(packageName)) {
			return "";
		} else {
			return packageName + ".apk";
		}

	}

	/**
	 * One item per entry in order; null entries become null items, and a null list throws.
	 */
	public static List<GPDownloadItemInput> buildDownloadItems(List<ApkInfo> apkInfoList) {
		List<GPDownloadItemInput> itemList = new ArrayList<>();
		for (int i = 0; i < apkInfoList.size(); i++) {
			itemList.add(buildDownloadItem(apkInfoList.get(i)));
		}
		return itemList;
	}

	/**
	 * Returns false for any arguments.
	 */
	public static boolean isDownloadSupported(Context context, String gamename, String packageName, String md5) {
		return false;
	}

/**
 * Does nothing unless both the package name and the url are non-empty; progress and result go to
 * FileDownloadCallback.
 */
public static void startDownload(final Context context, String packageName, final String downloadUrl, boolean needDecoration) {
		if(!DKStringUtil.isEmpty(packageName) && !DKStringUtil.isEmpty(downloadUrl)) {
			HttpDownloader downloader = new HttpDownloader();
			downloader.download(packageName, downloadUrl, true, new FileDownloadCallback()).start();
		}

}
}
