/*
 * Keeps visit points and the route lines they belong to in the local SQLite store reached through
 * DataBaseHelper. Downloaded points enter through the two saveOrReplace methods, which write line
 * rows first and then update or insert the point row keyed by id and employee id; the list version
 * also stores a merged modification time in shared preferences. Visit progress is written into the
 * lastvisit and seg3 columns, and both readers derive each point's visit status from that pair.
 * findPointList builds a filtered, paged SQL string, can first rewrite seg4 and seg5 with
 * distances from the caller's position, and turns seg4 into display text. Every instance shares
 * the one static helper reference set by its constructor.
 */
package com.dortalio.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.dortalio.dto.FindPointCondition;
import com.dortalio.entity.Header;
import com.dortalio.entity.Line;
import com.dortalio.entity.Point;
import com.dortalio.opc.R;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.util.AllDate;
import com.dortalio.util.DisplayUtil;
import com.dortalio.util.Parsent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PointDao {
	/**
	 * Static, so each new PointDao replaces this reference for every instance; the constructor
	 * fills it from DataBaseHelper.getInstance.
	 */
	private static DataBaseHelper dataBaseHelper;
	/**
	 * Used for shared preferences, resources, the header lookup and the content resolver. The
	 * constructor casts the given Context to OPCApplication, so callers must pass that application
	 * object or construction throws ClassCastException.
	 */
	private OPCApplication context;

	/**
	 * Projection used by findPointById. The last entry holds several column names in one
	 * comma-separated string; the query builder joins entries with commas, so seg1 through village
	 * end up in the select list too. seg4 to seg9 are not selected.
	 */
	String[] columns = { "id", "code", "line", "createdon", "modifiedon",
			"name", "qq", "weixin", "mobilephone", "coverarea", "buyerperson",
			"buyerphone", "promotionpsn", "promotionphone", "opendate",
			"visitday", "visitseq", "visitrate", "linkperson", "telephone",
			"address", "housenumber", "channelid", "channel", "statusid",
			"status", "abcid", "abc", "province", "city", "county",
			"description", "lat", "lon", "employeeid", "employee",
			"orgfullname", "lastvisit", "orgid", "orgname", "isdelete",
			"isvalid","seg1,seg2,seg3,biztype,ismms,leader,leaderphone,town,village"};

	/**
	 * Projection for the existence check in the single-point saveOrReplace, where only whether a
	 * row comes back matters.
	 */
	String[] columnsLine = { "lineid", "employeeid", "line", "pointid",
			"seqnum", };

	public PointDao(Context context) {
		super();
		dataBaseHelper = DataBaseHelper.getInstance(context);
		this.context = (OPCApplication) context;
	}

	/**
	 * 保存或更新拜访点
	 * 
	 * @param pointList
	 */
	public void saveOrReplace(List<Point> pointList) {
		// No transaction is opened, so each statement commits on its own. An exception mid-list
		// leaves the earlier points written, skips the preference update and is only logged.
		try {

			// Statements go through db and the existence check through dbRead; both handles come
			// from the same helper.
			SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
			SQLiteDatabase dbRead = dataBaseHelper.getReadableDatabase();
			SharedPreferences pre = context.getSharedPreferences("loginvalue",
					Context.MODE_PRIVATE);
			// Running value folded with each point's modifiedon through AllDate.compare_date. With
			// an empty list it stays at this placeholder and nothing is written to preferences.
			String max = "1990-01-01 00:00:00";
			for (Point point : pointList) {
				// Null or empty lastvisit becomes the placeholder. The update branch below
				// recognises it by its "1990" text and then leaves the stored lastvisit alone; the
				// insert branch stores the placeholder itself.
				if (point.getLastVisit() == null
						|| "".equals(point.getLastVisit())) {
					point.setLastVisit("1990-01-01 00:00:00");
				}
				// Null status, abc and channel ids are stored as empty strings rather than NULL,
				// on both the update and the insert path.
				if (point.getStatusId() == null) {
					point.setStatusId("");
				}
				if (point.getAbcId() == null) {
					point.setAbcId("");
				}
				if (point.getChannelId() == null) {
					point.setChannelId("");
				}
				max = AllDate.compare_date(max, point.getModifiedOn());
				List<Line> lineList = point.getLine();

				// All line rows of this point for this employee are dropped before the incoming
				// ones are inserted, so the downloaded list replaces the local one. A null or
				// empty list leaves the point with no lines for this employee; rows of other
				// employees for the same point id are kept.
				db.execSQL("delete from line where pointid=? and employeeid=?",
						new String[] { point.getId(), point.getEmployeeId() });
				if (lineList != null) {
					for (Line line : lineList) {
						db.execSQL("INSERT INTO  line(lineid,employeeid,line,pointid,seqnum) values(?,?,?,?,?)",
							new String[] { line.getLineId(),
										point.getEmployeeId(),
										line.getLine(), point.getId(),
										line.getSeqNum() });
					}
				}

				// A row counts as existing only when both id and employee id match, so the same
				// point id under another employee is inserted as a separate row.
				Cursor c = dbRead.rawQuery("select * from point where id=? and employeeId = ?",
						new String[] { point.getId(), point.getEmployeeId() });
				if (c.moveToNext()) {
					String lastVisitSql = "";
					//update the point which once did visit or sign;
					//else, update the point info only without last-visit info.
					if(point.getLastVisit() != null && !point.getLastVisit().contains("1990")){
						lastVisitSql = "update  point set code=?,line=?,createdon=?,modifiedon=?,name=?,qq=?,weixin=?,mobilephone=?,coverarea=?,buyerperson=?,"
								+ "buyerphone=?,promotionpsn=?,promotionphone=?,opendate=?,visitday=?,visitseq=?,visitrate=?,linkperson=?,telephone=?,address=?,"
								+ "housenumber=?,channelid=?,channel=?,statusid=?,status=?,abcid=?,abc=?,province=?,city=?,"
								+ "county=?,description=?,lat=?,lon=?,employeeid=?,employee=?,"
								+ "orgfullname=?,lastvisit='"+sqlEscape(point.getLastVisit())+"' ,orgid=?,orgname=?,isdelete=?,isvalid=?,seg1=?,seg2=?,biztype=?,ismms=?,leader=?,"
								+ "leaderphone=?,town=?,village=?"
								+ "  where id=? and employeeId = ?";
					}else{
						lastVisitSql = "update  point set code=?,line=?,createdon=?,modifiedon=?,name=?,qq=?,weixin=?,mobilephone=?,coverarea=?,buyerperson=?,"
								+ "buyerphone=?,promotionpsn=?,promotionphone=?,opendate=?,visitday=?,visitseq=?,visitrate=?,linkperson=?,telephone=?,address=?,"
								+ "housenumber=?,channelid=?,channel=?,statusid=?,status=?,abcid=?,abc=?,province=?,city=?,"
								+ "county=?,description=?,lat=?,lon=?,employeeid=?,employee=?,"
								+ "orgfullname=?,orgid=?,orgname=?,isdelete=?,isvalid=?,seg1=?,seg2=?,biztype=?,ismms=?,leader=?,"
								+ "leaderphone=?,town=?,village=?"
								+ " where id=? and employeeId = ?";
					}
					

					// Neither update variant touches seg3 to seg9, so the seg3 visit marker and
					// the seg4/seg5 distance values survive a re-download. The line column is
					// always written as an empty string.
					db.execSQL(
						lastVisitSql,
							new String[] { point.getCode(), "",
									point.getCreatedOn(),
									point.getModifiedOn(), point.getName(),
									point.getQq(), point.getWeiXin(),
									point.getMobilePhone(),
									point.getCoverArea(),
									point.getBuyerPerson(),
									point.getBuyerPhone(),
									point.getPromotionPsn(),
									point.getPromotionPhone(),
									point.getOpenDate(), point.getVisitDay(),
									point.getVisitSeq(), point.getVisitRate(),
									point.getLinkPerson(),
									point.getTelePhone(), point.getAddress(),
									point.getDoorNum(), point.getChannelId(),
									point.getChannelName(),
									point.getStatusId(),
									point.getStatusName(), point.getAbcId(),
									point.getAbcName(), point.getProvince(),
									point.getCity(), point.getCounty(),
									point.getDescription(),
									point.getLatitude(),
									point.getLongitude(),point.getEmployeeId(), point.getEmployee(),
									point.getOrgFullName(),
									point.getOrgId(), point.getOrgName(),
									point.getIsDelete(),
									point.getIsValid(),point.getSeg1(),point.getSeg2(),point.getBizType(),
									point.getIsMMS(),
									point.getLeader(),point.getLeaderPhone(),point.getTown(),point.getVillage(), point.getId(),
									point.getEmployeeId()

							});
					// The cursor is closed only after the write succeeds; each branch closes it
					// separately.
					c.close();

				} else {
					// New rows receive every column, including seg3 to seg9 and the lastvisit
					// value, which may be the placeholder set above.
					db.execSQL(
							"insert INTO  point(id,code,line,createdon,modifiedon,name,qq,weixin,mobilephone,coverarea,buyerperson,"
									+ "buyerphone,promotionpsn,promotionphone,opendate,visitday,visitseq,visitrate,linkperson,telephone,address,"
									+ "housenumber,channelid,channel,statusid,status,abcid,abc,province,city,county,description,lat,"
									+ "lon,employeeid,employee,orgfullname,lastvisit,orgid,orgname,isdelete,isvalid,seg1,seg2,seg3,seg4,seg5,seg6,seg7,seg8,seg9,biztype ,ismms ,leader,"
									+ "leaderphone ,town,village"
									+ ") values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
							new String[] { point.getId(), point.getCode(), "",
									point.getCreatedOn(),
									point.getModifiedOn(), point.getName(),
									point.getQq(), point.getWeiXin(),
									point.getMobilePhone(),
									point.getCoverArea(),
									point.getBuyerPerson(),
									point.getBuyerPhone(),
									point.getPromotionPsn(),
									point.getPromotionPhone(),
									point.getOpenDate(), point.getVisitDay(),
									point.getVisitSeq(), point.getVisitRate(),
									point.getLinkPerson(),
									point.getTelePhone(), point.getAddress(),
									point.getDoorNum(), point.getChannelId(),
									point.getChannelName(),
									point.getStatusId(),
									point.getStatusName(), point.getAbcId(),
									point.getAbcName(), point.getProvince(),
									point.getCity(), point.getCounty(),
									point.getDescription(),
									point.getLatitude(),
									point.getLongitude(),
									point.getEmployeeId(), point.getEmployee(),
									point.getOrgFullName(),
									point.getLastVisit(), point.getOrgId(),
									point.getOrgName(), point.getIsDelete(),
									point.getIsValid(), point.getSeg1(),
									point.getSeg2(), point.getSeg3(),
									point.getSeg4(), point.getSeg5(),
									point.getSeg6(), point.getSeg7(),
									point.getSeg8(), point.getSeg9(),point.getBizType(),
				                    point.getIsMMS(),
				                    point.getLeader(),point.getLeaderPhone(),point.getTown(),point.getVillage()});
					c.close();
				}

			}
			// The key is "ModifiedOn" plus the app version plus the current employee id from
			// Header, so each employee and app version keeps a separate mark. commit writes it
			// synchronously before returning.
			if (pointList.size() > 0) {
				pre.edit()
						.putString(
								"ModifiedOn"
										+ DisplayUtil.getVersion(context)
										+ Header.getInstance(context)
												.getEmployeeId(), max).commit();
			}

		} catch (Exception e) {
			Log.e("PointDao", "saveOrReplace list failed", e);
		}
	}

	/**
	 * 更新一个点拜访状态
	 * 
	 * @param pointId
	 * @param lastVisit
	 */
	public void updateLastVisitById(String pointId, String lastVisit) {
		// Matches on id alone, so the rows of this point under every employee get the new
		// lastvisit and an emptied seg3. Failures are only logged.
		try {
			SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
			db.execSQL("update point set lastvisit=?,seg3='' where id=?",new String[] { lastVisit,pointId });
		} catch (Exception e) {
			Log.e("PointDao", "updateLastVisitById failed", e);
		}
	}

	/**
	 * 更新本地数据点拜访状态
	 * @param pointId
	 * @param todayDate 今天日期
	 * @param lastVisit 拜访时间
	 */
	public void updateVisitStatus(String pointId, String todayDate, String lastVisit) {
		// Same as updateLastVisitById except that seg3 receives todayDate instead of being
		// cleared; both columns feed AllDate.getDisanceDayByDate when the point is read back.
		try {
			SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
			db.execSQL("update point set lastvisit=?,seg3=? where id=?",new String[] { lastVisit,todayDate,pointId });
		} catch (Exception e) {
			Log.e("PointDao", "updateVisitStatus failed", e);
		}
	}
	
	/**
	 * 本地执行完任务修改点的，状态
	 * @param pointId
	 * @param today 今天日期
	 * @param dailyId
	 * @param isUpLoad
	 */
	public void updateTodayVisitById(String pointId, String today, String dailyId, String isUpLoad) {
		// Summarises the visitstep rows of one daily record into three flags, then writes
		// lastvisit and seg3 for the point through the content resolver.
		SQLiteDatabase dbRead = dataBaseHelper.getReadableDatabase();
		// isExitsVisiting: some step has status "-1". isAllNoVisit: every step has status "0".
		// isExitsMust: a step with ismuststep "0" is at status "0" or "-1".
		boolean isExitsVisiting = false;
		boolean isAllNoVisit = true;
		boolean isExitsMust = false;
			Cursor c = dbRead.rawQuery("select * from visitstep where visitdailyid=?", new String[] { dailyId });
			// status and ismuststep are compared with equals on the column values, so every
			// visitstep row needs both non-NULL.
			while (c.moveToNext()) {
				String status = c.getString(c.getColumnIndex("status"));
				String ismuststep = c.getString(c.getColumnIndex("ismuststep"));
				if(!status.equals("0")){
					isAllNoVisit=false;
				}
				// The loop stops at the first in-progress step, since that alone decides the
				// outcome below.
				if(status.equals("-1")){
					isExitsVisiting=true;
					break;
				}
				if(ismuststep.equals("0")&&(status.equals("0")||status.equals("-1"))){
					isExitsMust=true;
				}
			}
			c.close();
			ContentResolver resolver= context.getContentResolver();
			ContentValues values = null;
			// Example: two steps with status "1","0" and ismuststep "1","0". The first clears
			// isAllNoVisit, the second sets isExitsMust, so lastvisit and seg3 both become today.
			// If every step is "0", or there are no rows, values stays null and nothing is
			// written.
			if (isExitsVisiting) {
				values=new ContentValues();
				values.put("seg3", today);
				values.put("lastvisit",today);
			} else if(!isAllNoVisit){
				values=new ContentValues();
				values.put("lastvisit", today);
				if (isExitsMust) {
					values.put("seg3", today);
				}else {
					values.put("seg3", "");
				}
			}
			if (values!=null) {
				// Unlike the other writers, this update goes through the content resolver, with
				// the point id in the URI and in the selection.
				Uri uri=Uri.parse("content://com.dortalio.opc/point/"+pointId);
				resolver.update(uri, values, "id=?", new String[]{pointId});
			}
	}
	
	
	/**
	 * 保存或更新一个拜访点
	 * 
	 * @param point
	 */
	public void saveOrReplace(Point point) {
		// There is no try block, so SQL errors reach the caller. No null defaults are applied
		// before writing.
		SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
		SQLiteDatabase dbRead = dataBaseHelper.getReadableDatabase();
		List<Line> lineList = point.getLine();

		// Each incoming line is upserted by lineid and pointid. Lines already stored for the point
		// but missing from the list are kept, unlike the list version, which deletes them first.
		if (lineList != null) {
			for (Line line : lineList) {

				Cursor cursor = db.query("line", columnsLine,
						"lineid=? and pointid=?", new String[] {
								line.getLineId(), point.getId() }, null, null,
						null);
				// An existing line row also gets this point's employee id, so the row moves to the
				// employee doing the save.
				if (cursor.moveToNext()) {
					db.execSQL(
							"update line set employeeid=?, line=?, seqnum=? where lineid=? and pointid=?",
							new String[] { point.getEmployeeId(),
									line.getLine(), line.getSeqNum(),
									line.getLineId(), point.getId() });

				} else {
					db.execSQL(
							"INSERT INTO  line(lineid,employeeid,line,pointid,seqnum) values(?,?,?,?,?)",
							new String[] { line.getLineId(),
									point.getEmployeeId(), line.getLine(),
									point.getId(), line.getSeqNum() });
				}
				cursor.close();
			}
		}

		// Keyed like the list version. The update writes lastvisit unconditionally, including
		// null, and leaves seg3 to seg9 as they are.
		Cursor c = dbRead.rawQuery("select * from point where id=? and employeeId = ?",
				new String[] { point.getId(), point.getEmployeeId() });
		if (c.moveToNext()) {
			db.execSQL(
					"update  point set code=?,line=?,createdon=?,modifiedon=?,name=?,qq=?,weixin=?,mobilephone=?,coverarea=?,buyerperson=?,"
							+ "buyerphone=?,promotionpsn=?,promotionphone=?,opendate=?,visitday=?,visitseq=?,visitrate=?,linkperson=?,telephone=?,address=?,"
							+ "housenumber=?,channelid=?,channel=?,statusid=?,status=?,abcid=?,abc=?,province=?,city=?,"
							+ "county=?,description=?,lat=?,lon=?,employeeid=?,employee=?,"
							+ "orgfullname=?,lastvisit=?,orgid=?,orgname=?,isdelete=?,isvalid=?,seg1=?,seg2=?,biztype=? ,ismms=? ,leader=?,"
							+ "leaderphone=? ,town=? ,village=?  " +
							"where id=? and employeeId=?",
					new String[] { point.getCode(), "", point.getCreatedOn(),
							point.getModifiedOn(), point.getName(),
							point.getQq(), point.getWeiXin(),
							point.getMobilePhone(), point.getCoverArea(),
							point.getBuyerPerson(), point.getBuyerPhone(),
							point.getPromotionPsn(),
							point.getPromotionPhone(), point.getOpenDate(),
							point.getVisitDay(), point.getVisitSeq(),
							point.getVisitRate(), point.getLinkPerson(),
							point.getTelePhone(), point.getAddress(),
							point.getDoorNum(), point.getChannelId(),
							point.getChannelName(), point.getStatusId(),
							point.getStatusName(), point.getAbcId(),
							point.getAbcName(), point.getProvince(),
							point.getCity(), point.getCounty(),
							point.getDescription(), point.getLatitude(),
							point.getLongitude(), point.getEmployeeId(),
							point.getEmployee(), point.getOrgFullName(),
							point.getLastVisit(), point.getOrgId(),
							point.getOrgName(), point.getIsDelete(),
							point.getIsValid(), point.getSeg1(),
							point.getSeg2(),point.getBizType(),
							point.getIsMMS(),
							point.getLeader(),point.getLeaderPhone(),point.getTown(),point.getVillage(), point.getId(),
							point.getEmployeeId() });
			c.close();

		} else {
			// The insert carries seg3 to seg9 from the point; the update above does not.
			db.execSQL(
					"insert INTO  point(id,code,line,createdon,modifiedon,name,qq,weixin,mobilephone,coverarea,buyerperson,"
							+ "buyerphone,promotionpsn,promotionphone,opendate,visitday,visitseq,visitrate,linkperson,telephone,address,"
							+ "housenumber,channelid,channel,statusid,status,abcid,abc,"
							+ "province,city,county,description,lat,lon,employeeid,employee,"
							+ "orgfullname,lastvisit,orgid,orgname,isdelete,isvalid,seg1,seg2,seg3,seg4,seg5,seg6,seg7,seg8,seg9,biztype,ismms ,leader,leaderphone,town,village"
							+ ") values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
					new String[] { point.getId(), point.getCode(), "",
							point.getCreatedOn(), point.getModifiedOn(),
							point.getName(), point.getQq(), point.getWeiXin(),
							point.getMobilePhone(), point.getCoverArea(),
							point.getBuyerPerson(), point.getBuyerPhone(),
							point.getPromotionPsn(),
							point.getPromotionPhone(), point.getOpenDate(),
							point.getVisitDay(), point.getVisitSeq(),
							point.getVisitRate(), point.getLinkPerson(),
							point.getTelePhone(), point.getAddress(),
							point.getDoorNum(), point.getChannelId(),
							point.getChannelName(), point.getStatusId(),
							point.getStatusName(), point.getAbcId(),
							point.getAbcName(), point.getProvince(),
							point.getCity(), point.getCounty(),
							point.getDescription(), point.getLatitude(),
							point.getLongitude(), point.getEmployeeId(),
							point.getEmployee(), point.getOrgFullName(),
							point.getLastVisit(), point.getOrgId(),
							point.getOrgName(), point.getIsDelete(),
							point.getIsValid(), point.getSeg1(),
							point.getSeg2(), point.getSeg3(),
							point.getSeg4(), point.getSeg5(),
							point.getSeg6(), point.getSeg7(),
							point.getSeg8(), point.getSeg9(),
							point.getBizType(),
				            point.getIsMMS(),
				            point.getLeader(),point.getLeaderPhone(),point.getTown(),point.getVillage()});
			c.close();
		}

	}

	/**
	 * 通过点id查询一个点
	 * 
	 * @param pointId
	 * @return
	 */
	public Point findPointById(String pointId) {
		Point point = null;
		// A null id returns null. Any other id returns a Point even when no row matches; it then
		// carries only the previous-visit fields filled in below.
		if (pointId == null) {
			return null;
		}

		point = new Point();
		SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
		// The "0,1" limit keeps at most one row, even when the id is stored under several
		// employees; with no ordering, which row that is is up to SQLite.
		Cursor cursor = db.query("point", columns, "id=?",
				new String[] { pointId }, null, null, null, "0,1");
		while (cursor.moveToNext()) {
			String id = cursor.getString(cursor.getColumnIndex("id"));
			String code = cursor.getString(cursor.getColumnIndex("code"));
			String createdon = cursor
					.getString(cursor.getColumnIndex("createdon"));
			String name = cursor.getString(cursor.getColumnIndex("name"));
			String qq = cursor.getString(cursor.getColumnIndex("qq"));
			String weixin = cursor.getString(cursor.getColumnIndex("weixin"));
			String mobilephone = cursor.getString(cursor
					.getColumnIndex("mobilephone"));
			String coverarea = cursor.getString(cursor
					.getColumnIndex("coverarea"));
			String buyerperson = cursor.getString(cursor
					.getColumnIndex("buyerperson"));
			String buyerphone = cursor.getString(cursor
					.getColumnIndex("buyerphone"));
			String promotionpsn = cursor.getString(cursor
					.getColumnIndex("promotionpsn"));
			String promotionphone = cursor.getString(cursor
					.getColumnIndex("promotionphone"));
			String opendate = cursor.getString(cursor
					.getColumnIndex("opendate"));
			String visitday = cursor
					.getString(cursor.getColumnIndex("visitday"));
			String visitseq = cursor
					.getString(cursor.getColumnIndex("visitseq"));
			String visitrate = cursor.getString(cursor
					.getColumnIndex("visitrate"));
			String linkperson = cursor.getString(cursor
					.getColumnIndex("linkperson"));
			String telephone = cursor.getString(cursor
					.getColumnIndex("telephone"));
			String address = cursor.getString(cursor.getColumnIndex("address"));
			String housenumber = cursor.getString(cursor
					.getColumnIndex("housenumber"));
			String channelid = cursor.getString(cursor
					.getColumnIndex("channelid"));
			String channel = cursor
					.getString(cursor.getColumnIndex("channel"));
			String statusid = cursor.getString(cursor
					.getColumnIndex("statusid"));
			String status = cursor.getString(cursor.getColumnIndex("status"));
			String abcid = cursor.getString(cursor.getColumnIndex("abcid"));
			String abc = cursor.getString(cursor.getColumnIndex("abc"));
			String province = cursor.getString(cursor
					.getColumnIndex("province"));
			String city = cursor.getString(cursor.getColumnIndex("city"));
			String county = cursor.getString(cursor.getColumnIndex("county"));
			String description = cursor.getString(cursor
					.getColumnIndex("description"));
			String lat = cursor.getString(cursor.getColumnIndex("lat"));
			String lon = cursor.getString(cursor.getColumnIndex("lon"));
			String employeeid = cursor.getString(cursor
					.getColumnIndex("employeeid"));
			String employee = cursor
					.getString(cursor.getColumnIndex("employee"));
			String orgfullname = cursor.getString(cursor
					.getColumnIndex("orgfullname"));
			String lastvisit = cursor.getString(cursor.getColumnIndex("lastvisit"));

			String orgid = cursor.getString(cursor.getColumnIndex("orgid"));
			String orgname = cursor.getString(cursor.getColumnIndex("orgname"));
			String seg1 = cursor.getString(cursor.getColumnIndex("seg1"));
			String seg2 = cursor.getString(cursor.getColumnIndex("seg2"));
			String seg3 = cursor.getString(cursor.getColumnIndex("seg3"));
			String biztype = cursor
					.getString(cursor.getColumnIndex("biztype"));
			String ismms = cursor.getString(cursor.getColumnIndex("ismms"));
			String leader = cursor.getString(cursor.getColumnIndex("leader"));
			String leaderphone = cursor.getString(cursor
					.getColumnIndex("leaderphone"));
			String town = cursor.getString(cursor.getColumnIndex("town"));
			String village = cursor.getString(cursor.getColumnIndex("village"));

			// modifiedon, isdelete and isvalid are not copied onto the point by this reader.
			point.setBizType(biztype);
			point.setIsMMS(ismms);
			point.setLeader(leader);
			point.setLeaderPhone(leaderphone);
			point.setTown(town);
			point.setVillage(village);
			point.setAbcId(abcid);
			point.setAbcName(abc);
			point.setAddress(address);
			point.setBuyerPerson(buyerperson);
			point.setBuyerPhone(buyerphone);
			point.setChannelId(channelid);
			point.setChannelName(channel);
			point.setCity(city);
			point.setCreatedOn(createdon);
			point.setCode(code);
			point.setCounty(county);
			point.setCoverArea(coverarea);
			point.setDescription(description);
			point.setDoorNum(housenumber);
			point.setEmployee(employee);
			point.setEmployeeId(employeeid);
			point.setId(id);
			point.setLastVisit(lastvisit);
			point.setLatitude(lat);
			point.setLinkPerson(linkperson);
			point.setLongitude(lon);
			point.setMobilePhone(mobilephone);
			point.setName(name);
			point.setOpenDate(opendate);
			point.setOrgFullName(orgfullname);
			point.setOrgId(orgid);
			point.setOrgName(orgname);
			point.setPromotionPhone(promotionphone);
			point.setPromotionPsn(promotionpsn);
			point.setProvince(province);
			point.setQq(qq);
			point.setStatusName(status);
			point.setStatusId(statusid);
			point.setTelePhone(telephone);
			point.setVisitDay(visitday);
			point.setVisitRate(visitrate);
			point.setVisitSeq(visitseq);
			point.setWeiXin(weixin);
			point.setSeg1(seg1);
			point.setSeg2(seg2);
			point.setSeg3(seg3);
			// Visit status comes from lastvisit and seg3, the pair that the update methods write.
			point.setVisitStatus(AllDate.getDisanceDayByDate(lastvisit,seg3));

			// Lines are matched by pointid alone, so lines stored under any employee are included.
			Cursor cursorForLine = db.rawQuery(
					"select * from line where pointid=?", new String[] { id });
			List<Line> lineList = new ArrayList<Line>();
			while (cursorForLine.moveToNext()) {
				Line line = new Line();
				String lineId = cursorForLine.getString(cursorForLine
						.getColumnIndex("lineid"));
				String lineName = cursorForLine.getString(cursorForLine
						.getColumnIndex("line"));
				String seqNum = cursorForLine.getString(cursorForLine
						.getColumnIndex("seqnum"));
				line.setLine(lineName);
				line.setLineId(lineId);
				line.setSeqNum(seqNum);
				lineList.add(line);
			}
			cursorForLine.close();
			point.setLine(lineList);

		}
		cursor.close();
		// The newest visitdaily row by createtime for this id is looked up even when the point row
		// was not found. It supplies docdate, description and nextplan.
		Cursor cursor2 = db.rawQuery("select * from visitdaily where  pointid=? order by createtime desc limit 0,1",
				new String[] { pointId });
		if (cursor2.moveToNext()) {
			String preDate = cursor2.getString(cursor2.getColumnIndex("docdate"));
			String preInfo = cursor2.getString(cursor2.getColumnIndex("description"));
			String nextplan = cursor2.getString(cursor2.getColumnIndex("nextplan"));
			point.setPreVisitDate(preDate);
			point.setPreVisitInfo(preInfo);
			point.setUnfinish(nextplan);
		} else {
			// Without a daily record, the three fields get fixed Chinese placeholder texts meaning
			// no date and none.
			point.setPreVisitDate("暂无日期");
			point.setPreVisitInfo("暂无");
			point.setUnfinish("暂无");
		}
		cursor2.close();

		return point;
	}

	/**
	 * 条件查询所有拜访点
	 * 
	 * @param findPointCondition
	 * @return
	 */
	public List<Point> findPointList(FindPointCondition findPointCondition) {
		// pageIndex is 1-based and offset counts whole pages, so the limit below starts at
		// length*offset. Example: page 3 of size 20 gives "limit 40,20". Both values are parsed
		// outside the try, so a non-numeric value throws NumberFormatException to the caller.
		int offset = Integer.parseInt(findPointCondition.getPageIndex()) - 1;
		int length = Integer.parseInt(findPointCondition.getPageSize());
		List<Point> pointList = new ArrayList<Point>();
		// Declared outside the try so the catch block can close it.
		Cursor cursor = null;
		try {
			SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
			// 更新拜访点距离
			double now_lat = Parsent.toDouble(findPointCondition
					.getCurrentLat());
			// Distances are refreshed only when the caller asks and the current latitude exceeds
			// 15, which rules out a zero latitude. The updates have no where clause, so every
			// point row of every employee is rewritten.
			if (findPointCondition.isUpdateDistance() && now_lat > 15) {

				SQLiteDatabase dbwrite = dataBaseHelper.getWritableDatabase();
				// seg5 receives cos of the current latitude in radians (0.01745329252 is π/180),
				// the same value in every row.
				String sql = "update point set seg5=" + Math.cos(0.01745329252 * now_lat);
				dbwrite.execSQL(sql);
				// seg4 = ((R·seg5·Δlon)² + (R·Δlat)²)·1e-6, with angles in radians and R =
				// 6370693.5 m: a squared flat-earth distance in metres, scaled down by a million.
				// Example: a point 0.01° due north is about 1111.9 m away, so seg4 ≈ 1.236.
				sql = "update point set seg4=(6370693.5 *point.seg5*0.01745329252*(" + findPointCondition.getCurrentLon()
						+ "- point.lon) * 6370693.5 *point.seg5*0.01745329252*("
						+ findPointCondition.getCurrentLon()
						+ "- point.lon) + 6370693.5 * 0.01745329252*("
						+ findPointCondition.getCurrentLat()
						+ " - point.lat) * 6370693.5 * 0.01745329252*("
						+ findPointCondition.getCurrentLat()
						+ " - point.lat))*0.000001";
				dbwrite.execSQL(sql);
				// Rows whose arithmetic produced NULL, such as a NULL lat or lon, get 999999. The
				// reader below shows that value as unknown distance.
				sql = "update point set seg4=999999 where seg4 is NULL";
				dbwrite.execSQL(sql);
			}

			// to receives the converted from value and fm the converted to value. In the clause
			// below, fm is the lower and to the upper bound on lastvisit, compared as strings.
			String to = AllDate.getDateBeforeNow(findPointCondition.getFrom());
			String fm = AllDate.getDateBeforeNow(findPointCondition.getTo());

			// Both empty: to becomes "9999", then the next check sets fm to "1111", so any
			// lastvisit from year 1111 to 9999 passes, the placeholder included. Only fm given: to
			// becomes the current time. Only to given: fm becomes "1111".
			if ("".equals(to) && "".equals(fm)) {
				to = "9999";
			}
			if (!"".equals(to) && "".equals(fm)) {
				fm = "1111";
			}
			if ("".equals(to) && !"".equals(fm)) {
				to = AllDate.getCurrentTime();
			}

			StringBuffer whereClause = new StringBuffer();
			// Free text and filter values pass through sqlEscape before being spliced between
			// quotes. "%" and "_" inside a value still act as LIKE wildcards.
			String searchtext = sqlEscape(findPointCondition.getSearchText());
			if (findPointCondition.getLineId() == null
					|| "".equals(findPointCondition.getLineId())) {

				// Without a line id, only this employee's points with isdelete '0' and isvalid '1'
				// are listed. A null employee id is appended by StringBuffer as the text "null".
				whereClause
						.append("select * from point where employeeid='")
						.append(sqlEscape(findPointCondition.getEmployeeId()))
						.append("'")
						.append(" and isdelete='0'")
						.append(" and isvalid='1'");
				// The text matches as a substring of name, telephone or linkperson; the
				// parentheses keep the OR inside the employee filter.
				if (!searchtext.equals("")) {
					whereClause
							.append(" and (name like'%")
							.append(searchtext)
							.append("%'")
							.append(" or telephone like'%")
							.append(searchtext)
							.append("%'")
							.append(" or linkperson like'%")
							.append(searchtext)
							.append("%')");
				}
				// Each id filter is a substring LIKE, so channel id "12" also matches "112".
				if (findPointCondition.getChannelId() != null
						&& !findPointCondition.getChannelId().equals("")) {
					whereClause.append(" and channelid like'%")
							.append(sqlEscape(findPointCondition.getChannelId()))
							.append("%'");
				}
				if (findPointCondition.getBigTypeId() != null
						&& !findPointCondition.getBigTypeId().equals("")) {
					whereClause.append(" and biztype like'%")
							.append(sqlEscape(findPointCondition.getBigTypeId()))
							.append("%'");
				}
				if (findPointCondition.getStatusId() != null
						&& !findPointCondition.getStatusId().equals("")) {
					whereClause.append(" and statusid like'%")
							.append(sqlEscape(findPointCondition.getStatusId()))
							.append("%'");
				}
				if (findPointCondition.getAbcId() != null
						&& !findPointCondition.getAbcId().equals("")) {
					whereClause.append(" and abcid like'%")
							.append(sqlEscape(findPointCondition.getAbcId()))
							.append("%'");
				}
				// The date bounds are always applied, so a row with NULL lastvisit never appears.
				whereClause.append(" and lastvisit>='")
						.append(fm)
						.append("'")
						.append(" and lastvisit<='")
						.append(to)
						.append("'");
				if (findPointCondition.getProvice() != null
						&& !findPointCondition.getProvice().equals("")) {
					whereClause.append(" and province like'%")
							.append(sqlEscape(findPointCondition.getProvice()))
							.append("%'");
				}
				if (findPointCondition.getCity() != null
						&& !findPointCondition.getCity().equals("")) {
					whereClause.append(" and city like'%")
							.append(sqlEscape(findPointCondition.getCity()))
							.append("%'");
				}
				if (findPointCondition.getCounty() != null
						&& !findPointCondition.getCounty().equals("")) {
					whereClause.append(" and county like'%")
							.append(sqlEscape(findPointCondition.getCounty()))
							.append("%'");
				}
				// "+0" makes the seg4 ordering numeric. Any order type other than "distance" falls
				// back to newest createdon first; a null order type throws, and the catch below
				// returns an empty list.
				if (findPointCondition.getOrderType().equals("distance")) {
					whereClause
							.append(" order by seg4+0 asc limit ")
							.append((length * offset))
							.append(",").append(length);
				} else {
					whereClause
							.append(" order by createdon desc limit ")
							.append((length * offset))
							.append(",").append(length);
				}
			} else {

				// When a line id is given, it is matched against line.lineid and only
				// points on that line are listed. "seq" ordering then follows the line's numeric

				// seqnum.
				whereClause
						.append("select  * from line as a left join point as b on a.pointid=b.id where a.lineid='")
						.append(sqlEscape(findPointCondition.getLineId())).append("'")
						.append(" and b.employeeid='")
						.append(sqlEscape(findPointCondition.getEmployeeId())).append("'")
						.append(" and b.isdelete='0'")
						.append(" and b.isvalid='1'");
				if (!searchtext.equals("")) {
					whereClause
							.append(" and (b.name like'%")
							.append(searchtext)
							.append("%'")
							.append(" or b.telephone like'%")
							.append(searchtext)
							.append("%'")
							.append(" or b.linkperson like'%")
							.append(searchtext)
							.append("%')");
				}
				if (findPointCondition.getChannelId() != null
						&& !findPointCondition.getChannelId().equals("")) {
					whereClause.append(" and b.channelid like'%")
							.append(sqlEscape(findPointCondition.getChannelId()))
							.append("%'");
				}
				if (findPointCondition.getBigTypeId() != null
						&& !findPointCondition.getBigTypeId().equals("")) {
					whereClause.append(" and b.biztype like'%")
							.append(sqlEscape(findPointCondition.getBigTypeId()))
							.append("%'");
				}
				if (findPointCondition.getStatusId() != null
						&& !findPointCondition.getStatusId().equals("")) {
					whereClause.append(" and b.statusid like'%")
							.append(sqlEscape(findPointCondition.getStatusId()))
							.append("%'");
				}
				if (findPointCondition.getAbcId() != null
						&& !findPointCondition.getAbcId().equals("")) {
					whereClause.append(" and b.abcid like'%")
							.append(sqlEscape(findPointCondition.getAbcId()))
							.append("%'");
				}
				whereClause.append(" and b.lastvisit>='")
						.append(fm)
						.append("'")
						.append(" and b.lastvisit<='")
						.append(to)
						.append("'");
				if (findPointCondition.getProvice() != null
						&& !findPointCondition.getProvice().equals("")) {
					whereClause.append(" and b.province like'%")
							.append(sqlEscape(findPointCondition.getProvice()))
							.append("%'");
				}
				if (findPointCondition.getCity() != null
						&& !findPointCondition.getCity().equals("")) {
					whereClause.append(" and b.city like'%")
							.append(sqlEscape(findPointCondition.getCity()))
							.append("%'");
				}
				if (findPointCondition.getCounty() != null
						&& !findPointCondition.getCounty().equals("")) {
					whereClause.append(" and b.county like'%")
							.append(sqlEscape(findPointCondition.getCounty()))
							.append("%'");
				}
				// Ordering mirrors the branch above; unknown order types fall back to b.createdon
				// descending.
				if (findPointCondition.getOrderType().equals("distance")) {
					whereClause
							.append(" order by b.seg4+0 asc limit ")
							.append((length * offset))
							.append(",").append(length);
				} else if (findPointCondition.getOrderType().equals("seq")) {
					whereClause
							.append(" order by a.seqnum+0 limit ")
							.append((length * offset))
							.append(",").append(length);
				} else {
					whereClause.append(" order by  b.createdon desc limit ")
							.append((length * offset))
							.append(",").append(length);
				}
			}
			
			// The full SQL text, search text included, is written to the info log under the tag
			// "Test".
			Log.i("Test", whereClause.toString());

			cursor = db.rawQuery(whereClause.toString(), null);

			// 显示结果集
			DecimalFormat fnum = new DecimalFormat("##0.0");
			// Unlike findPointById, this reader copies modifiedon, isdelete and isvalid and turns
			// a NULL housenumber into an empty door number.
			while (cursor.moveToNext()) {
				Point point = new Point();

				String id = cursor.getString(cursor.getColumnIndex("id"));
				String code = cursor.getString(cursor.getColumnIndex("code"));
				String createdon = cursor.getString(cursor
						.getColumnIndex("createdon"));
				String modifiedon = cursor.getString(cursor
						.getColumnIndex("modifiedon"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String qq = cursor.getString(cursor.getColumnIndex("qq"));
				String weixin = cursor.getString(cursor.getColumnIndex("weixin"));
				String mobilephone = cursor.getString(cursor
						.getColumnIndex("mobilephone"));
				String coverarea = cursor.getString(cursor
						.getColumnIndex("coverarea"));
				String buyerperson = cursor.getString(cursor
						.getColumnIndex("buyerperson"));
				String buyerphone = cursor.getString(cursor
						.getColumnIndex("buyerphone"));
				String promotionpsn = cursor.getString(cursor
						.getColumnIndex("promotionpsn"));
				String promotionphone = cursor.getString(cursor
						.getColumnIndex("promotionphone"));
				String opendate = cursor.getString(cursor
						.getColumnIndex("opendate"));
				String visitday = cursor.getString(cursor
						.getColumnIndex("visitday"));
				String visitseq = cursor.getString(cursor
						.getColumnIndex("visitseq"));
				String visitrate = cursor.getString(cursor
						.getColumnIndex("visitrate"));
				String linkperson = cursor.getString(cursor
						.getColumnIndex("linkperson"));
				String telephone = cursor.getString(cursor
						.getColumnIndex("telephone"));
				String address = cursor.getString(cursor
						.getColumnIndex("address"));
				String housenumber = cursor.getString(cursor
						.getColumnIndex("housenumber"));
				String channelid = cursor.getString(cursor
						.getColumnIndex("channelid"));
				String channel = cursor
						.getString(cursor.getColumnIndex("channel"));
				String statusid = cursor.getString(cursor
						.getColumnIndex("statusid"));
				String status = cursor.getString(cursor
						.getColumnIndex("status"));
				String abcid = cursor.getString(cursor.getColumnIndex("abcid"));
				String abc = cursor.getString(cursor.getColumnIndex("abc"));
				String province = cursor.getString(cursor
						.getColumnIndex("province"));
				String city = cursor.getString(cursor.getColumnIndex("city"));
				String county = cursor.getString(cursor
						.getColumnIndex("county"));
				String description = cursor.getString(cursor
						.getColumnIndex("description"));
				String lat = cursor.getString(cursor.getColumnIndex("lat"));
				String lon = cursor.getString(cursor.getColumnIndex("lon"));
				String employeeid = cursor.getString(cursor
						.getColumnIndex("employeeid"));
				String employee = cursor.getString(cursor
						.getColumnIndex("employee"));
				String orgfullname = cursor.getString(cursor
						.getColumnIndex("orgfullname"));
				String lastvisit = cursor.getString(cursor.getColumnIndex("lastvisit"));
				String orgid = cursor.getString(cursor.getColumnIndex("orgid"));
				String orgname = cursor.getString(cursor.getColumnIndex("orgname"));
				String isvalid = cursor.getString(cursor.getColumnIndex("isvalid"));
				String isdelete = cursor.getString(cursor
						.getColumnIndex("isdelete"));
				String seg1 = cursor.getString(cursor.getColumnIndex("seg1"));
				String seg2 = cursor.getString(cursor.getColumnIndex("seg2"));
				String seg3 = cursor.getString(cursor.getColumnIndex("seg3"));
				String seg4 = cursor.getString(cursor.getColumnIndex("seg4"));
				String biztype = cursor.getString(cursor.getColumnIndex("biztype"));
				String ismms = cursor.getString(cursor.getColumnIndex("ismms"));
				String leader = cursor.getString(cursor.getColumnIndex("leader"));
				String leaderphone = cursor.getString(cursor.getColumnIndex("leaderphone"));
				String town = cursor.getString(cursor.getColumnIndex("town"));
				String village = cursor.getString(cursor.getColumnIndex("village"));
				
				point.setBizType(biztype);
				point.setIsMMS(ismms);
				point.setLeader(leader);
				point.setLeaderPhone(leaderphone);
				point.setTown(town);
				point.setVillage(village);
				point.setAbcId(abcid);
				point.setIsDelete(isdelete);
				point.setIsValid(isvalid);
				point.setAbcName(abc);
				point.setAddress(address);
				point.setBuyerPerson(buyerperson);
				point.setBuyerPhone(buyerphone);
				point.setChannelId(channelid);
				point.setChannelName(channel);
				point.setCity(city);
				point.setCode(code);
				point.setCreatedOn(createdon);
				point.setModifiedOn(modifiedon);
				point.setCounty(county);
				point.setCoverArea(coverarea);
				point.setDescription(description);
				point.setDoorNum(housenumber == null ? "" : housenumber);
				point.setEmployee(employee);
				point.setEmployeeId(employeeid);
				point.setId(id);
				point.setLastVisit(lastvisit);
				point.setLatitude(lat);
				point.setLinkPerson(linkperson);
				point.setLongitude(lon);
				point.setMobilePhone(mobilephone);
				point.setName(name);
				point.setOpenDate(opendate);
				point.setOrgFullName(orgfullname);
				point.setOrgId(orgid);
				point.setOrgName(orgname);
				point.setPromotionPhone(promotionphone);
				point.setPromotionPsn(promotionpsn);
				point.setProvince(province);
				point.setQq(qq);
				point.setStatusName(status);
				point.setStatusId(statusid);
				point.setTelePhone(telephone);
				point.setVisitDay(visitday);
				point.setVisitRate(visitrate);
				point.setVisitSeq(visitseq);
				point.setWeiXin(weixin);
				point.setSeg1(seg1);
				point.setSeg2(seg2);
				point.setSeg3(seg3);
				// The 999999 marker shows the unknown-distance string. Otherwise sqrt(seg4·1e6)
				// restores metres, truncated to an int. Example: seg4 1.236 gives 1111 m, then
				// 1.111 km, shown as "1.1" km by the one-decimal format. Below 1000 m whole metres
				// are shown; from 100 km on, whole kilometres by integer division, so 158113 m
				// shows as "158" km.
				if(seg4!=null&&seg4.equals("999999")){
					point.setDistanceInfo(context.getResources().getString(R.string.dist_unknown));
				}else{
					int n_d=(int)Math.sqrt(Parsent.toDouble(seg4)*1000000);
					if(n_d<1000){
						point.setDistanceInfo(n_d+ context.getResources().getString(R.string.meter));
					}else{
						
						float d=n_d/1000f;
						if (d<100) {
							point.setDistanceInfo(fnum.format(d)+context.getResources().getString(R.string.km));
						} else {
							point.setDistanceInfo((n_d/1000)+context.getResources().getString(R.string.km));
						}
						
					}
				}

				// This costs one extra query per listed point. Lines are matched by pointid alone,
				// across employees.
				Cursor cursorForLine = db.rawQuery("select * from line where pointid=?",
						new String[] { id });
				List<Line> lineList = new ArrayList<Line>();
				while (cursorForLine.moveToNext()) {
					Line line = new Line();
					String lineId = cursorForLine.getString(cursorForLine
							.getColumnIndex("lineid"));
					String lineName = cursorForLine.getString(cursorForLine
							.getColumnIndex("line"));
					String seqNum = cursorForLine.getString(cursorForLine
							.getColumnIndex("seqnum"));
					line.setLine(lineName);
					line.setLineId(lineId);
					line.setSeqNum(seqNum);
					lineList.add(line);
				}
				cursorForLine.close();
				point.setLine(lineList);
				
				// The same visit-status derivation as in findPointById, from lastvisit and seg3.
				point.setVisitStatus(AllDate.getDisanceDayByDate(lastvisit,seg3));
				pointList.add(point);
			}
			// An exception anywhere above is logged, and the points gathered so far are
			// returned.
			cursor.close();
		} catch (Exception e) {
			Log.e("PointDao", "findPointList failed", e);
			if (cursor != null) {
				cursor.close();
			}
		}

		return pointList;
	}

	/**
	 * Returns one Line per lineid stored for the employee, ordered by line name.
	 */
	public List<Line> getAllLine(String employeeId) {

		List<Line> list = new ArrayList<Line>();
		SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
		// With group by lineid, SQLite takes line and seqnum from one row of each group, so seqnum
		// belongs to one arbitrary stop on that line.
		Cursor cursorForLine = db.rawQuery("select  * from line where employeeid=? group by lineid order by line",
				new String[] { employeeId });
		try {
			while (cursorForLine.moveToNext()) {
				Line line = new Line();
				String lineId = cursorForLine.getString(cursorForLine
						.getColumnIndex("lineid"));
				String lineName = cursorForLine.getString(cursorForLine
						.getColumnIndex("line"));
				String seqNum = cursorForLine.getString(cursorForLine
						.getColumnIndex("seqnum"));
				line.setLine(lineName);
				line.setLineId(lineId);
				line.setSeqNum(seqNum);

				list.add(line);
			}
			cursorForLine.close();
		} catch (Exception e) {
			// A read error closes the cursor without logging, and the lines gathered so far are
			// returned.
			cursorForLine.close();
		}
		return list;
	}

	/**
	 * 转义单引号，用于拼接到SQL字符串常量中
	 */
	private static String sqlEscape(String value) {
		// Doubles each single quote, so "it's" becomes "it''s" and stays inside a quoted SQL
		// literal. Null passes through as null.
		return value == null ? null : value.replace("'", "''");
	}
}
