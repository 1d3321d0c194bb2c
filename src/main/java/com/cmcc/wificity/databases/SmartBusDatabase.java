/*
 * Keeps a user's bus history and saved items in one local SQLite file with two tables of identical
 * layout: a history table and a collect table. Rows in both carry a flag of "1" to "4" for the
 * record kind and a state of "0", and every query and delete filters on that state. One instance
 * is made by init and handed out by getInstance, and its constructor opens a single writable
 * handle that every method reuses. Lookups and inserts lock mSmartBusLock, while deletes lock the
 * database object instead. The history methods ending in New first find an equal row, delete it by
 * id, then insert a fresh row, so the entry moves to the newest _id.
 */
package com.cmcc.wificity.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cmcc.wificity.smartbus.bean.SmartBusDBean;
import com.cmcc.wificity.smartbus.utils.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * As an SQLiteOpenHelper, onCreate runs only when the database file is first created at
 * DB_VERSION, and the constructor below triggers that by opening the file.
 */
public class SmartBusDatabase extends SQLiteOpenHelper{
	private static String DB_NAME = "smart_bus.db";
	private static String TABLE_NAME_HISTORY = "bus_history";
	private static String TABLE_NAME_COLLECT = "bus_collect";
	/**
	 * onCreate runs only for a new file, and onUpgrade has an empty body, so raising this number
	 * alone adds, drops or alters no column in an existing database.
	 */
	private static int DB_VERSION = 1;
	/**
	 * Declared INTEGER PRIMARY KEY, so it is SQLite's rowid alias: an insert that omits it gets
	 * one more than the largest id present, which is why ordering by _id descending lists the
	 * latest inserted rows first.
	 */
	public static String COL_ID = "_id";
	public static String COL_NODE_ID = "node_id";
	public static String COL_LINE_ID = "line_id";
	public static String COL_LINE_NAME = "line_name";
	public static String COL_STATION_ID = "station_id";
	public static String COL_STATION_NAME = "station_name";
	public static String COL_START_STATION = "start_station";
	public static String COL_END_STATION = "end_station";
	public static String COL_LINE_STATION_DESC = "line_station_desc";
	public static String COL_STATION_LATITUDE = "station_latitude";
	public static String COL_STATION_LONGITUDE = "station_longitude";
	public static String COL_LIST_NUM = "list_num";
	public static String COL_FBACK = "fback";
	/**
	 * Every insert in this class writes "0" here, and every query, count and delete requires state
	 * 0, so a row with any other value would be invisible to all of them.
	 */
	public static String COL_STATE = "state";
	/**
	 * Stored as TEXT; each insert writes one of "1", "2", "3" or "4", and the lookups compare it
	 * against a quoted literal or a bound string.
	 */
	public static String COL_FLAG = "flag";
	/**
	 * Filled from Tools.createdDate() on every insert; delHistory sorts this column as stored text
	 * to decide which rows are the oldest.
	 */
	public static String COL_CREATED_TIME = "created_time";

	/**
	 * Set once by init and returned by both factory methods.
	 */
	private static SmartBusDatabase sInstance;
	/**
	 * Held by every query, count and insert; the delete methods lock the sqLiteDatabase object
	 * instead, a separate monitor, so a delete does not wait on this lock.
	 */
	private final Object mSmartBusLock = new Object();
	/**
	 * Assigned once in the constructor and never reassigned; each public method checks it for null
	 * first and then returns early, 0 or null.
	 */
	private SQLiteDatabase sqLiteDatabase;
	/**
	 * The first call builds the instance from the given context; later calls return that same
	 * instance and do not read their argument.
	 */
	public static SmartBusDatabase init(Context context){
		if(sInstance == null){
			sInstance = new SmartBusDatabase(context);
		}
		return sInstance;
	}
	/**
	 * Does not read context; before any init call it throws IllegalArgumentException instead of
	 * creating an instance.
	 */
	public static SmartBusDatabase getInstance(Context context){
		if(sInstance == null){
			throw new IllegalArgumentException("You must init it first!");
		}
		return sInstance;
	}
	/**
	 * getWritableDatabase opens or creates the file on the calling thread and runs onCreate the
	 * first time; if the file cannot be opened, the SQLiteException it throws leaves the
	 * constructor.
	 */
	public SmartBusDatabase(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		sqLiteDatabase = this.getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Both tables get the same 16 columns, all TEXT apart from _id, so one SmartBusDBean
		// mapping fits rows from either table.
		String sql_histroy = "CREATE TABLE " + TABLE_NAME_HISTORY + " ("
				+ COL_ID + " INTEGER PRIMARY KEY, " + COL_LINE_ID + " TEXT, "
				+ COL_LINE_NAME + " TEXT, " + COL_NODE_ID + " TEXT, "
				+ COL_START_STATION + " TEXT, " + COL_END_STATION + " TEXT, "
				+ COL_STATION_ID + " TEXT, " + COL_STATION_NAME + " TEXT, "
				+ COL_LINE_STATION_DESC + " TEXT, " + COL_STATION_LATITUDE
				+ " TEXT, " + COL_STATION_LONGITUDE + " TEXT, " + COL_FBACK
				+ " TEXT, " + COL_FLAG + " TEXT, " + COL_LIST_NUM + " TEXT, "
				+ COL_STATE + " TEXT, " + COL_CREATED_TIME + " TEXT  );";
		String sql_collect = "CREATE TABLE " + TABLE_NAME_COLLECT + " ("
				+ COL_ID + " INTEGER PRIMARY KEY, " + COL_LINE_ID + " TEXT, "
				+ COL_LINE_NAME + " TEXT, " + COL_NODE_ID + " TEXT, "
				+ COL_START_STATION + " TEXT, " + COL_END_STATION + " TEXT, "
				+ COL_STATION_ID + " TEXT, " + COL_STATION_NAME + " TEXT, "
				+ COL_LINE_STATION_DESC + " TEXT, " + COL_STATION_LATITUDE
				+ " TEXT, " + COL_STATION_LONGITUDE + " TEXT, " + COL_FBACK
				+ " TEXT, " + COL_FLAG + " TEXT, " + COL_LIST_NUM + " TEXT, "
				+ COL_STATE + " TEXT, " + COL_CREATED_TIME + " TEXT  );";
		// The helper runs onCreate inside its own transaction, so if the second CREATE fails
		// neither table is kept and the next open tries again.
		db.execSQL(sql_histroy);
		db.execSQL(sql_collect);

	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
	/**
	 * 记录站点历史(flag=1)
	 * @param stationName 站点名称
	 * @param fback 方向
	 */
	public void addlineStationTimeHistory(String stationName,String fback){
		// Same guard as in every public method: with no open handle the call does nothing.
		if (sqLiteDatabase == null){
			return ;
		}

		synchronized (mSmartBusLock) {
			// No coordinates are written, so station_longitude and station_latitude stay SQL NULL;
			// the coordinate-matching lookups bind text, and NULL never equals a bound value, so
			// they never find rows added here.
			ContentValues c = new ContentValues();
			c.put(COL_STATION_NAME, stationName);
			c.put(COL_FBACK, fback);
			c.put(COL_LINE_STATION_DESC, stationName);
			c.put(COL_STATE, "0");
			c.put(COL_FLAG, "1");
            c.put(COL_CREATED_TIME, Tools.createdDate());
			// The second argument only matters when the ContentValues is empty; every insert here
			// puts at least eight values, so it never takes effect.
			sqLiteDatabase.insert(TABLE_NAME_HISTORY, COL_STATION_NAME, c);
		}
	}
	/**
	 * 记录站点历史(flag=1),已有相同记录时先删除旧记录
	 * @param stationName 站点名称
	 * @param fback 方向
	 * @param stationLng 站点经度
	 * @param stationLat 站点纬度
	 * @param endStations 写入end_station列
	 */
	public void addlineStationTimeHistoryNew(String stationName,String fback,String stationLng,
			String stationLat,String endStations){
		if (sqLiteDatabase == null){
			return ;
		}
		// Holds only the _id of a matching row, or stays null when none matches or the query
		// fails.
		SmartBusDBean bean = null;
		synchronized (mSmartBusLock) {
			Cursor cursor = null;
			try {
				// String.valueOf on a null argument gives the text "null", and the insert below
				// stores stationLng+"" which also gives "null", so a later call with the same null
				// coordinate still finds and replaces the earlier row.
				cursor = sqLiteDatabase.rawQuery("SELECT * FROM " + TABLE_NAME_HISTORY
		    					+ " where " + COL_STATION_NAME + " = ? and "
		    					+ COL_STATION_LONGITUDE + " = ? and "
		    					+ COL_STATION_LATITUDE + " = ? and "
		    					+ COL_STATE + " = '0' and "+ COL_FLAG + " = '1'" ,
		    					new String[] { String.valueOf(stationName), String.valueOf(stationLng), String.valueOf(stationLat) });

		    	// Only the first match is taken, so if duplicates already exist a call removes
		    	// just one of them.
		    	if (cursor.moveToFirst()) {
		    		bean = new SmartBusDBean();
		    		bean.set_id(cursor.getString(cursor.getColumnIndex(COL_ID)));
		    	}
			} catch (IllegalStateException e) {
				System.out.println(e.getMessage());
			} finally{
				if(cursor != null)
					cursor.close();
			}
		}
    	// The lookup, the delete and the insert each hold a lock only for their own step.
    	// Another thread can run between the steps, so two calls with the same station can
    	// both insert.
    	if(bean != null){
    		// delHistoryForId also requires state 0 and holds the sqLiteDatabase monitor rather
    		// than mSmartBusLock.
    		delHistoryForId(bean.get_id());
    	}
		// The fresh row gets the largest _id, so queryAllHistory lists this station first even
		// when it was recorded before.
		synchronized (mSmartBusLock) {
			ContentValues c = new ContentValues();
			c.put(COL_STATION_NAME, stationName);
			c.put(COL_FBACK, fback);
			c.put(COL_LINE_STATION_DESC, stationName);
			// The parameters are already strings; the +"" only turns a null into the text "null"
			// so it matches the lookup's binding.
			c.put(COL_STATION_LONGITUDE, stationLng+"");
			c.put(COL_STATION_LATITUDE, stationLat+"");
			// end_station receives the endStations argument unchanged.
			c.put(COL_END_STATION, endStations);
			c.put(COL_STATE, "0");
			c.put(COL_FLAG, "1");
			c.put(COL_CREATED_TIME, Tools.createdDate());
			sqLiteDatabase.insert(TABLE_NAME_HISTORY, COL_STATION_NAME, c);
		}
	}
	/**
	 * 记录站点历史(flag=1)
	 * @param stationName 站点名称
	 * @param fback 方向
	 * @param stationLng 站点经度
	 * @param stationLat 站点纬度
	 */
	public void addlineStationTimeHistory(String stationName,String fback,
			double stationLng, double stationLat){
		if (sqLiteDatabase == null){
			return ;
		}

		// Coordinates arrive as doubles and are stored through Java's double-to-text form: 106.55
		// becomes "106.55" and 0.0001 becomes "1.0E-4", and the text-bound lookups match only that
		// exact spelling, so "106.550" would not match.
		synchronized (mSmartBusLock) {
			ContentValues c = new ContentValues();
			c.put(COL_STATION_NAME, stationName);
			c.put(COL_FBACK, fback);
			c.put(COL_LINE_STATION_DESC, stationName);
			c.put(COL_STATION_LONGITUDE, stationLng+"");
			c.put(COL_STATION_LATITUDE, stationLat+"");
			c.put(COL_LINE_STATION_DESC, stationName);
			c.put(COL_STATE, "0");
			c.put(COL_FLAG, "1");
            c.put(COL_CREATED_TIME, Tools.createdDate());
			sqLiteDatabase.insert(TABLE_NAME_HISTORY, COL_STATION_NAME, c);
		}
	}
	/**
	 * 根据ID和flag查询历史表中的一条记录
	 * @param id 记录ID
	 * @param flag 记录类型(1~4)
	 * @return 找不到时为null
	 */
	public SmartBusDBean queryHistory(String id,String flag) {
    	// Returns null on a missing handle, when no row matches, or when the cursor throws
    	// IllegalStateException.
    	if (sqLiteDatabase == null){
			return null;
		}
		SmartBusDBean bean = null;
		synchronized (mSmartBusLock) {
			Cursor cursor = null;
			try {
			    // The id is bound as text, but _id has INTEGER affinity, so SQLite converts a
			    // numeric text first: "5" and "05" both match the row with _id 5.
			    cursor = sqLiteDatabase.rawQuery("SELECT * FROM " + TABLE_NAME_HISTORY
			    					+ " where " + COL_ID + " = ? and " 
			    					+ COL_FLAG + " = ? and "
			    							+ COL_STATE + " = '0' " ,
			    					new String[] { String.valueOf(id), String.valueOf(flag) });

		    	// Thirteen fields are copied; start_station, end_station and list_num are not
		    	// read, so those bean fields keep their defaults.
		    	if (cursor.moveToFirst()) {
		    		bean = new SmartBusDBean();
					bean.set_id(cursor.getString(cursor.getColumnIndex(COL_ID)));
					bean.setCreated_time(cursor.getString(cursor.getColumnIndex(COL_CREATED_TIME)));
					bean.setFback(cursor.getString(cursor.getColumnIndex(COL_FBACK)));
					bean.setFlag(cursor.getString(cursor.getColumnIndex(COL_FLAG)));
					bean.setLine_id(cursor.getString(cursor.getColumnIndex(COL_LINE_ID)));
					bean.setLine_name(cursor.getString(cursor.getColumnIndex(COL_LINE_NAME)));
					bean.setLine_station_desc(cursor.getString(cursor.getColumnIndex(COL_LINE_STATION_DESC)));
					bean.setNode_id(cursor.getString(cursor.getColumnIndex(COL_NODE_ID)));
					bean.setState(cursor.getString(cursor.getColumnIndex(COL_STATE)));
					bean.setStation_id(cursor.getString(cursor.getColumnIndex(COL_STATION_ID)));
					bean.setStation_latitude(cursor.getString(cursor.getColumnIndex(COL_STATION_LATITUDE)));
					bean.setStation_longitude(cursor.getString(cursor.getColumnIndex(COL_STATION_LONGITUDE)));
					bean.setStation_name(cursor.getString(cursor.getColumnIndex(COL_STATION_NAME)));
		    	}
			} catch (IllegalStateException e) {
				System.out.println(e.getMessage());
			} finally{
				if(cursor != null)
					cursor.close();
			}
		}
		
		return bean;
	}
	/**
	 * 查询全部历史记录,按_id倒序
	 * @return 没有记录时为null
	 */
	public List<SmartBusDBean> queryAllHistory() {
		// Returns null, not an empty list, both when no state-0 row exists and when the handle is
		// null.
		if (sqLiteDatabase == null){
			return null;
		}
		List<SmartBusDBean> list = null;
		synchronized (mSmartBusLock) {
			Cursor cursor = null;
			try {
			    // Rows of all four flags come back together, newest _id first; callers tell the
			    // kinds apart by the flag field.
			    cursor = sqLiteDatabase.rawQuery("SELECT * FROM " + TABLE_NAME_HISTORY
						+ " where " + COL_STATE + " = '0' " + " order by _id desc " , null);

		    	if (cursor.moveToFirst()) {
		    		// The list is created only once a first row exists, which is what keeps the
		    		// no-row result null.
		    		list = new ArrayList<SmartBusDBean>();
		    		do {
		    			SmartBusDBean bean = new SmartBusDBean();
						bean.set_id(cursor.getString(cursor.getColumnIndex(COL_ID)));
						bean.setCreated_time(cursor.getString(cursor.getColumnIndex(COL_CREATED_TIME)));
						bean.setFback(cursor.getString(cursor.getColumnIndex(COL_FBACK)));
						bean.setFlag(cursor.getString(cursor.getColumnIndex(COL_FLAG)));
						bean.setLine_id(cursor.getString(cursor.getColumnIndex(COL_LINE_ID)));
						bean.setLine_name(cursor.getString(cursor.getColumnIndex(COL_LINE_NAME)));
						bean.setLine_station_desc(cursor.getString(cursor.getColumnIndex(COL_LINE_STATION_DESC)));
						bean.setNode_id(cursor.getString(cursor.getColumnIndex(COL_NODE_ID)));
						bean.setState(cursor.getString(cursor.getColumnIndex(COL_STATE)));
						bean.setStation_id(cursor.getString(cursor.getColumnIndex(COL_STATION_ID)));
						bean.setStation_latitude(cursor.getString(cursor.getColumnIndex(COL_STATION_LATITUDE)));
						bean.setStation_longitude(cursor.getString(cursor.getColumnIndex(COL_STATION_LONGITUDE)));
						bean.setStation_name(cursor.getString(cursor.getColumnIndex(COL_STATION_NAME)));
						bean.setStart_station(cursor.getString(cursor.getColumnIndex(COL_START_STATION)));
						bean.setEnd_station(cursor.getString(cursor.getColumnIndex(COL_END_STATION)));
						bean.setList_num(cursor.getString(cursor.getColumnIndex(COL_LIST_NUM)));
						// Each row is read into its own bean with all 16 columns, including the
						// three that queryHistory leaves out.
						list.add(bean);
					} while (cursor.moveToNext());
		    	}
		    	
			} catch (IllegalStateException e) {
				System.out.println(e.getMessage());
			} finally{
				if(cursor != null)
					cursor.close();
			}

		}
		return list;
	}
	/**
	 * 查询历史记录数量
	 */
	public int getHistoryCount() {
		// Counts all state-0 history rows of every flag; it also returns 0 when the handle is null
		// or an IllegalStateException is swallowed.
		if (sqLiteDatabase == null){
			return 0;
		}
		int vcount = 0;
		
		synchronized (mSmartBusLock) {
			Cursor cursor = null;
			try {
				// The state value is a quoted text literal here, matching the "0" every insert
				// stores.
				cursor = sqLiteDatabase.rawQuery("select count(*) from " + TABLE_NAME_HISTORY + " where " + COL_STATE +" = '"+"0"+"'", null);
		    	if (cursor.moveToFirst()) {
		    		vcount = cursor.getInt(0);
		    		
		    	}
		    	
			} catch (IllegalStateException e) {
			} finally{
				if(cursor != null)
					cursor.close();
			}

		}
		return vcount;
	}
	/**
	 * 记录站点线路历史(flag=2)
	 * @param nodeId 站点ID
	 * @param stationName 站点名称
	 * @param lineNumber 线路名称
	 * @param fback 方向
	 */
	public void addStationTimeHistory(String nodeId, String stationName,
			String lineNumber, String fback) {
		// Flag "2" rows are inserted without any lookup, so repeated calls with the same arguments
		// add one row each.
		if (sqLiteDatabase == null){
			return ;
		}

		synchronized (mSmartBusLock) {
			ContentValues c = new ContentValues();
			c.put(COL_NODE_ID, nodeId);
			// lineNumber goes into line_id while line_name stays NULL, and the description joins
			// station and line with a space, for example "S" and "12" give "S 12".
			c.put(COL_LINE_ID, lineNumber);
			c.put(COL_STATION_NAME, stationName);
			c.put(COL_FBACK, fback);
			c.put(COL_LINE_STATION_DESC, stationName + " " + lineNumber);
			c.put(COL_STATE, "0");
			c.put(COL_FLAG, "2");
            c.put(COL_CREATED_TIME, Tools.createdDate());
			sqLiteDatabase.insert(TABLE_NAME_HISTORY, COL_STATION_NAME, c);

		}
	}
	

	
	/**
	 * 记录线路历史(flag=3),已有相同记录时先删除旧记录
	 * @param startStation 起点站
	 * @param endStation 终点站
	 * @param lineNumber 线路名称
	 * @param fback 方向
	 * @param lineID 线路ID
	 * @param lineName 线路描述
	 */
	public void addlineStationHistoryNew (String startStation,String endStation,
			String lineNumber,String fback,String lineID, String lineName){
		// Flag "3" entry that replaces an existing equal row: lookup by five columns, delete by
		// id, then insert.
		if (sqLiteDatabase == null){
			return ;
		}
		SmartBusDBean bean = null;
		synchronized (mSmartBusLock) {
			Cursor cursor = null;
			try {
				// A row matches only if line_name, line_id, start, end and fback all equal the
				// bound texts; a row holding NULL in any of them, such as one written by
				// addlineStationHistory with line_name left NULL, is never matched and so never
				// replaced.
				cursor = sqLiteDatabase.rawQuery("SELECT * FROM " + TABLE_NAME_HISTORY
		    					+ " where " + COL_LINE_NAME + " = ? and "
		    					+ COL_LINE_ID + " = ? and "
		    					+ COL_START_STATION + " = ? and "
		    					+ COL_END_STATION + " = ? and "
		    					+ COL_FBACK + " = ? and "
		    					+ COL_STATE + " = '0' and "+ COL_FLAG + " = '3'" ,
		    					new String[] { String.valueOf(lineNumber), String.valueOf(lineID), String.valueOf(startStation),
		    							String.valueOf(endStation), String.valueOf(fback) });
		
		    	if (cursor.moveToFirst()) {
		    		bean = new SmartBusDBean();
					bean.set_id(cursor.getString(cursor.getColumnIndex(COL_ID)));
		    	}
			} catch (IllegalStateException e) {
				System.out.println(e.getMessage());
			} finally{
				if(cursor != null)
					cursor.close();
			}
		}
    	// Runs between the two locked steps, so the lookup result may be stale by the time the
    	// delete runs.
    	if(bean != null){
    		delHistoryForId(bean.get_id());
    	}
		synchronized (mSmartBusLock) {
			ContentValues c = new ContentValues();
			// Here line_name gets lineNumber and line_id gets lineID, the same columns the lookup
			// above compares.
			c.put(COL_LINE_NAME, lineNumber);
			c.put(COL_LINE_ID, lineID);
			// station_name is start and end joined by a tilde, for example "A" and "B" give "A~B".
			c.put(COL_STATION_NAME, startStation+"~"+endStation);
			c.put(COL_FBACK, fback);
			c.put(COL_START_STATION, startStation);
			c.put(COL_END_STATION, endStation);
			// The description is the lineName argument as given, not a string built from the other
			// fields.
			c.put(COL_LINE_STATION_DESC, lineName);
			c.put(COL_STATE, "0");
			c.put(COL_FLAG, "3");
            c.put(COL_CREATED_TIME, Tools.createdDate());
			sqLiteDatabase.insert(TABLE_NAME_HISTORY, COL_STATION_NAME, c);
		}
    }
	

	/**
	 * 记录线路历史(flag=3)
	 * @param startStation 起点站
	 * @param endStation 终点站
	 * @param lineNumber 线路名称
	 * @param fback 方向
	 */
	public void addlineStationHistory (String startStation,String endStation,
			String lineNumber,String fback){
		// Unlike addlineStationHistoryNew, this puts lineNumber into line_id and leaves line_name
		// NULL, and it never removes an earlier equal row.
		if (sqLiteDatabase == null){
			return ;
		}

		synchronized (mSmartBusLock) {
			ContentValues c = new ContentValues();
			c.put(COL_LINE_ID, lineNumber);
			c.put(COL_STATION_NAME, startStation+"~"+endStation);
			c.put(COL_FBACK, fback);
			c.put(COL_START_STATION, startStation);
			c.put(COL_END_STATION, endStation);
			// The description joins the line and both ends, for example "12", "A" and "B" give "12
			// A~B".
			c.put(COL_LINE_STATION_DESC, lineNumber + " " +  startStation + "~" + endStation);
			c.put(COL_STATE, "0");
			c.put(COL_FLAG, "3");
            c.put(COL_CREATED_TIME, Tools.createdDate());
			sqLiteDatabase.insert(TABLE_NAME_HISTORY, COL_STATION_NAME, c);
		}
    }
	/**
	 * 记录线路站点历史(flag=4),已有相同记录时先删除旧记录
	 * 
	 * @param nodeId 站点ID
	 * @param stationName 站点名称
	 * @param lineNumber 线路名称
	 * @param fback 方向
	 * @param listNum 写入list_num列
	 * @param startStation 起点站
	 * @param endStation 终点站
	 * @param stationLng 站点经度
	 * @param stationLat 站点纬度
	 */
	public void addlineTimeHistoryNew(String nodeId, String stationName,
			String lineNumber, String fback, String listNum, String startStation,
			String endStation, String stationLng, String stationLat) {
		if (sqLiteDatabase == null){
			return ;
		}
		// Flag "4" entry that replaces an earlier equal row before inserting, following the same
		// three steps as the other New methods.
		SmartBusDBean bean = null;
		synchronized (mSmartBusLock) {
			Cursor cursor = null;
			try {
				// line_id is compared with lineNumber because the inserts of flag "4" rows store
				// lineNumber in that column; list_num must match too, so the same station under a
				// different list_num is kept as a separate row.
				cursor = sqLiteDatabase.rawQuery("SELECT * FROM " + TABLE_NAME_HISTORY
		    					+ " where " + COL_LINE_ID + " = ? and "
		    					+ COL_NODE_ID + " = ? and "
		    					+ COL_STATION_NAME + " = ? and "
		    					+ COL_FBACK + " = ? and "
		    					+ COL_LIST_NUM + " = ? and "
		    					+ COL_STATE + " = '0' and "+ COL_FLAG + " = '4'" ,
		    					new String[] { String.valueOf(lineNumber), String.valueOf(nodeId), String.valueOf(stationName),
		    							String.valueOf(fback), String.valueOf(listNum) });
		
		    	if (cursor.moveToFirst()) {
		    		bean = new SmartBusDBean();
					bean.set_id(cursor.getString(cursor.getColumnIndex(COL_ID)));
					bean.setLine_station_desc(cursor.getString(cursor.getColumnIndex(COL_LINE_STATION_DESC)));
		    	}
			} catch (IllegalStateException e) {
				System.out.println(e.getMessage());
			} finally{
				if(cursor != null)
					cursor.close();
			}
		}
    	// Like the other New methods, the delete runs outside mSmartBusLock and only removes the
    	// single row the lookup found.
    	if(bean != null){
    		delHistoryForId(bean.get_id());

    	}
		synchronized (mSmartBusLock) {
			ContentValues c = new ContentValues();
			c.put(COL_NODE_ID, nodeId);
			c.put(COL_LINE_ID, lineNumber);
			c.put(COL_STATION_NAME, stationName);
			c.put(COL_FBACK, fback);
			c.put(COL_START_STATION, startStation);
			c.put(COL_END_STATION, endStation);
			c.put(COL_FBACK, fback);
			c.put(COL_LIST_NUM, listNum);
			// The description is the line, the character 路, four spaces and the station, for
			// example "12" and "S" give "12路    S".
			c.put(COL_LINE_STATION_DESC, lineNumber+"路    "+stationName);
			c.put(COL_STATE, "0");
			c.put(COL_FLAG, "4");
			// Coordinates are stored exactly as passed, so a null argument is written as SQL NULL
			// here, not as the text "null".
			c.put(COL_STATION_LONGITUDE, stationLng);
			c.put(COL_STATION_LATITUDE, stationLat);
            c.put(COL_CREATED_TIME, Tools.createdDate());
			sqLiteDatabase.insert(TABLE_NAME_HISTORY, COL_STATION_NAME, c);
		}
        
	}
	/**
	 * 记录线路站点历史(flag=4)
	 * 
	 * @param nodeId 站点ID
	 * @param stationName 站点名称
	 * @param lineNumber 线路名称
	 * @param fback 方向
	 * @param listNum 写入list_num列
	 * @param stationDesc 附加到描述末尾的文字
	 */
	public void addlineTimeHistory(String nodeId, String stationName,
			String lineNumber, String fback, String listNum, String stationDesc) {
		// Older flag "4" insert: no lookup, and no start, end or coordinate columns are written.
		if (sqLiteDatabase == null){
			return ;
		}

		synchronized (mSmartBusLock) {
			ContentValues c = new ContentValues();
			c.put(COL_NODE_ID, nodeId);
			c.put(COL_LINE_ID, lineNumber);
			c.put(COL_STATION_NAME, stationName);
			c.put(COL_FBACK, fback);
			c.put(COL_LIST_NUM, listNum);
			// Three parts joined by single spaces, for example "12", "S" and "X" give "12 S X"; a
			// null stationDesc is appended as the text "null".
			c.put(COL_LINE_STATION_DESC, lineNumber + " " + stationName + " " +stationDesc);
			c.put(COL_STATE, "0");
			c.put(COL_FLAG, "4");
            c.put(COL_CREATED_TIME, Tools.createdDate());
			sqLiteDatabase.insert(TABLE_NAME_HISTORY, COL_STATION_NAME, c);
		}
	}
	/**
	 * 删除已存的
	 * @param id
	 */
	public void delHistoryForId(String id){
		// Removes at most the one row with that _id, and only while its state is 0.
		if (sqLiteDatabase == null) {
			return;
		}
		// The literal 0 is compared with a TEXT column, so SQLite applies text affinity and it
		// matches the stored "0".
		String where = "(" + COL_ID
				+ " = ? and " + COL_STATE + " =0 )";
		// Locks the database object, not mSmartBusLock, so it can run while another thread holds
		// mSmartBusLock.
		synchronized (sqLiteDatabase) {
			sqLiteDatabase.delete(TABLE_NAME_HISTORY, where, new String[] { id });
		}		
	}
	/**
	 * 清除除去50条历史记录的所有
	 * */
	public void delHistory(){
		// Nothing in this class calls this method; every history insert only adds rows, and
		// trimming happens only when this runs.
		if (sqLiteDatabase == null){
			return ;
		}
		// Same monitor as the delete methods, so this does not wait on mSmartBusLock.
		synchronized (sqLiteDatabase) {
			// Worked case: with 53 rows of distinct created_time, the count 53 exceeds 50, the
			// inner select skips the 50 newest times and returns the 3 oldest, and deleting those
			// leaves 50 rows; with 50 or fewer rows the count test fails and nothing is removed.
			try {
			    // Deletes only when the table holds more than 50 rows, and removes every row whose
			    // created_time is also that of a row beyond the 50 newest. A row among the 50 newest
			    // that shares its created_time with an older row goes too, so fewer than 50 rows can
			    // remain. State and flag are ignored, so all four record types share the one limit.
			    // Any SQL error is swallowed.
			    sqLiteDatabase.execSQL("delete from " + TABLE_NAME_HISTORY + 
			    		" where (select count(created_time) from " + TABLE_NAME_HISTORY + " )> 50 and created_time in " +
			    				"(select created_time from "  + TABLE_NAME_HISTORY +" order by created_time desc limit (select count(created_time) from "
			    				+ TABLE_NAME_HISTORY + " ) offset 50)");
			} catch (Exception e) {
			} 
		}
	}
	/**
	 * 查看站点是否已收藏
	 * @param stationName 站点名称
	 * @param fback 方向
	 * @return 匹配的记录数
	 */
	public int isLineStationTimeExist (String stationName,String fback){
		// Counts saved rows of any flag by station_name and fback, so a flag "3" row whose
		// station_name is "A~B" also counts when "A~B" is passed.
		if (sqLiteDatabase == null){
			return 0;
		}
		
		int vcount = 0;
		
		synchronized (mSmartBusLock) {
			Cursor cursor = null;
			try {
				// A result above 1 means duplicates were saved, since the collect inserts never
				// check for an existing row.
				cursor = sqLiteDatabase.rawQuery("select count(*) from " + TABLE_NAME_COLLECT + " where " + COL_STATE +" = '"+"0"+"' and "
						+ COL_STATION_NAME +" = ? and "+ COL_FBACK +" = ?",
						new String[] { String.valueOf(stationName), String.valueOf(fback) });
		    	if (cursor.moveToFirst()) {
		    		vcount = cursor.getInt(0);
		    		
		    	}
		    	
			} catch (IllegalStateException e) {
			} finally{
				if(cursor != null)
					cursor.close();
			}

		}
		return vcount;
	}
	/**
	 * 查看站点是否已收藏(flag=1)
	 * @param stationName 站点名称
	 * @param fback 方向
	 * @param stationLng 站点经度
	 * @param stationLat 站点纬度
	 * @return 匹配的记录数
	 */
	public int isLineStationTimeExist (String stationName,String fback, String stationLng, String stationLat){
		// Restricts the count to flag "1" and adds exact text matches on both coordinates, so the
		// values must be spelled as they were stored.
		if (sqLiteDatabase == null){
			return 0;
		}
		
		int vcount = 0;
		
		synchronized (mSmartBusLock) {
			Cursor cursor = null;
			try {
				cursor = sqLiteDatabase.rawQuery("select count(*) from " + TABLE_NAME_COLLECT + " where " + COL_STATE +" = '"+"0"+"' and "
						+ COL_FLAG + " = '1' and " + COL_STATION_NAME +" = ? and "+ COL_FBACK +" = ? and "+
						COL_STATION_LONGITUDE + " = ? and " + COL_STATION_LATITUDE + " = ?",
						new String[] { String.valueOf(stationName), String.valueOf(fback), String.valueOf(stationLng),
								String.valueOf(stationLat) });
		    	if (cursor.moveToFirst()) {
		    		vcount = cursor.getInt(0);
		    		
		    	}
		    	
			} catch (IllegalStateException e) {
			} finally{
				if(cursor != null)
					cursor.close();
			}

		}
		return vcount;
	}

	/**
	 * 收藏站点(flag=1)
	 * @param stationName 站点名称
	 * @param fback 方向
	 */
	public void addlineStationTimeCollect(String stationName,String fback) {
		// Inserts without checking for an equal row; calling it twice makes the count methods
		// return 2 for that station.
		if (sqLiteDatabase == null){
			return ;
		}

		synchronized (mSmartBusLock) {
			ContentValues c = new ContentValues();
			c.put(COL_STATION_NAME, stationName);
			c.put(COL_FBACK, fback);
			c.put(COL_LINE_STATION_DESC, stationName);
			c.put(COL_STATE, "0");
			c.put(COL_FLAG, "1");
            c.put(COL_CREATED_TIME, Tools.createdDate());
			sqLiteDatabase.insert(TABLE_NAME_COLLECT, COL_STATION_NAME, c);

		}
	}
	/**
	 * 收藏站点(flag=1)
	 * @param stationName 站点名称
	 * @param fback 方向
	 * @param stationLng 站点经度
	 * @param stationLat 站点纬度
	 * @param endStations 写入end_station列
	 */
	public void addlineStationTimeCollect(String stationName,String fback,String stationLng,String stationLat, String endStations) {
		// Coordinates are stored with +"" so a null becomes the text "null", matching the
		// String.valueOf binding used by the four-argument count.
		if (sqLiteDatabase == null){
			return ;
		}

		synchronized (mSmartBusLock) {
			ContentValues c = new ContentValues();
			c.put(COL_STATION_NAME, stationName);
			c.put(COL_FBACK, fback);
			c.put(COL_LINE_STATION_DESC, stationName);
			c.put(COL_STATE, "0");
			c.put(COL_FLAG, "1");
            c.put(COL_CREATED_TIME, Tools.createdDate());
            c.put(COL_STATION_LONGITUDE, stationLng+"");
            c.put(COL_STATION_LATITUDE, stationLat+"");
            c.put(COL_END_STATION, endStations);
			sqLiteDatabase.insert(TABLE_NAME_COLLECT, COL_STATION_NAME, c);

		}
	}
	/**
	 * 取消收藏站点
	 * @param stationName 站点名称
	 * @param fback 方向
	 */
	public void dellineStationTimeCollect (String stationName,String fback){
		// Deletes saved rows of every flag whose station_name and fback match, so flag "2" or "4"
		// rows with the same station name and direction go too.
		if (sqLiteDatabase == null) {
			return;
		}
		String where = "(" + COL_STATION_NAME
				+ " = ? and " + COL_FBACK + " = ? and " + COL_STATE + " =0 )";
		synchronized (sqLiteDatabase) {
			sqLiteDatabase.delete(TABLE_NAME_COLLECT, where, new String[] { stationName, fback });
		}
	}
	
	/**
	 * 取消收藏站点(flag=1)
	 * @param stationName 站点名称
	 * @param fback 方向
	 * @param stationLng 站点经度
	 * @param stationLat 站点纬度
	 */
	public void dellineStationTimeCollect (String stationName,String fback,String stationLng,String stationLat){
		if (sqLiteDatabase == null) {
			return;
		}
		// Matches only flag 1 rows by name and both coordinates; the literals 0 and 1 are compared
		// with text affinity and match "0" and "1".
		String where = "(" + COL_STATION_NAME
				+ " = ?  and " + COL_STATE + " =0  and " + 
				COL_STATION_LONGITUDE + " = ?  and " + COL_STATION_LATITUDE
				+ " = ?  and " + COL_FLAG + " = 1 )";
		synchronized (sqLiteDatabase) {
			// The +"" turns null coordinates into "null", which matches rows stored the same way
			// by the five-argument collect insert.
			sqLiteDatabase.delete(TABLE_NAME_COLLECT, where, new String[] { stationName, stationLng+"", stationLat+"" });
		}
	}




	/**
	 * 查看站点线路是否已收藏(flag=2)
	 * @param nodeId 站点ID
	 * @param stationName 站点名称
	 * @param lineNumber 线路名称
	 * @param lineId 线路ID
	 * @return 匹配的记录数
	 */
	public int isStationTimeExist (String nodeId, String stationName, String lineNumber, String lineId){
		// The count depends only on line_id, line_name, flag "2" and state, so one saved row for a
		// line gives a nonzero result whatever station is passed.
		if (sqLiteDatabase == null){
			return 0;
		}
		
		int vcount = 0;
		
		synchronized (mSmartBusLock) {
			Cursor cursor = null;
			try {
				cursor = sqLiteDatabase.rawQuery("select count(*) from " + TABLE_NAME_COLLECT + " where " + COL_STATE +" = '"+"0"+"' and "
						+ COL_FLAG + " = '2' and " + COL_LINE_ID + " = ? and " + COL_LINE_NAME + " = ? ",
						new String[] { String.valueOf(lineId), String.valueOf(lineNumber) });
		    	if (cursor.moveToFirst()) {
		    		vcount = cursor.getInt(0);
		    		
		    	}
		    	
			} catch (IllegalStateException e) {
			} finally{
				if(cursor != null)
					cursor.close();
			}

		}
		return vcount;
	}
	/**
	 * 收藏站点线路(flag=2)
	 * @param nodeId 站点ID
	 * @param stationName 站点名称
	 * @param lineNumber 线路名称
	 * @param fback 方向
	 * @param lineID 线路ID
	 * @param startStatioin 起点站
	 * @param endStation 终点站
	 */
	public void addStationTimeCollect(String nodeId, String stationName,
			String lineNumber, String fback, String lineID, String startStatioin, String endStation) {
		// Unlike addStationTimeHistory, this stores lineID in line_id and lineNumber in line_name,
		// which are the two columns isStationTimeExist and delStationTimeCollect compare.
		if (sqLiteDatabase == null){
			return ;
		}

		synchronized (mSmartBusLock) {
			ContentValues c = new ContentValues();
			c.put(COL_NODE_ID, nodeId);
			c.put(COL_LINE_ID, lineID);
			c.put(COL_LINE_NAME, lineNumber);
			c.put(COL_STATION_NAME, stationName);
			c.put(COL_FBACK, fback);
			// The description is only the line name, with no station part.
			c.put(COL_LINE_STATION_DESC, lineNumber);
			c.put(COL_STATE, "0");
			c.put(COL_START_STATION, startStatioin);
			c.put(COL_END_STATION, endStation);
			c.put(COL_FLAG, "2");
            c.put(COL_CREATED_TIME, Tools.createdDate());
			sqLiteDatabase.insert(TABLE_NAME_COLLECT, COL_STATION_NAME, c);

		}
	}
	
	/**
	 * 取消收藏站点线路(flag=2),按线路名称和线路ID匹配
	 * @param nodeId 站点ID
	 * @param stationName 站点名称
	 * @param lineNumber 线路名称
	 * @param fback 方向
	 * @param lineID 线路ID
	 */
	public void delStationTimeCollect (String nodeId, String stationName, String lineNumber, String fback, String lineID){
		// Removes every flag "2" row for that line name and id, including duplicates, whatever
		// station they were saved with.
		if (sqLiteDatabase == null) {
			return;
		}
		String where = "( " + COL_LINE_NAME
				+ " = ?  and " + COL_LINE_ID + " = ? and " + COL_STATE + " = 0 and "+ COL_FLAG +" = 2 )";
		synchronized (sqLiteDatabase) {
			sqLiteDatabase.delete(TABLE_NAME_COLLECT, where, new String[] { lineNumber, lineID });
		}
	} 
	/**
	 * 查看线路是否已收藏
	 * @param startStation 起点站
	 * @param endStation 终点站
	 * @param lineNumber 线路名称
	 * @param fback 方向
	 * @param lineID 线路ID
	 * @return 匹配的记录数
	 */
	public int islineStationExist (String startStation,String endStation,String lineNumber,String fback, String lineID){
		// Counts flag "3" rows matching all five values; line_name and line_id take the same
		// arguments that addlineStationCollect stores in them.
		if (sqLiteDatabase == null){
			return 0;
		}
		int count = 0;
		synchronized (mSmartBusLock) {
			Cursor cursor = null;
			try {
				cursor = sqLiteDatabase.rawQuery("select count(*) from " + TABLE_NAME_COLLECT + " where " + COL_STATE +" = '"+"0"+"' and "
						+ COL_FLAG + " = '3' and " + COL_FBACK + " = ? and " + COL_LINE_NAME + " = ? and " + COL_LINE_ID + " = ? and " + COL_START_STATION + " = ? and " + COL_END_STATION + " = ? " , new String[]{fback, lineNumber, lineID, startStation, endStation});
		    	if (cursor.moveToFirst()) {
		    		count = cursor.getInt(0);
		    	}
		    	
			} catch (IllegalStateException e) {
			} finally{
				if(cursor != null)
					cursor.close();
			}

		}
		return count;
	}
	/**
	 * 收藏线路(flag=3)
	 * @param startStation 起点站
	 * @param endStation 终点站
	 * @param lineNumber 线路名称
	 * @param fback 方向
	 * @param lineID 线路ID
	 * @param lineName 线路描述
	 */
	public void addlineStationCollect (String startStation,String endStation,
			String lineNumber,String fback,String lineID, String lineName){
		// No duplicate check: each call adds a row, and its station_name is built as "A~B" from
		// the two ends.
		if (sqLiteDatabase == null){
			return ;
		}

		synchronized (mSmartBusLock) {
			ContentValues c = new ContentValues();
			c.put(COL_LINE_NAME, lineNumber);
			c.put(COL_LINE_ID, lineID);
			c.put(COL_STATION_NAME, startStation+"~"+endStation);
			c.put(COL_START_STATION, startStation);
			c.put(COL_END_STATION, endStation);
			c.put(COL_FBACK, fback);
			c.put(COL_LINE_STATION_DESC, lineName);
			c.put(COL_STATE, "0");
			c.put(COL_FLAG, "3");
            c.put(COL_CREATED_TIME, Tools.createdDate());
			sqLiteDatabase.insert(TABLE_NAME_COLLECT, COL_STATION_NAME, c);


		}
    }
	
	/**
	 * 取消收藏线路
	 * @param startStation 起点站
	 * @param endStation 终点站
	 * @param lineNumber 线路名称
	 * @param fback 方向
	 * @param lineID 线路ID
	 * @param lineName 线路描述(与line_station_desc列比较)
	 */
	public void dellineStationCollect (String startStation,String endStation,
			String lineNumber, String fback, String lineID, String lineName) {
		// No flag condition is applied; a row is removed only if all six columns, including
		// line_station_desc against lineName, match, so a row whose description differs stays.
		if (sqLiteDatabase == null) {
			return;
		}
		String where = "(" + COL_LINE_NAME
				+ " = ? and " + COL_LINE_ID +" = ? and " + COL_FBACK + " = ? and " + COL_STATE + " =0 and "+ COL_START_STATION + " = ? and "+ COL_END_STATION +" = ? and " + COL_LINE_STATION_DESC +" = ?)";
		synchronized (sqLiteDatabase) {
			sqLiteDatabase.delete(TABLE_NAME_COLLECT, where, new String[] { lineNumber, lineID, fback, startStation, endStation, lineName});
		}
	}
	
	/**
	 * 查看线路站点是否已收藏(flag=4)
	 * @param nodeId 站点ID
	 * @param stationName 站点名称
	 * @param lineNumber 线路名称
	 * @param fback 方向
	 * @return 匹配的记录数
	 */
	
	public int islineTimeExist (String nodeId, String stationName, String lineNumber, String fback){
		// line_id is compared with lineNumber and node_id with nodeId, the same pairing
		// addlineTimeCollect uses when it writes.
		if (sqLiteDatabase == null){
			return 0;
		}
		
		int vcount = 0;
		
		synchronized (mSmartBusLock) {
			Cursor cursor = null;
			try {
				cursor = sqLiteDatabase.rawQuery("select count(*) from " + TABLE_NAME_COLLECT + " where " + COL_STATE +" = '"+"0"+"' and "
						+ COL_FLAG + " = '4' and " + COL_STATION_NAME + " = ? and " + COL_FBACK +" = ? and "
						+ COL_LINE_ID + " = ? and " + COL_NODE_ID + " = ? ",
						new String[] { String.valueOf(stationName), String.valueOf(fback), String.valueOf(lineNumber),
								String.valueOf(nodeId) });
		    	if (cursor.moveToFirst()) {
		    		vcount = cursor.getInt(0);
		    		
		    	}
		    	
			} catch (IllegalStateException e) {
			} finally{
				if(cursor != null)
					cursor.close();
			}

		}
		return vcount;
	}
	/**
	 * 收藏线路站点(flag=4)
	 * @param nodeId 站点ID
	 * @param stationName 站点名称
	 * @param lineNumber 线路名称
	 * @param fback 方向
	 * @param listNum 写入list_num列
	 * @param startStation 起点站
	 * @param endStation 终点站
	 * @param stationLng 站点经度
	 * @param stationLat 站点纬度
	 */
	public void addlineTimeCollect(String nodeId, String stationName,
			String lineNumber, String fback, String listNum,
			String startStation, String endStation, String stationLng, String stationLat) {
		// Writes the same shape of flag "4" row as addlineTimeHistoryNew, but into the collect
		// table and with no removal of an earlier equal row.
		if (sqLiteDatabase == null){
			return ;
		}

		synchronized (mSmartBusLock) {
			ContentValues c = new ContentValues();
			c.put(COL_NODE_ID, nodeId);
			c.put(COL_LINE_ID, lineNumber);
			c.put(COL_STATION_NAME, stationName);
			c.put(COL_FBACK, fback);
			c.put(COL_LIST_NUM, listNum);
			// Same description format as the history variant, for example "12路    S".
			c.put(COL_LINE_STATION_DESC, lineNumber+"路    "+stationName);
			c.put(COL_STATE, "0");
			c.put(COL_FLAG, "4");
			c.put(COL_START_STATION, startStation);
			c.put(COL_END_STATION, endStation);
			c.put(COL_STATION_LONGITUDE, stationLng);
			c.put(COL_STATION_LATITUDE, stationLat);
            c.put(COL_CREATED_TIME, Tools.createdDate());
			sqLiteDatabase.insert(TABLE_NAME_COLLECT, COL_STATION_NAME, c);

		}
	}
	
	/**
	 * 取消收藏线路站点(flag=4)
	 * @param nodeId 站点ID
	 * @param stationName 站点名称
	 * @param lineNumber 线路名称
	 * @param fback 方向
	 */
	public void dellineTimeCollect (String nodeId, String stationName, String lineNumber, String fback){
		// Matches the four columns written by addlineTimeCollect plus flag 4; list_num and the
		// coordinates are not compared, so every matching duplicate is removed.
		if (sqLiteDatabase == null) {
			return;
		}
		String where = "(" + COL_NODE_ID
				+ " = ?  and " + COL_STATION_NAME + " = ? and "+ COL_LINE_ID +" = ? and " + COL_FBACK + " = ? and " + COL_STATE + " =0 and " + COL_FLAG + " = 4 )";
		synchronized (sqLiteDatabase) {
			sqLiteDatabase.delete(TABLE_NAME_COLLECT, where, new String[] { nodeId, stationName, lineNumber, fback });
		}
	}
	/**
	 * 根据条件查询
	 * @param id 记录ID
	 * @param flag 记录类型(1~4)
	 * @return 找不到时为null
	 */
	public SmartBusDBean queryCollect(String id,String flag) {
    	// Same lookup and mapping as queryHistory but against the collect table; start_station,
    	// end_station and list_num are again left unset.
    	if (sqLiteDatabase == null){
			return null;
		}
		SmartBusDBean bean = null;
		synchronized (mSmartBusLock) {
			Cursor cursor = null;
			try {
			    // The text id is converted under _id's INTEGER affinity, so "7" finds the row with
			    // _id 7.
			    cursor = sqLiteDatabase.rawQuery("SELECT * FROM " + TABLE_NAME_COLLECT
			    					+ " where " + COL_ID + " = ? and " 
			    					+ COL_FLAG + " = ? and "
			    							+ COL_STATE + " = '0' " ,
			    					new String[] { String.valueOf(id), String.valueOf(flag) });

		    	if (cursor.moveToFirst()) {
		    		bean = new SmartBusDBean();
					bean.set_id(cursor.getString(cursor.getColumnIndex(COL_ID)));
					bean.setCreated_time(cursor.getString(cursor.getColumnIndex(COL_CREATED_TIME)));
					bean.setFback(cursor.getString(cursor.getColumnIndex(COL_FBACK)));
					bean.setFlag(cursor.getString(cursor.getColumnIndex(COL_FLAG)));
					bean.setLine_id(cursor.getString(cursor.getColumnIndex(COL_LINE_ID)));
					bean.setLine_name(cursor.getString(cursor.getColumnIndex(COL_LINE_NAME)));
					bean.setLine_station_desc(cursor.getString(cursor.getColumnIndex(COL_LINE_STATION_DESC)));
					bean.setNode_id(cursor.getString(cursor.getColumnIndex(COL_NODE_ID)));
					bean.setState(cursor.getString(cursor.getColumnIndex(COL_STATE)));
					bean.setStation_id(cursor.getString(cursor.getColumnIndex(COL_STATION_ID)));
					bean.setStation_latitude(cursor.getString(cursor.getColumnIndex(COL_STATION_LATITUDE)));
					bean.setStation_longitude(cursor.getString(cursor.getColumnIndex(COL_STATION_LONGITUDE)));
					bean.setStation_name(cursor.getString(cursor.getColumnIndex(COL_STATION_NAME)));
		    	}
			} catch (IllegalStateException e) {
				System.out.println(e.getMessage());
			} finally{
				if(cursor != null)
					cursor.close();
			}
		}
		
		return bean;
	}
	/**
	 * 查询你收藏到的数据(收藏)
	 * @return 没有记录时为null
	 */
	public List<SmartBusDBean> queryAllCollect() {
		// Returns null rather than an empty list when nothing is saved; rows of all flags come
		// back newest _id first.
		if (sqLiteDatabase == null){
			return null;
		}
		List<SmartBusDBean> list = null;
		synchronized (mSmartBusLock) {
			Cursor cursor = null;
			try {
			    // A space ends the preceding literal, so "order by" stays separated from the state
			    // condition.
			    cursor = sqLiteDatabase.rawQuery("SELECT * FROM " + TABLE_NAME_COLLECT
						+ " where " + COL_STATE + " = '0' " + "order by _id desc " , null);

		    	if (cursor.moveToFirst()) {
		    		list = new ArrayList<SmartBusDBean>();
		    		do {
		    			SmartBusDBean bean = new SmartBusDBean();
						bean.set_id(cursor.getString(cursor.getColumnIndex(COL_ID)));
						bean.setCreated_time(cursor.getString(cursor.getColumnIndex(COL_CREATED_TIME)));
						bean.setFback(cursor.getString(cursor.getColumnIndex(COL_FBACK)));
						bean.setFlag(cursor.getString(cursor.getColumnIndex(COL_FLAG)));
						bean.setLine_id(cursor.getString(cursor.getColumnIndex(COL_LINE_ID)));
						bean.setLine_name(cursor.getString(cursor.getColumnIndex(COL_LINE_NAME)));
						bean.setLine_station_desc(cursor.getString(cursor.getColumnIndex(COL_LINE_STATION_DESC)));
						bean.setNode_id(cursor.getString(cursor.getColumnIndex(COL_NODE_ID)));
						bean.setState(cursor.getString(cursor.getColumnIndex(COL_STATE)));
						bean.setStation_id(cursor.getString(cursor.getColumnIndex(COL_STATION_ID)));
						bean.setStation_latitude(cursor.getString(cursor.getColumnIndex(COL_STATION_LATITUDE)));
						bean.setStation_longitude(cursor.getString(cursor.getColumnIndex(COL_STATION_LONGITUDE)));
						bean.setStation_name(cursor.getString(cursor.getColumnIndex(COL_STATION_NAME)));
						bean.setStart_station(cursor.getString(cursor.getColumnIndex(COL_START_STATION)));
						bean.setEnd_station(cursor.getString(cursor.getColumnIndex(COL_END_STATION)));
						bean.setList_num(cursor.getString(cursor.getColumnIndex(COL_LIST_NUM)));
						list.add(bean);
					} while (cursor.moveToNext());
		    	}
		    	
			} catch (IllegalStateException e) {
				System.out.println(e.getMessage());
			} finally{
				if(cursor != null)
					cursor.close();
			}

		}
		return list;
	}

	/**
	 * 查询收藏记录数量
	 */
	public int getCollectCount() {
		// Counts every state-0 saved row across all four flags, and yields 0 on a null handle or a
		// swallowed IllegalStateException.
		if (sqLiteDatabase == null){
			return 0;
		}
		int vcount = 0;
		
		synchronized (mSmartBusLock) {
			Cursor cursor = null;
			try {
				cursor = sqLiteDatabase.rawQuery("select count(*) from " + TABLE_NAME_COLLECT + " where " + COL_STATE +" = '"+"0"+"'", null);
		    	if (cursor.moveToFirst()) {
		    		vcount = cursor.getInt(0);
		    		
		    	}
		    	
			} catch (IllegalStateException e) {
			} finally{
				if(cursor != null)
					cursor.close();
			}

		}
		return vcount;
	}
	/**
	 * 删除已存的
	 * @param id 数据库的ID
	 */
	public void delCollectForId(String id){
		// Deletes the single saved row with that _id if its state is 0, under the database-object
		// lock like the other deletes.
		if (sqLiteDatabase == null) {
			return;
		}
		String where = "(" + COL_ID
				+ " = ? and " + COL_STATE + " =0 )";
		synchronized (sqLiteDatabase) {
			sqLiteDatabase.delete(TABLE_NAME_COLLECT, where, new String[] { id });
		}		
	}
	

}
