/*
 * Stores Wi-Fi access point credentials and IP settings, per-network IP configs and a list of past
 * AP searches in one SQLite file, netservice.db, through SkyDBUtil. getInstance returns one shared
 * object whose file sits in the app files directory, and the constructor creates the three tables
 * only when that file is absent. Each read builds a SQL string with values quoted by escapeSql and
 * passes a QueryHandler to dbUtil.query, which maps cursor columns by position, so the schema
 * arrays and the index reads must stay in step. Writes check for an existing row, then update it
 * or insert a new one: aproutes rows are matched by name, and route_config rows by routeName plus
 * capabilities.
 */
package com.elraro.net.db;

import android.database.Cursor;

import com.obbetia.framework.skysdk.android.SkyDBUtil;
import com.obbetia.framework.skysdk.android.SkySystemUtil;
import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.obbetia.framework.skysdk.properties.SkyGeneralProperties;
import com.obbetia.framework.skysdk.util.SkyDBContentValues;
import com.elraro.net.data.SkyIpInfo;
import com.elraro.net.data.SkyRouteConfig;
import com.elraro.net.data.SkyRouteInfo;
import com.elraro.net.data.SkyWifiAPItem;
import com.elraro.net.define.NetworkDefs;
import com.elraro.system.utils.SysLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SkyApRouteDB {
	// tablename : aproutes
	private  static String TABLE_AP_ROUTE = "aproutes" ;
	private static String TABLE_SEARCH_AP_HISTORY = "search_ap_history";
	private static String TABLE_ROUTE_CONFIG = "route_config";
	
	/**
	 * Guards the lazy creation of instance so that concurrent first calls still build only one
	 * object.
	 */
	private static Object initLock = new Object();
	private static SkyApRouteDB instance = null;
	
	/**
	 * The row order here fixes column indexes 0 to 8, which getApList, getFirstRouteInfo and
	 * insertRoute use by position and updateRoute uses through [n][0]. Because id is an INTEGER
	 * PRIMARY KEY, inserting null there lets SQLite assign the key.
	 */
	private static final String[][] apRouteColumnsAndTypes = new String[][] {
		{ "id", "INTEGER PRIMARY KEY" },//序号
		{ "name", "TEXT" },				//AP名称
		{ "password", "TEXT" },			//密码
		{ "ipassignment", "TEXT" },		//IP分配方式
		{ "ip", "TEXT" },				//IP地址
		{ "gateway", "TEXT" },			//gateway地址
		{ "netmask", "TEXT" },			//子网掩码
		{ "dns", "TEXT" },				//DNS地址
		{ "capabilities", "TEXT" }		//aproutes的能力集合
	};
	
	/**
	 * getSearchApHistoryList reads the text at index 1, after the id.
	 */
	private static final String[][] searchApHistoryColumnsAndTypes = new String[][] {
		{ "id", "INTEGER PRIMARY KEY" },//序号
		{ "item", "TEXT" }				//搜索AP历史
	};
	
	/**
	 * This table has no id column, so routeName is index 0. Note that netmask (3) comes before
	 * gateway (4) here, which is the reverse of aproutes.
	 */
	private static final String[][] routeConfigTypes = new String[][]{
		{ "routeName", "TEXT" },//AP名称
		{ "ip_assignment", "TEXT" },//IP分配方式
		{ "ip", "TEXT" },//IP地址
		{ "netmask", "TEXT" },//子网掩码
		{ "gateway", "TEXT" },//gateway地址
		{ "dns", "TEXT" },//DNS地址
		{ "capabilities", "TEXT" }//aproutes的能力集合
	};
	
	/**
	 * SkyContext.context must already be set before the first call. The trailing "/" is needed
	 * because the constructor appends the file name directly.
	 */
	public static SkyApRouteDB getInstance() {
		synchronized (initLock) {
			if (null == instance) {
				instance = new SkyApRouteDB(SkyContext.context.getApplicationContext().getFilesDir().getAbsolutePath() + "/");
			}
		}

		return instance;
	}
	
	private SkyDBUtil dbUtil;
	public SkyApRouteDB(String dbPath) {
		// dbPath must end with a separator, because the file name is joined by plain
		// concatenation.
		String dbFilePath = dbPath + "netservice.db";
		dbUtil = new SkyDBUtil(dbFilePath);
		
		File file = new File(dbFilePath);
		// Tables are created only when the file does not exist yet. An existing file that lacks a
		// table is left as it is.
		if (!file.exists()){
			// create the tables on first use
			dbUtil.createTable(TABLE_AP_ROUTE, apRouteColumnsAndTypes);
			dbUtil.createTable(TABLE_SEARCH_AP_HISTORY, searchApHistoryColumnsAndTypes);
			dbUtil.createTable(TABLE_ROUTE_CONFIG, routeConfigTypes);
			// Mode 660 gives read and write access to the owner and group only. The command's
			// result is only logged.
			String cmd = "660 " + dbFilePath;
			int result = SkySystemUtil.execCmd(SkySystemUtil.LINUX_CMD.LINUX_CMD_CHMOD, cmd );
			SysLog.info("the result of call execCmd is " +result);
		}
	}
	
	/**
	 * Escapes single quotes so a value can be placed inside a quoted SQL literal.
	 */
	private static String escapeSql(String value) {
		// Doubling each quote keeps the value inside the literal, so O'Net becomes O''Net. A null
		// value stays null, and string concatenation then puts the text null between the quotes.
		return value == null ? null : value.replace("'", "''");
	}
	
	/************************************************************************
	 * description : search entry from db by name
	 * param : [in]name
	 * param : [out]null
	 * return : RouteInfo  
	 ************************************************************************/
	public SkyRouteInfo getApByName(String name) {
		// Only the name is matched, so if several rows share a name, the first row the cursor
		// returns wins.
		String sql = "select * from " + TABLE_AP_ROUTE + " where name='" + escapeSql(name) + "'";
		return (SkyRouteInfo)dbUtil.query(sql, null, new SkyDBUtil.QueryHandler() {			
			@Override
			public Object onResult(Cursor cur, Object param) {
				if (cur.moveToFirst() == false) {
					SysLog.info("getApByName can not find");
					return null;
				}
				
				// getFirstRouteInfo fills in default addresses for any IP column that is null.
				return getFirstRouteInfo(cur);
			}
		});
	}
	
	/************************************************************************
	 * description : just like the function above, also matching capabilities
	 * param : [in]AP
	 * param : [out]null
	 * return : RouteInfo, null if not found  
	 ************************************************************************/
	public SkyRouteInfo getApByName(SkyWifiAPItem ap) {
		// Both ssid and capabilities must match, and ap must not be null.
		String sql = "select * from " + TABLE_AP_ROUTE + " where name='" + escapeSql(ap.ssid) + "' and capabilities='" + escapeSql(ap.capabilities) + "'";
		return (SkyRouteInfo)dbUtil.query(sql, null, new SkyDBUtil.QueryHandler() {			
			@Override
			public Object onResult(Cursor cur, Object param) {
				if (cur.moveToFirst() == false) {
					SysLog.info("getApByName can not find");
					return null;
				}
				
				return getFirstRouteInfo(cur);
			}
		});
	}

	/************************************************************************
	 * description : get the list of the ap in db
	 * param : [in]null
	 * param : [out]null
	 * return : return null while there's no ap in db  
	 ************************************************************************/
	public ArrayList<SkyRouteInfo> getApList() {
		String sql = "select * from " + TABLE_AP_ROUTE;
		return (ArrayList<SkyRouteInfo>)dbUtil.query(sql, null, new SkyDBUtil.QueryHandler() {
			
			@Override
			public Object onResult(Cursor cur, Object param) {
				// An empty table gives null, not an empty list, so callers must check for null.
				if (cur.moveToFirst() == false) {
					return null;
				}
				ArrayList<SkyRouteInfo> list = new ArrayList<SkyRouteInfo>();
				// The current row is read before the cursor advances; the loop ends when
				// moveToNext returns false.
				for (boolean hasRow = true; 
										  hasRow; 
										  hasRow = cur.moveToNext()) {
					SkyRouteInfo item = new SkyRouteInfo();
					SkyIpInfo ip = new SkyIpInfo();

					item.id = cur.getInt(0);
					item.name = cur.getString(1);
					item.password = cur.getString(2);
					item.ipAssignment = cur.getString(3);
					// Unlike getFirstRouteInfo, this leaves null IP columns as null, with no
					// default addresses.
					ip.ip = cur.getString(4);
					ip.gateway = cur.getString(5);
					ip.netmask = cur.getString(6);
					ip.dns0 = cur.getString(7);
					item.ipInfo = ip;
					item.capabilities = cur.getString(8);
					
					list.add(item);
					
					SysLog.info(item.toString());
				}
				return list;
			}
		});
	}
	
	/**
	 * Replaces the whole history: every row is deleted, then one row is inserted per entry in list
	 * order. A null list returns false and leaves the table untouched, while an empty list just
	 * clears it.
	 */
	public boolean updateSearchApHistoryList(List<String> model){
		if(null == model){
			return false;
		}
		deleteSearchApHistoryList();
		for(int i = 0; i < model.size(); i++){
			// The null id lets the key be generated, so ids rise in list order.
			String[] values = new String[] { null, model.get(i)};
			dbUtil.insert(TABLE_SEARCH_AP_HISTORY, values);
		}
		return true;
	}
	
	public ArrayList<String> getSearchApHistoryList(){
		String sql = "select * from " + TABLE_SEARCH_AP_HISTORY;
		try {
			return (ArrayList<String>)dbUtil.query(sql, null, new SkyDBUtil.QueryHandler() {
				
				@Override
				public Object onResult(Cursor cur, Object param) {
					// An empty table returns null rather than an empty list.
					if (cur.moveToFirst() == false) {
						return null;
					}
					ArrayList<String> list = new ArrayList<String>();
					for (boolean hasRow = true; 
											  hasRow; 
											  hasRow = cur.moveToNext()) {

						String item = cur.getString(1);
						list.add(item);
					}
					return list;
				}
			});
		}catch(Exception e){
			// if the query fails, create the tables again
			new SkyApRouteDB(SkyGeneralProperties.getProperty(SkyGeneralProperties.getProperty("DB_DIR")));
			return null;
		}
	}

	public void deleteSearchApHistoryList(){
		// updateSearchApHistoryList calls this before it inserts the new entries.
		dbUtil.deleteDb(TABLE_SEARCH_AP_HISTORY, null, null);
	}
	
	/************************************************************************
	 * description : update the route info
	 * param : [in]the route infomation will be update
	 * param : [out]null
	 * return : true means script success.  
	 ************************************************************************/
	public boolean updateRouteInfo(SkyRouteInfo model) {
		// if exists ? update : insert
		if (isExistRoute(model.name)) {
			// Existence is checked by name alone, ignoring capabilities. model must not be null,
			// because model.name is read before insertRoute's null check.
			return updateRoute(model);
		} else {
			return insertRoute(model);
		}
	}
	
	/************************************************************************
	 * description : judge is exist a route
	 * param : [in]name
	 * param : [out]
	 * return : true mean is a exist route.  
	 ************************************************************************/
	private boolean isExistRoute(String name) {
		String sql = "select * from " + TABLE_AP_ROUTE + " where name='" + escapeSql(name) + "'";
		Object row = dbUtil.query(sql, null, new SkyDBUtil.QueryHandler() {	
			@Override
			public Object onResult(Cursor cur, Object param) {
				if (cur.moveToFirst() == false) {
					return null;
				}
				
				// The returned object only signals that a row was found; null means no match.
				return new Object();
			}
		});
		
		if (row == null) {
			return false;
		}
		
		return true;
	}
	
	/************************************************************************
	 * description : insert a route info into the db
	 * param : [in]a route info
	 * param : [out]null
	 * return : true means seccuss  
	 ************************************************************************/
	private boolean insertRoute(SkyRouteInfo model) {
		if (null == model) {
			return false;
		}
		
		SkyIpInfo ipInfo = model.ipInfo;
		if (null == ipInfo) {
			// The empty SkyIpInfo only keeps the field reads below from dereferencing null. Unlike
			// updateRoute, it is not stored back into model.
			ipInfo = new SkyIpInfo();
		}
		
		// The id slot is null so the INTEGER PRIMARY KEY column supplies the key. The order must
		// match apRouteColumnsAndTypes.
		String[] values = new String[] {null, model.name, model.password, model.ipAssignment, ipInfo.ip, ipInfo.gateway, ipInfo.netmask, ipInfo.dns0, model.capabilities};
		SysLog.info("name=" + model.name);
		// dbUtil.insert's outcome is not inspected, and true is returned once it has been called.
		dbUtil.insert(TABLE_AP_ROUTE, values);
		
		return true;
	}
	
	/************************************************************************
	 * description : update the ap route
	 * param : [in]the model will be updated
	 * param : [out]null
	 * return : true means seccuss  
	 ************************************************************************/
	private boolean updateRoute(SkyRouteInfo model) {
		SkyDBContentValues values = new SkyDBContentValues();
		if (null == model.ipInfo) {
			// The empty SkyIpInfo is written back into the caller's model.
			model.ipInfo = new SkyIpInfo();
		}
		
		// Only non-null fields are added, so a null field keeps its stored value, and no column
		// can be cleared to null this way. For example, a null password leaves the stored password
		// unchanged.
		if (model.name != null) {
			values.put(apRouteColumnsAndTypes[1][0], model.name);
		}
		if (model.password != null) {
			values.put(apRouteColumnsAndTypes[2][0], model.password);
		}
		if (model.ipAssignment != null) {
			values.put(apRouteColumnsAndTypes[3][0], model.ipAssignment);
		} 
		if (model.ipInfo.ip != null) {
			values.put(apRouteColumnsAndTypes[4][0], model.ipInfo.ip);
		}
		if (model.ipInfo.gateway != null) {
			values.put(apRouteColumnsAndTypes[5][0], model.ipInfo.gateway);
		}
		if (model.ipInfo.netmask != null) {
			values.put(apRouteColumnsAndTypes[6][0], model.ipInfo.netmask);
		}
		if (model.ipInfo.dns0 != null) {
			values.put(apRouteColumnsAndTypes[7][0], model.ipInfo.dns0);
		}
		if (model.capabilities != null) {
			values.put(apRouteColumnsAndTypes[8][0], model.capabilities);
		}
		
		// The row is matched by name; if model.name is null, the clause becomes name='null'.
		return update(TABLE_AP_ROUTE, values, "name='" + escapeSql(model.name) + "'");
	}
	
	private boolean update(String table, SkyDBContentValues values, String whereClause) {
		// The SET text comes from values.toString(), so its format is whatever SkyDBContentValues
		// produces.
		String sql = "update " + table + " set " + values.toString() + " where " + whereClause;
		SysLog.info("sql=" + sql);
		
		boolean isSuccess = false;
		// Any exception from exec is logged and turned into a false return.
		try {
			dbUtil.exec(sql);
			isSuccess = true;
		} catch (Exception ex) {
			SysLog.info(ex.toString());
			ex.printStackTrace();
		}
		
		return isSuccess;
	}
	
	/************************************************************************
	 * description : get the first route info from the cur
	 * param : [in]a cur 
	 * param : [out]null
	 * return : null means has not find one  
	 ************************************************************************/
	private  SkyRouteInfo getFirstRouteInfo(Cursor cur) {
		SkyRouteInfo item = new SkyRouteInfo();
		SkyIpInfo ip = new SkyIpInfo();
		
		// The cursor is moved back to the first row, so callers may pass it at any position.
		if (cur.moveToFirst() == false) {
			SysLog.info("test_dev", "getFirstRouteInfo can not find");
			return null;
		}
		item.id = cur.getInt(0);
		item.name = cur.getString(1);
		item.password = cur.getString(2);
		item.ipAssignment = cur.getString(3);
		ip.ip = cur.getString(4) == null ? "0.0.0.0" : cur.getString(4);
		ip.gateway = cur.getString(5) == null ? "0.0.0.0" : cur.getString(5);
		ip.netmask = cur.getString(6) == null ? "255.255.255.0" : cur.getString(6);
		ip.dns0 = cur.getString(7) == null ? "0.0.0.0" : cur.getString(7);
		item.ipInfo = ip;
		item.capabilities = cur.getString(8);
		
		return item;
	}
	
	/************************************************************************
	 * description : delete a route info from db
	 * param : [in]an apname will be deleted
	 * param : [out]null
	 * return : true means seccess. 
	 ************************************************************************/
	public boolean deleteRoute(String ssid) {
		// A null or empty ssid, or one with no stored row, returns false without deleting
		// anything. Once the delete runs, the result is true even if exec throws, because the
		// exception is only printed.
		if (((null != ssid) && (false == ssid.equals("")))
				&& true == isExistRoute(ssid)) {
			String sql = "delete from " + TABLE_AP_ROUTE + " where name='" + escapeSql(ssid) + "'";
			try{
				dbUtil.exec(sql);
			}catch(Exception e){
				e.printStackTrace();
			}
			return true;
		}
		
		return false;
	}
	
	/**
	 * @param routeName ssid
	 * @param capabilities 
	 * @return the stored config, or null if none
	 */
	public SkyRouteConfig getRouteConfig(String routeName, String capabilities) {
		if (null == routeName) {
			SysLog.warn( "get route config false by name is null");
			return null;
		}
		
		if (null == capabilities) {
			// A null capabilities is replaced by the NONE string, matching how addRouteConfig
			// stores it, so that lookups with null find those rows.
			capabilities = NetworkDefs.WifiCapabilities.NONE.toString();
		}
		
		String sql = "select * from " + TABLE_ROUTE_CONFIG + " where routeName='" + escapeSql(routeName) + "' and capabilities='" +
				escapeSql(capabilities) + "'";
		return (SkyRouteConfig)dbUtil.query(sql, null, new SkyDBUtil.QueryHandler() {			
			@Override
			public Object onResult(Cursor cur, Object param) {
				// getFirstRouteConfig returns null when no row matches.
				return getFirstRouteConfig(cur);
			}
		});
	}
	
	private SkyRouteConfig getFirstRouteConfig(Cursor cur){
		SkyRouteConfig routeConfig = new SkyRouteConfig();
		
		if (cur.moveToFirst() == false) {
			SysLog.warn("getFirstRouteInfo can not find");
			return null;
		}
		// columns: routeName, ip_assignment, ip, netmask, gateway, dns, capabilities
		routeConfig.routeName = cur.getString(0);
		// These indexes follow routeConfigTypes, where netmask is 3 and gateway is 4.
		routeConfig.ip_assignment = cur.getString(1);
		routeConfig.ip = cur.getString(2);
		routeConfig.netmask = cur.getString(3);
		routeConfig.gateway = cur.getString(4);
		routeConfig.dns = cur.getString(5);
		routeConfig.capabilities = cur.getString(6);
		
		return routeConfig;
	}
	
	/**
	 * @param config
	 * @return true on success
	 */
	public boolean addRouteConfig(SkyRouteConfig config) {
		if (null == config || config.routeName == null) {
			SysLog.warn( "add route config false by config null");
			return false;
		}
		
		if (null == config.capabilities) {
			// This rewrites the caller's config object in place, before the existence check uses
			// it.
			config.capabilities = NetworkDefs.WifiCapabilities.NONE.toString();
		}
		
		// check is exist config, if exist ? update : insert 
		return isExistRouteConfig(config) ? updateRouteConfig(config) : insertRouteConfig(config);
	}

	private boolean insertRouteConfig(SkyRouteConfig config) {
		// columns: routeName, ip_assignment, ip, netmask, gateway, dns, capabilities
		if (null == config || config.routeName == null) {
			SysLog.warn( "insert route config false by config null");
			return false;
		}
		
		if (null == config.capabilities) {
			config.capabilities = NetworkDefs.WifiCapabilities.NONE.toString();
		}
		
		// The order must match routeConfigTypes; there is no id slot, because this table has none.
		String[] values = new String[] {
				config.routeName, config.ip_assignment, config.ip, config.netmask, config.gateway, config.dns, config.capabilities};
		SysLog.info("add route config name = " + config.routeName);
		dbUtil.insert(TABLE_ROUTE_CONFIG, values);
		
		return true;
	}

	private boolean isExistRouteConfig(SkyRouteConfig config) {
		if (null == config || config.routeName == null) {
			SysLog.warn( "add route config false by config null");
			return false;
		}
		
		if (null == config.capabilities) {
			config.capabilities = NetworkDefs.WifiCapabilities.NONE.toString();
		}
		
		// This uses the same routeName and capabilities pair that updateRouteConfig later uses in
		// its where clause.
		String sql = "select * from " + TABLE_ROUTE_CONFIG + " where routeName='" + escapeSql(config.routeName) + "' and capabilities='" + escapeSql(config.capabilities) + "'";
		Object row = dbUtil.query(sql, null, new SkyDBUtil.QueryHandler() {	
			@Override
			public Object onResult(Cursor cur, Object param) {
				if (cur.moveToFirst() == false) {
					return null;
				}
				
				return new Object();
			}
		});
		
		if (row == null) {
			return false;
		}
		
		// find an info.
		SysLog.info("exists config");
		
		return true;
	}
	
	private boolean updateRouteConfig(SkyRouteConfig config){
		// As in updateRoute, null fields are skipped and keep their stored values. routeName and
		// capabilities are also set to the values matched in the where clause, so they stay the
		// same.
		SkyDBContentValues values = new SkyDBContentValues();
		
		// columns: routeName, ip_assignment, ip, netmask, gateway, dns, capabilities
		if (config.routeName != null) {
			values.put(routeConfigTypes[0][0], config.routeName);
		}
		if (config.ip_assignment != null) {
			values.put(routeConfigTypes[1][0], config.ip_assignment);
		}
		if (config.ip != null) {
			values.put(routeConfigTypes[2][0], config.ip);
		} 
		if (config.netmask != null) {
			values.put(routeConfigTypes[3][0], config.netmask);
		}
		if (config.gateway != null) {
			values.put(routeConfigTypes[4][0], config.gateway);
		}
		if (config.dns != null) {
			values.put(routeConfigTypes[5][0], config.dns);
		}
		if (config.capabilities != null) {
			values.put(routeConfigTypes[6][0], config.capabilities);
		}
		
		SysLog.info("update route config");
		
		// The match uses the same pair as isExistRouteConfig, so the update hits the row that
		// check found.
		return update(TABLE_ROUTE_CONFIG, values, "routeName='" + escapeSql(config.routeName) + "' and capabilities='" + 
				escapeSql(config.capabilities) + "'");
	}
}
