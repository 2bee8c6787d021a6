/*
 * Keeps a record of game downloads in a local SQLite table and implements DownloadStore on top of
 * it. The public methods fetch the shared DownloadDbHelper from a Context, open the database, and
 * run one insert, query, update or delete keyed by game id, package name or download-manager flag;
 * every method of the store is synchronized on the store object. Reads turn cursor rows into
 * GPDownloadItemInput objects, through DownloadItemReader for single lookups and an inline copy of
 * the same mapping for lists. DownloadDbHelper owns the schema, creating the table and stepping
 * through version upgrades one version at a time.
 */
package com.bridetra.platform.single.gameplus.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.bridetra.platform.single.gameplus.download.GPDownloadItemInput;
import com.bridetra.platform.single.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * App存储管理--数据库
 *
 *
 */
public class DownloadStoreImpl implements DownloadStore {

	/** LOGGER */
	private Logger LOG = Logger.getLogger(DownloadStoreImpl.class.getSimpleName());
	
	/**
	 * Context used to obtain the shared database helper; removeByPackage and findByPackage use
	 * their own Context parameter instead.
	 */
	private Context context;
	public DownloadStoreImpl(Context context){
		super();
		this.context = context;
	}
	
	/**
	 * Stores a download, inserting a new row or rewriting the existing one for the same game id.
	 * Returns -1 for null input or any exception. A fresh insert returns the new row id, and
	 * SQLiteDatabase.insert itself gives -1 on failure. The existing-row path returns update's
	 * count of changed rows, e.g. 1, which is not a row id.
	 */
	@Override
	public synchronized long addDownloadItem(GPDownloadItemInput downloads){
		if (downloads == null) {
			LOG.error("app == null");
			return -1;
		}
		// Checked first so that repeated adds for one game id keep a single row; the game_id
		// column has no UNIQUE constraint, so the table itself would accept a second row.
		if (exists(downloads.getGameId())) {
			LOG.error("下载文件已经存在:" + downloads.getGameId() + "  " + downloads.getGameName());
			return update(downloads);
		}
		LOG.error("下载文件不存在:" + downloads.getGameId() + "  " + downloads.getGameName());
		final DownloadDbHelper helper = DownloadDbHelper.getInstance(context);
		long id = -1;
		try {
			SQLiteDatabase database = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(DownloadDbHelper.COLUMN_GAME_ID, downloads.getGameId());
			values.put(DownloadDbHelper.COLUMN_DISPLAY_NAME, downloads.getGameName());
			values.put(DownloadDbHelper.COLUMN_ICON_URL, downloads.getIconUrl());
			values.put(DownloadDbHelper.COLUMN_DOWNLOAD_URL, downloads.getDownloadUrl());
			values.put(DownloadDbHelper.COLUMN_PACKAGE_NAME, downloads.getPackageName());
			values.put(DownloadDbHelper.COLUMN_LOCAL_PATH, downloads.getLocalPath());
			values.put(DownloadDbHelper.COLUMN_SAVE_NAME, downloads.getSaveName());
			values.put(DownloadDbHelper.COLUMN_SIZE, downloads.getSize());
			values.put(DownloadDbHelper.COLUMN_VERSION, downloads.getVersion());
			values.put(DownloadDbHelper.COLUMN_VERSION_INT, downloads.getVersionCode());
			values.put(DownloadDbHelper.COLUMN_CURRENT, downloads.getCurrentSize());
			values.put(DownloadDbHelper.COLUMN_TOTAL, downloads.getApkSize());
			values.put(DownloadDbHelper.COLUMN_DL_STATE, downloads.getStatus());
			// Stamps the row with the current time in milliseconds; the single-row and list reads
			// sort on this column, newest first.
			values.put(DownloadDbHelper.COLUMN_DOWNLOAD_DATE,
					System.currentTimeMillis());

			values.put(DownloadDbHelper.COLUMN_PROMOTION, downloads.getPromotion());
			values.put(DownloadDbHelper.COLUMN_BG_URL, downloads.getBgUrl());
			values.put(DownloadDbHelper.COLUMN_AUTO_INSTALL, downloads.getAutoInstall());
			values.put(DownloadDbHelper.COLUMN_REPLACE_OTHER, downloads.getReplaceOther());
			values.put(DownloadDbHelper.COLUMN_IS_CELLULAR_ABLE, downloads.getCellularAble());

			values.put(DownloadDbHelper.COLUMN_PUSH_ICON, downloads.getPushIcon());
			values.put(DownloadDbHelper.COLUMN_PUSH_BG, downloads.getPushBg());
			values.put(DownloadDbHelper.COLUMN_DOWNLOAD_MANAGER_FLAG,
					downloads.getDownloadManagerFlag());
			values.put(DownloadDbHelper.COLUMN_MD5, downloads.getMd5());
			// The null column hack argument can stay null because values is never empty here.
			id = database.insert(DownloadDbHelper.TABLE_NAME, null, values);
			LOG.debug("[AppDaoImpl#addDownloadGame]rowId:" + id);
			values.clear();
			LOG.debug("addDownloadGame db,rowId:" + id);
		} catch (Exception e) {
			e.printStackTrace();
			id = -1;
		}
		return id;
	}
	
	/**
	 * Deletes the records for a package whose dl_state is 1 and returns the local path of one of
	 * them. The result is null when nothing matches or when the query or the delete throws. The
	 * helper is looked up with the Context parameter, not the stored field.
	 */
	@Override
	public synchronized String removeByPackage(Context context, String packageName) {
		DownloadDbHelper helper = DownloadDbHelper.getInstance(context);
		Cursor c = null;
		String path = null;
		try {
			SQLiteDatabase database = helper.getWritableDatabase();
			String columns[] = { DownloadDbHelper.COLUMN_LOCAL_PATH };
			String selection = DownloadDbHelper.COLUMN_PACKAGE_NAME
					+ "=? and " + DownloadDbHelper.COLUMN_DL_STATE + "=? ";
			// The state is bound as the text "1"; because dl_state has INTEGER affinity, SQLite
			// converts it to the integer 1 before comparing. The delete below reuses the same
			// selection and arguments, so it removes rows by exactly the condition used to read
			// the path.
			String values[] = new String[] { packageName, "1" };
			c = database.query(DownloadDbHelper.TABLE_NAME, columns, selection,
					values, null, null, null);
			// Returning here still runs the finally block, so the cursor is closed on the empty
			// path too.
			if (0 == c.getCount()) {
				return null;
			}
			// 取第一条记录的路径，并删除所有匹配的记录
			int index = c
					.getColumnIndex(DownloadDbHelper.COLUMN_LOCAL_PATH);
			// The query has no ORDER BY, so with several matches the row that supplies the path is
			// whichever one SQLite returns first.
			c.moveToFirst();
			path = c.getString(index);
			database.delete(DownloadDbHelper.TABLE_NAME, selection, values);
		} catch (Exception e) {
			e.printStackTrace();
			path = null;
		}finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		return path;
	}
	
	/**
	 * Returns every stored download whose download-manager flag equals mgrFlag, newest first, or
	 * null if opening the database or reading fails. An empty match gives an empty list, not null.
	 */
	@Override
	public synchronized List<GPDownloadItemInput> getDownloadList(int mgrFlag){
		final DownloadDbHelper helper = DownloadDbHelper.getInstance(context);
		try {
			return queryListByFlag(helper.getReadableDatabase(), mgrFlag);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Patches selected columns of all rows for gameId. Each argument has a sentinel meaning leave
	 * unchanged: null md5, Integer.MIN_VALUE state, Long.MIN_VALUE current. For example
	 * updateDownloadInfo("g1", null, 2, Long.MIN_VALUE) sets only dl_state to 2. Unlike update,
	 * download_date is not touched, so list order is unaffected.
	 */
	@Override
	public synchronized void updateDownloadInfo(String gameId, String md5, int state, long current){
		DownloadDbHelper helper = DownloadDbHelper.getInstance(context);
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			if(null != md5){
				cv.put(DownloadDbHelper.COLUMN_MD5, md5);
			}
			if(Integer.MIN_VALUE != state){
				cv.put(DownloadDbHelper.COLUMN_DL_STATE, state);
			}
			if(Long.MIN_VALUE != current){
				cv.put(DownloadDbHelper.COLUMN_CURRENT, current);
			}
			// If all three arguments are sentinels, cv is empty and SQLiteDatabase.update throws,
			// which the catch below only logs. A null gameId becomes the text "null" through
			// String.valueOf.
			int i = db.update(DownloadDbHelper.TABLE_NAME, cv,
					DownloadDbHelper.COLUMN_GAME_ID + "=?",
					new String[] { String.valueOf(gameId) });
			LOG.info("updateGameDownloadInfo  gameId = " + gameId + " status = "
					+ state + " i = " + i);
			cv.clear();
		} catch (Exception e) {
			LOG.info("updateGameDownloadInfo  e = " + e.toString());
			e.printStackTrace();
		} finally {
			// This closes the database held by the shared helper; the next getReadableDatabase or
			// getWritableDatabase call on the helper reopens it.
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
	}
	
	/**
	 * Reports whether at least one row has this game id, since moveToFirst succeeds only on a
	 * non-empty cursor. A query failure is logged and reported as false, which sends
	 * addDownloadItem down its insert path.
	 */
	@Override
	public synchronized boolean exists(String gameId) {
		DownloadDbHelper helper = DownloadDbHelper.getInstance(context);
		Cursor c = null;
		boolean result = false;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			c = db.query(DownloadDbHelper.TABLE_NAME,
					DownloadItemReader.DB_COLUMNS, DownloadDbHelper.COLUMN_GAME_ID
					+ "=? ", new String[] { gameId }, null, null,
					DownloadDbHelper.COLUMN_DOWNLOAD_DATE + " DESC");
			result = c.moveToFirst();
		} catch (Exception e) {
			LOG.error("检查是否存在下载记录失败！" + e.toString());
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		return result;
	}
	
	/**
	 * Deletes every row with this game id. Zero matches is not an error, and failures are only
	 * logged, so callers get no signal either way.
	 */
	@Override
	public synchronized void removeByGameId(String gameId) {
		DownloadDbHelper helper = DownloadDbHelper.getInstance(context);
		try {
			helper.getWritableDatabase().delete(DownloadDbHelper.TABLE_NAME,
					DownloadDbHelper.COLUMN_GAME_ID + "=?", new String[] { gameId });
		} catch (Exception e) {
			LOG.error("删除下载记录失败！" + e.toString());
		}
	}

	/**
	 * Overwrites every stored column except _id on all rows whose game id matches, and refreshes
	 * download_date to now, which moves the game to the front of newest-first reads. Returns the
	 * number of rows changed, 0 when none match (no row is inserted), and -1 for null input or an
	 * exception.
	 */
	@Override
	public synchronized long update(GPDownloadItemInput downloads) {
		if (downloads == null) {
			return -1;
		}
		long id = -1;
		DownloadDbHelper helper = DownloadDbHelper.getInstance(context);
		try {
			ContentValues values = new ContentValues();
			String whereSTR = null;
			SQLiteDatabase db = helper.getWritableDatabase();
			values.put(DownloadDbHelper.COLUMN_AUTO_INSTALL, downloads.getAutoInstall());
			values.put(DownloadDbHelper.COLUMN_BG_URL, downloads.getBgUrl());
			values.put(DownloadDbHelper.COLUMN_CURRENT, downloads.getCurrentSize());
			values.put(DownloadDbHelper.COLUMN_DOWNLOAD_DATE,
					System.currentTimeMillis());
			values.put(DownloadDbHelper.COLUMN_DOWNLOAD_URL, downloads.getDownloadUrl());
			values.put(DownloadDbHelper.COLUMN_DISPLAY_NAME, downloads.getGameName());
			values.put(DownloadDbHelper.COLUMN_ICON_URL, downloads.getIconUrl());
			values.put(DownloadDbHelper.COLUMN_IS_CELLULAR_ABLE, downloads.getCellularAble());
			values.put(DownloadDbHelper.COLUMN_LOCAL_PATH, downloads.getLocalPath());
			values.put(DownloadDbHelper.COLUMN_PACKAGE_NAME, downloads.getPackageName());
			values.put(DownloadDbHelper.COLUMN_PROMOTION, downloads.getPromotion());
			values.put(DownloadDbHelper.COLUMN_REPLACE_OTHER, downloads.getReplaceOther());
			values.put(DownloadDbHelper.COLUMN_SAVE_NAME, downloads.getSaveName());
			values.put(DownloadDbHelper.COLUMN_SIZE, downloads.getSize());
			values.put(DownloadDbHelper.COLUMN_DL_STATE, downloads.getStatus());
			values.put(DownloadDbHelper.COLUMN_TOTAL, downloads.getApkSize());
			values.put(DownloadDbHelper.COLUMN_VERSION, downloads.getVersion());
			values.put(DownloadDbHelper.COLUMN_VERSION_INT, downloads.getVersionCode());
			values.put(DownloadDbHelper.COLUMN_PUSH_ICON, downloads.getPushIcon());
			values.put(DownloadDbHelper.COLUMN_PUSH_BG, downloads.getPushBg());
			values.put(DownloadDbHelper.COLUMN_DOWNLOAD_MANAGER_FLAG,
					downloads.getDownloadManagerFlag());
			values.put(DownloadDbHelper.COLUMN_MD5, downloads.getMd5());
			whereSTR = DownloadDbHelper.COLUMN_GAME_ID + "=?";
			// SQLiteDatabase.update returns an int row count, which is widened to long for the
			// return type.
			id = db.update(DownloadDbHelper.TABLE_NAME, values, whereSTR,
					new String[] { downloads.getGameId() });
			values.clear();
		} catch (Exception e) {
			e.printStackTrace();
			LOG.error("更新数据库出错！" + e.toString());
			return id;
		}
		return id;
	}

	
	/**
	 * Finds the newest row for a package name through queryOne. It uses the Context parameter and
	 * returns null when that Context is null, because getInstance then gives no helper.
	 */
	@Override
	public synchronized GPDownloadItemInput findByPackage(Context context, String packageName) {
		String selection = DownloadDbHelper.COLUMN_PACKAGE_NAME+ "=? ";
		String values[] = new String[] { packageName };
		DownloadDbHelper helper = DownloadDbHelper.getInstance(context);
		if (null == helper) {
			return null;
		}
		return queryOne(helper, selection, values);
	}


	/**
	 * Same lookup keyed by game id, using the stored context.
	 */
	@Override
	public synchronized GPDownloadItemInput findByGameId(String gameId) {
		String selection = DownloadDbHelper.COLUMN_GAME_ID+ "=? ";
		String values[] = new String[] { gameId };
		DownloadDbHelper helper = DownloadDbHelper.getInstance(context);
		if (null == helper) {
			return null;
		}
		return queryOne(helper, selection, values);
	}
	
	
	
	/**
	 * Runs a selection over the full column set and maps the first row of the date-descending
	 * cursor through DownloadItemReader. Returns null for no match or any exception; the finally
	 * block closes the cursor on every path, the early return included.
	 */
	private synchronized GPDownloadItemInput queryOne(DownloadDbHelper helper, String selection, String[] selectionArgs) {
		Cursor c = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			c = db.query(DownloadDbHelper.TABLE_NAME,
					DownloadItemReader.DB_COLUMNS, selection, selectionArgs,
					null, null, DownloadDbHelper.COLUMN_DOWNLOAD_DATE + " DESC");
			if (0 == c.getCount()) {
				return null;
			}
			// 有多条记录时取最新的一条
			c.moveToFirst();
			return DownloadItemReader.fromCursor(c);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		return null;
	}
	
	/**
	 * Builds the list behind getDownloadList. The flag is an int, so concatenating it into the
	 * WHERE clause yields plain SQL such as downloadmanagerflag=0. Rows arrive newest first and
	 * are mapped field by field with the same mapping as DownloadItemReader.fromCursor, so a
	 * change to one mapping needs the same change in the other. Returns null on any exception.
	 */
	private synchronized List<GPDownloadItemInput> queryListByFlag(SQLiteDatabase database, int flag) {

		// Same columns as DownloadItemReader.DB_COLUMNS. Their order does not matter, because
		// every value below is read through getColumnIndex by name.
		String[] DB_COLUMNS = {
				DownloadDbHelper.COLUMN_CURRENT,
				DownloadDbHelper.COLUMN_PACKAGE_NAME,
				DownloadDbHelper.COLUMN_GAME_ID,
				DownloadDbHelper.COLUMN_DISPLAY_NAME,
				DownloadDbHelper.COLUMN_ICON_URL,
				DownloadDbHelper.COLUMN_VERSION,
				DownloadDbHelper.COLUMN_VERSION_INT,
				DownloadDbHelper.COLUMN_LOCAL_PATH,
				DownloadDbHelper.COLUMN_SIZE,
				DownloadDbHelper.COLUMN_DOWNLOAD_URL,
				DownloadDbHelper.COLUMN_SAVE_NAME,
				DownloadDbHelper.COLUMN_DL_STATE,
				DownloadDbHelper.COLUMN_TOTAL,
				DownloadDbHelper.COLUMN_DOWNLOAD_DATE,
				DownloadDbHelper.COLUMN_PROMOTION,
				DownloadDbHelper.COLUMN_BG_URL,
				DownloadDbHelper.COLUMN_AUTO_INSTALL,
				DownloadDbHelper.COLUMN_REPLACE_OTHER,
				DownloadDbHelper.COLUMN_IS_CELLULAR_ABLE,
				DownloadDbHelper.COLUMN_PUSH_ICON,
				DownloadDbHelper.COLUMN_PUSH_BG,
				DownloadDbHelper.COLUMN_DOWNLOAD_MANAGER_FLAG,
				DownloadDbHelper.COLUMN_MD5
		};
		
		Cursor c = null;
		try {
			List<GPDownloadItemInput> data = null;
			c = database.query(DownloadDbHelper.TABLE_NAME, DB_COLUMNS,
					DownloadDbHelper.COLUMN_DOWNLOAD_MANAGER_FLAG + "="+ flag,
					null, null, null,
					DownloadDbHelper.COLUMN_DOWNLOAD_DATE + " DESC");

			// Indices are resolved once, before the loop, rather than for every row.
			int currentIdx = c.getColumnIndex(DownloadDbHelper.COLUMN_CURRENT); // 当前大小
			int downloadUrlIdx = c
					.getColumnIndex(DownloadDbHelper.COLUMN_DOWNLOAD_URL); // 下载链接
			int gameIdIdx = c.getColumnIndex(DownloadDbHelper.COLUMN_GAME_ID); // 游戏id
			int gameNameIdx = c.getColumnIndex(DownloadDbHelper.COLUMN_DISPLAY_NAME); // 游戏名称
			int gameIconIdx = c.getColumnIndex(DownloadDbHelper.COLUMN_ICON_URL); // 游戏图标
			int localPathIdx = c.getColumnIndex(DownloadDbHelper.COLUMN_LOCAL_PATH); // 本地路径
			int saveNameIdx = c.getColumnIndex(DownloadDbHelper.COLUMN_SAVE_NAME); // 文件名称
			int packageIdx = c.getColumnIndex(DownloadDbHelper.COLUMN_PACKAGE_NAME); // 游戏包名
			int dlStateIdx = c.getColumnIndex(DownloadDbHelper.COLUMN_DL_STATE); // 下载状态
			
			int sizeIdx = c.getColumnIndex(DownloadDbHelper.COLUMN_SIZE); // 总大小
			int totalIdx = c.getColumnIndex(DownloadDbHelper.COLUMN_TOTAL);
			
			int versionIdx = c.getColumnIndex(DownloadDbHelper.COLUMN_VERSION); // 版本名称
			int versionIntIdx = c
					.getColumnIndex(DownloadDbHelper.COLUMN_VERSION_INT); // 版本号
			int bgIdx = c.getColumnIndex(DownloadDbHelper.COLUMN_BG_URL);
			int promotionIdx = c.getColumnIndex(DownloadDbHelper.COLUMN_PROMOTION); //推广信息
			int autoInstallIdx = c.getColumnIndex(DownloadDbHelper.COLUMN_AUTO_INSTALL); //是否自动安装
			int replaceOtherIdx = c.getColumnIndex(DownloadDbHelper.COLUMN_REPLACE_OTHER); //是否替换其他游戏版本
			int cellularAbleIdx = c.getColumnIndex(DownloadDbHelper.COLUMN_IS_CELLULAR_ABLE); //是否允许移动网络下载
			int pushIconIdx = c.getColumnIndex(DownloadDbHelper.COLUMN_PUSH_ICON); //推送图标url
			int pushBgIdx = c.getColumnIndex(DownloadDbHelper.COLUMN_PUSH_BG); //推送大图
			
			int downloadManagerFlagIdx = c.getColumnIndex(DownloadDbHelper.COLUMN_DOWNLOAD_MANAGER_FLAG); //下载类型
			int md5Idx = c.getColumnIndex(DownloadDbHelper.COLUMN_MD5); //md5值

			// The list is sized to the row count up front. A fresh cursor sits before the first
			// row, so moveToNext visits each row exactly once, the first included.
			data = new ArrayList<GPDownloadItemInput>(c.getCount());
			
			while (c.moveToNext()) {
				String iconUrl = c.getString(gameIconIdx); // 游戏图标
				String gameId = c.getString(gameIdIdx); // 游戏id
				String packageName = c.getString(packageIdx); // 游戏包名
				String displayName = c.getString(gameNameIdx); // 游戏名称
				String saveName = c.getString(saveNameIdx); // 文件名称
				String localPath = c.getString(localPathIdx);	// 本地路径
                int versionInt = c.getInt(versionIntIdx);// 版本号
                String version = c.getString(versionIdx);// 版本名称
                String downloadUrl = c.getString(downloadUrlIdx); // 下载链接
                long size = c.getLong(sizeIdx);// 总大小
                int dlState = c.getInt(dlStateIdx);// 下载状态
                long current = c.getLong(currentIdx); // 当前已下载大小
                long total = c.getLong(totalIdx);
                String bg = c.getString(bgIdx);
                
                String promotion = c.getString(promotionIdx); // 推广信息
                int autoInstall = c.getInt(autoInstallIdx); //是否自动安装
                int replaceOther = c.getInt(replaceOtherIdx); //是否替换其他游戏版本
                int cellularAble = c.getInt(cellularAbleIdx); //是否允许移动网络下载
                
                String pushIcon = c.getString(pushIconIdx); //推送图标url
                String pushbg = c.getString(pushBgIdx); //推送大图
                int downloadManagerFlag = c.getInt(downloadManagerFlagIdx);	//下载类型
                String md5 = c.getString(md5Idx); //md5值
                
				// The constructor takes positional arguments, so this order must follow the
				// GPDownloadItemInput constructor exactly; bg comes after promotion here, although
				// bgurl precedes promotion in neither list.
				GPDownloadItemInput app = new GPDownloadItemInput(iconUrl, gameId, packageName, displayName, saveName, localPath, versionInt, version, 
						downloadUrl, size, dlState, current, total, promotion, bg, autoInstall, replaceOther, cellularAble, pushIcon, pushbg, downloadManagerFlag, md5);
				data.add(app);
			}
			return data;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		return null;
	}
	
	/**
	 * Opens gp_app.db at schema version 3 and holds the column names that every query in this file
	 * uses. Callers share one instance through getInstance.
	 */
	public static class DownloadDbHelper extends SQLiteOpenHelper {
		
		private static final String DB_NAME = "gp_app.db";

		public static final String TABLE_NAME = "gp_download_list";

		private static final int VERSION_2 = 2;
		private static final int VERSION_3 = 3;

		
		
		private static final String COLUMN_ID = "_id";  // id
		private static final String COLUMN_GAME_ID = "game_id"; // 游戏id
		private static final String COLUMN_DISPLAY_NAME = "display_name";// 游戏名称
		private static final String COLUMN_ICON_URL = "icon_url"; // 游戏图标
		private static final String COLUMN_DOWNLOAD_URL = "download_url"; // 下载链接
		private static final String COLUMN_PACKAGE_NAME = "package_name";// 游戏包名
		private static final String COLUMN_LOCAL_PATH = "local_path"; // 本地路径
		private static final String COLUMN_SAVE_NAME = "save_name";// 文件名称
		private static final String COLUMN_SIZE = "size";// 总大小
		private static final String COLUMN_VERSION = "version";// 版本名称
		private static final String COLUMN_VERSION_INT = "version_int";// 版本号
		private static final String COLUMN_CURRENT = "current";// 当前下载大小
		private static final String COLUMN_TOTAL = "total";
		private static final String COLUMN_DL_STATE = "dl_state"; // 下载状态
		private static final String COLUMN_DOWNLOAD_DATE = "download_date"; // 下载日期
		private static final String COLUMN_PROMOTION = "promotion";	//推广信息
		private static final String COLUMN_BG_URL = "bgurl";
		private static final String COLUMN_AUTO_INSTALL = "autoinstall";		//是否自动安装
		private static final String COLUMN_REPLACE_OTHER = "replace_other";		//是否替换其他游戏版本
		private static final String COLUMN_IS_CELLULAR_ABLE = "iscellularable";	//是否能够使用2g,3g网络下载
		private static final String COLUMN_PUSH_ICON= "pushicon";
		private static final String COLUMN_PUSH_BG= "pushbg";
		private static final String COLUMN_DOWNLOAD_MANAGER_FLAG="downloadmanagerflag";
		private static final String COLUMN_MD5="md5";
		
		

		/**
		 * IF NOT EXISTS lets this statement run without error on a database that already has the
		 * table, which the version-2 upgrade step relies on. game_id carries no uniqueness
		 * constraint. The DEFAULT values apply only to columns left out of an insert, not to
		 * columns given an explicit null.
		 */
		private static final String CREATE_TABLE_SQL =  "CREATE TABLE IF NOT EXISTS " 
				+ TABLE_NAME 
				+ " (" 
				+ COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ COLUMN_GAME_ID + " TEXT ," 
				+ COLUMN_DISPLAY_NAME + " TEXT,"
				+ COLUMN_ICON_URL + " TEXT,"
				+ COLUMN_DOWNLOAD_URL + " TEXT,"
				+ COLUMN_PACKAGE_NAME + " TEXT,"
				+ COLUMN_LOCAL_PATH + " TEXT,"
				+ COLUMN_SAVE_NAME + " TEXT," 
				+ COLUMN_SIZE + " INTEGER,"
				+ COLUMN_VERSION + " TEXT,"
				+ COLUMN_VERSION_INT + " INTEGER,"
				+ COLUMN_CURRENT + " INTEGER DEFAULT 0,"
				+ COLUMN_TOTAL + " INTEGER DEFAULT 0,"
				+ COLUMN_DL_STATE + " INTEGER,"
				+ COLUMN_DOWNLOAD_DATE + " INTEGER,"
				+ COLUMN_PROMOTION + " TEXT,"
				+ COLUMN_BG_URL + " TEXT,"
				+ COLUMN_AUTO_INSTALL + " INTEGER DEFAULT 1," //设默认值为自动安装
				+ COLUMN_REPLACE_OTHER + " INTEGER DEFAULT 0,"//设默认值为不覆盖
				+ COLUMN_IS_CELLULAR_ABLE + " INTEGER DEFAULT 0," //设默认值为不允许能够使用2g,3g网络
				+ COLUMN_PUSH_ICON + " TEXT,"
				+ COLUMN_PUSH_BG + " TEXT,"
				+ COLUMN_DOWNLOAD_MANAGER_FLAG + " INTEGER DEFAULT 0,"
				+ COLUMN_MD5 + " TEXT "
				+ ")";

		
		/** LOGGER */
		private Logger LOG = Logger.getLogger(DownloadDbHelper.class.getSimpleName());

		/**
		 * Fixes the file name and target version 3; when the database is first opened,
		 * SQLiteOpenHelper compares this with the stored version to decide between onCreate and
		 * onUpgrade.
		 */
		public DownloadDbHelper(Context context) {
			super(context, DB_NAME, null, VERSION_3);
		}

		/**
		 * Shared instance; it keeps the Context passed on the first getInstance call.
		 */
		static DownloadDbHelper instance;

		/**
		 * Creates the helper lazily. A null Context gives null rather than a helper, and once an
		 * instance exists any later Context is ignored.
		 */
		public static synchronized DownloadDbHelper getInstance(Context ctx) {
			if (ctx == null) {
				return null;
			}
			if (instance == null) {
				instance = new DownloadDbHelper(ctx);
			}
			return instance;
		}

		/**
		 * Replaces the shared instance unconditionally, so later getInstance calls use a helper
		 * built from this Context; the previous helper is not closed here.
		 */
		static synchronized DownloadDbHelper resetInstance(Context ctx) {
			instance = new DownloadDbHelper(ctx);
			return instance;
		}
		private void createTable(SQLiteDatabase db) {
			db.execSQL(CREATE_TABLE_SQL);
		}
		/**
		 * Applies one version step. Step 2 creates the table and step 3 adds the two newer
		 * columns; steps 4 and 5 do nothing, and any other number throws IllegalStateException.
		 */
		private void upgradeTo(SQLiteDatabase db, int version) {
			switch (version) {
			case VERSION_2:
				createTable(db);
				break;
			case VERSION_3:
				upgradeFromV2ToV3(db);
				break;	
			case 4:
				break;
			case 5:
				break;
			default:
				throw new IllegalStateException("Don't know how to upgrade to "
						+ version);
			}
		}

		/**
		 * Adds the two columns introduced in version 3. The columns get no type or default here,
		 * unlike in CREATE_TABLE_SQL, so rows from before the upgrade hold NULL in both. A table
		 * that case 2 has just created already has them, and is left as it is.
		 */
		private void upgradeFromV2ToV3(SQLiteDatabase db) {
			LOG.error("AppStorgeSqliteHelper upgradeDBFromV2ToV3");

			db.beginTransaction();
			try {
				// LIMIT 0 returns no rows, but the cursor still carries the table's column names,
				// which is enough for getColumnIndex to tell whether a column exists.
				Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME + " LIMIT 0", null);
				// Only the flag column is probed. Both columns are added together, so its absence
				// is taken to mean that md5 is absent too.
				if (cursor.getColumnIndex(COLUMN_DOWNLOAD_MANAGER_FLAG) == -1) {
				db.execSQL("ALTER TABLE " + TABLE_NAME
						+ " ADD COLUMN "
						+ COLUMN_DOWNLOAD_MANAGER_FLAG);
				db.execSQL("ALTER TABLE " + TABLE_NAME
						+ " ADD COLUMN "
						+ COLUMN_MD5);
				}
				cursor.close();
				db.setTransactionSuccessful();
			} catch (SQLException e) {
				Log.e("Error upgrade tables", e.getMessage());
				// Rethrown after logging. setTransactionSuccessful has not run, so endTransaction
				// rolls back any column already added and the exception reaches the caller that
				// opened the database.
				throw e;
			} finally {
				db.endTransaction();
			}
		}
		/**
		 * Creates the table inside a transaction. An SQLException is logged and not rethrown, so
		 * the transaction rolls back and the open continues.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			LOG.error("AppStorgeSqliteHelper onCreate");
			db.beginTransaction();
			try {
				db.execSQL(CREATE_TABLE_SQL);
				db.setTransactionSuccessful();
		 	} catch (SQLException e) {
		 		Log.e("Error creating tables", e.getMessage());
		 	} finally {
		 		db.endTransaction();
		 	}
		}
		/**
		 * Runs each step in order from oldVersion+1 to newVersion. A database at version 1 opened
		 * by this version-3 helper runs step 2, creating the table with all columns, then step 3,
		 * which finds the columns already present and adds nothing. A version-2 database runs only
		 * step 3.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			if (oldVersion > newVersion) {
				oldVersion = 0;
			}
		 	for (int i = oldVersion + 1; i <= newVersion; i++) {
		 		upgradeTo(db, i);
		 	}
		}
	}
	
	/**
	 * Maps one cursor row to a GPDownloadItemInput for queryOne. It keeps its own copies of the
	 * column names, and these must stay equal to DownloadDbHelper's: DB_COLUMNS selects with the
	 * helper's constants, while fromCursor looks the columns up with these.
	 */
	static class DownloadItemReader {
		private static final String[] DB_COLUMNS = {
				DownloadDbHelper.COLUMN_CURRENT,
				DownloadDbHelper.COLUMN_PACKAGE_NAME,
				DownloadDbHelper.COLUMN_GAME_ID,
				DownloadDbHelper.COLUMN_DISPLAY_NAME,
				DownloadDbHelper.COLUMN_ICON_URL,
				DownloadDbHelper.COLUMN_VERSION,
				DownloadDbHelper.COLUMN_VERSION_INT,
				DownloadDbHelper.COLUMN_LOCAL_PATH,
				DownloadDbHelper.COLUMN_SIZE,
				DownloadDbHelper.COLUMN_DOWNLOAD_URL,
				DownloadDbHelper.COLUMN_SAVE_NAME,
				DownloadDbHelper.COLUMN_DL_STATE,
				DownloadDbHelper.COLUMN_TOTAL,
				DownloadDbHelper.COLUMN_DOWNLOAD_DATE,
				DownloadDbHelper.COLUMN_PROMOTION,
				DownloadDbHelper.COLUMN_BG_URL,
				DownloadDbHelper.COLUMN_AUTO_INSTALL,
				DownloadDbHelper.COLUMN_REPLACE_OTHER,
				DownloadDbHelper.COLUMN_IS_CELLULAR_ABLE,
				DownloadDbHelper.COLUMN_PUSH_ICON,
				DownloadDbHelper.COLUMN_PUSH_BG,
				DownloadDbHelper.COLUMN_DOWNLOAD_MANAGER_FLAG,
				DownloadDbHelper.COLUMN_MD5
				};
		private static final String COLUMN_ID = "_id";  // id
		private static final String COLUMN_GAME_ID = "game_id"; // 游戏id
		private static final String COLUMN_DISPLAY_NAME = "display_name";// 游戏名称
		private static final String COLUMN_ICON_URL = "icon_url"; // 游戏图标
		private static final String COLUMN_DOWNLOAD_URL = "download_url"; // 下载链接
		private static final String COLUMN_PACKAGE_NAME = "package_name";// 游戏包名
		private static final String COLUMN_LOCAL_PATH = "local_path"; // 本地路径
		private static final String COLUMN_SAVE_NAME = "save_name";// 文件名称
		private static final String COLUMN_SIZE = "size";// 总大小
		private static final String COLUMN_VERSION = "version";// 版本名称
		private static final String COLUMN_VERSION_INT = "version_int";// 版本号
		private static final String COLUMN_CURRENT = "current";// 当前下载大小
		private static final String COLUMN_TOTAL = "total";
		private static final String COLUMN_DL_STATE = "dl_state"; // 下载状态
		private static final String COLUMN_DOWNLOAD_DATE = "download_date"; // 下载日期
		private static final String COLUMN_PROMOTION = "promotion";	//推广信息
		private static final String COLUMN_BG_URL = "bgurl";
		private static final String COLUMN_AUTO_INSTALL = "autoinstall";		//是否自动安装
		private static final String COLUMN_REPLACE_OTHER = "replace_other";		//是否替换其他游戏版本
		private static final String COLUMN_IS_CELLULAR_ABLE = "iscellularable";	//是否能够使用2g,3g网络下载
		private static final String COLUMN_PUSH_ICON= "pushicon";
		private static final String COLUMN_PUSH_BG= "pushbg";
		private static final String COLUMN_DOWNLOAD_MANAGER_FLAG="downloadmanagerflag";
		private static final String COLUMN_MD5="md5";
		
		
		/**
		 * Reads the row at the cursor's current position without moving the cursor, so the caller
		 * must position it first, as queryOne does with moveToFirst. Every column is looked up by
		 * name, so the cursor must contain each column in DB_COLUMNS.
		 */
		private static GPDownloadItemInput fromCursor(Cursor c) {

			int currentIdx = c.getColumnIndex(COLUMN_CURRENT); // 当前大小
			int downloadUrlIdx = c.getColumnIndex(COLUMN_DOWNLOAD_URL); // 下载链接
			int gameIdIdx = c.getColumnIndex(COLUMN_GAME_ID); // 游戏id
			int gameNameIdx = c
					.getColumnIndex(COLUMN_DISPLAY_NAME); // 游戏名称
			int gameIconIdx = c.getColumnIndex(COLUMN_ICON_URL); // 游戏图标
			int localPathIdx = c.getColumnIndex(COLUMN_LOCAL_PATH); // 本地路径
			int saveNameIdx = c.getColumnIndex(COLUMN_SAVE_NAME); // 文件名称
			int packageIdx = c.getColumnIndex(COLUMN_PACKAGE_NAME); // 游戏包名
			int dlStateIdx = c.getColumnIndex(COLUMN_DL_STATE); // 下载状态
			
			int sizeIdx = c.getColumnIndex(COLUMN_SIZE); // 总大小
			int totalIdx = c.getColumnIndex(COLUMN_TOTAL);
			
			int versionIdx = c.getColumnIndex(COLUMN_VERSION); // 版本名称
			int versionIntIdx = c
					.getColumnIndex(COLUMN_VERSION_INT); // 版本号
			int bgIdx = c.getColumnIndex(COLUMN_BG_URL);
			int promotionIdx = c.getColumnIndex(COLUMN_PROMOTION); //推广信息
			int autoInstallIdx = c.getColumnIndex(COLUMN_AUTO_INSTALL); //是否自动安装
			int replaceOtherIdx = c.getColumnIndex(COLUMN_REPLACE_OTHER); //是否替换其他游戏版本
			int cellularAbleIdx = c.getColumnIndex(COLUMN_IS_CELLULAR_ABLE); //是否允许移动网络下载
			int pushIconIdx = c.getColumnIndex(COLUMN_PUSH_ICON); //推送图标url
			int pushBgIdx = c.getColumnIndex(COLUMN_PUSH_BG); //推送大图
			
			int downloadManagerFlagIdx = c.getColumnIndex(COLUMN_DOWNLOAD_MANAGER_FLAG); //下载类型
			int md5Idx = c.getColumnIndex(COLUMN_MD5); //md5值
                
			String iconUrl = c.getString(gameIconIdx); // 游戏图标
			String gameId = c.getString(gameIdIdx); // 游戏id
			String packageName = c.getString(packageIdx); // 游戏包名
			String displayName = c.getString(gameNameIdx); // 游戏名称
			String saveName = c.getString(saveNameIdx); // 文件名称
			String localPath = c.getString(localPathIdx);	// 本地路径
            int versionInt = c.getInt(versionIntIdx);// 版本号
            String version = c.getString(versionIdx);// 版本名称
            String downloadUrl = c.getString(downloadUrlIdx); // 下载链接
            long size = c.getLong(sizeIdx);// 总大小
            int dlState = c.getInt(dlStateIdx);// 下载状态
            long current = c.getLong(currentIdx); // 当前已下载大小
            long total = c.getLong(totalIdx);
            String bg = c.getString(bgIdx);
            
            String promotion = c.getString(promotionIdx); // 推广信息
            int autoInstall = c.getInt(autoInstallIdx); //是否自动安装
            int replaceOther = c.getInt(replaceOtherIdx); //是否替换其他游戏版本
            int cellularAble = c.getInt(cellularAbleIdx); //是否允许移动网络下载
            
            String pushIcon = c.getString(pushIconIdx); //推送图标url
            String pushbg = c.getString(pushBgIdx); //推送大图
            int downloadManagerFlag = c.getInt(downloadManagerFlagIdx);	//下载类型
            String md5 = c.getString(md5Idx); //md5值
			
			
			// Argument order mirrors the list path in queryListByFlag, with promotion passed
			// before bg.
			GPDownloadItemInput dlapp = new GPDownloadItemInput(iconUrl, gameId, packageName, displayName,
					saveName, localPath, versionInt, version, downloadUrl, size,
					dlState, current, total,promotion,bg,autoInstall,replaceOther,cellularAble,pushIcon,pushbg,downloadManagerFlag,md5);
			return dlapp;
		}

	}

}
