/*
 * Creates and migrates the local SQLite database dortalio.db through Android's SQLiteOpenHelper.
 * Callers get the shared helper from getInstance. The framework then calls onCreate when the file
 * has no schema yet, or onUpgrade when the file's stored version is below 25. onCreate issues one
 * "create table if not exists" statement per table, so running it over a partly built file only
 * adds the tables that are missing. onUpgrade walks a chain of version steps from 10 up to 24,
 * each relying on the columns added by earlier steps, and drops and rebuilds the main tables for
 * files older than 10. Any schema change therefore has to appear both in onCreate and in a new
 * upgrade step, or new installs and upgraded installs end up with different tables.
 */
package com.dortalio.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dortalio.util.DisplayUtil;

/**
 * Single helper for dortalio.db. onCreate builds the full current schema for a new install, and
 * onUpgrade brings an older file forward one version at a time.
 */
public class DataBaseHelper extends SQLiteOpenHelper {
    /**
     * File name handed to SQLiteOpenHelper. Changing it makes the helper open or create a
     * different file, and nothing here carries rows over from the old one.
     */
    private static String DB_NAME = "dortalio.db";

    /**
     * Lazily created shared instance, filled by the first getInstance call and returned by every
     * later call. Every caller therefore works with the same SQLiteOpenHelper and the same
     * underlying connection it manages.
     */
    private static DataBaseHelper dataBaseHelper;

    /**
     * Keeps the context passed in when the instance was first built. Because the instance is
     * shared, this is whichever context the first caller of getInstance supplied.
     */
    private final Context myContext;

    // 数据库版本号
    private final static int DATABASE_VERISION = 25;

    /**
     * 构造函数 在这里指定SQLiteOpenHelper类的构造函数中必须的参数 1、上下文，2、数据库名 3、游标工厂，这里传null代表默认游标 4、数据库版本号
     */
    private DataBaseHelper(Context context) {
        // Passes a null cursor factory, which selects the default cursors, and version 25.
        // SQLiteOpenHelper does not open the file here. The first getReadableDatabase or
        // getWritableDatabase call opens it, compares its stored version with DATABASE_VERISION,
        // and calls onCreate (stored version 0) or onUpgrade (stored version lower). Raising the
        // constant to 26 makes every existing file go through onUpgrade with oldVersion 25, so the
        // new step has to be added there.
        super(context, DB_NAME, null, DATABASE_VERISION);
        // Stored separately from the superclass so this class can reach the context later.
        this.myContext = context;
    }

    /**
     * 单例实现保证一个应用只有一个数据库实例
     */
    public static DataBaseHelper getInstance(Context context) {
        // Only the first call constructs the helper. Later calls ignore their context argument and
        // return the existing instance, so a context passed after the first call has no effect on
        // which file or context is used.
        if (dataBaseHelper == null) {
            // Uses the private constructor, which is the only way an instance is made, so all
            // database access in the app can share this one helper.
            dataBaseHelper = new DataBaseHelper(context);
        }

        // Returns the same object on every call after the first. Callers should not close the
        // helper expecting a fresh one next time, because they would get this same instance back.
        return dataBaseHelper;
    }

    /*
     * 创建表
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // 位置表
        sqLiteDatabase
                .execSQL("create table if not exists location(_id integer primary key autoincrement,"
                        + "lat varchar(10),lon varchar(10),province varchar(10),city varchar(10),county varchar(10),"
                        + "address varchar(10),time varchar(10),id varchar(20),employeid varchar(20),signtype varchar(5),status varchar(5),v varchar(5),stay varchar(5))");

        // 通知表
        sqLiteDatabase
                .execSQL("create table if not exists notice(id integer primary key autoincrement,"
                        + "isread varchar(2),noticeid varchar(10))");

        // 枚举数据表
        sqLiteDatabase
                .execSQL("create table if not exists emumdata(enumtype varchar(20) primary key ,json text,url varchar(20))");

        // 离线数据下传表
        sqLiteDatabase
                .execSQL("create table if not exists offlinedata(_id integer primary key autoincrement,"
                        + "json text,datastatus varchar(10),employeeid varchar(20),version varchar(10),url varchar(20),uuid varchar(20),servername varchar(20),methodname varchar(20))");

        // 客户
        sqLiteDatabase
                .execSQL("create table if not exists point(id varchar(20),code varchar(20),"
                        + "line text,createdon varchar(20),modifiedon varchar(20),name varchar(20),qq varchar(20),weixin varchar(20) ,"
                        + "mobilephone varchar(20),coverarea varchar(20), buyerperson varchar(20),buyerphone varchar(20),promotionpsn varchar(20),"
                        + "promotionphone varchar(20),opendate varchar(20),visitday varchar(20),visitseq varchar(20),visitrate varchar(20),"
                        + "linkperson varchar(20),telephone varchar(20),address varchar(20),housenumber varchar(20),channelid varchar(20),"
                        + "channel varchar(20),statusid varchar(20),status varchar(20),abcid varchar(20),abc varchar(20),province varchar(20),"
                        + "city varchar(20),county varchar(20),description varchar(20),lat varchar(20),lon varchar(20),employeeid varchar(20),"
                        + "employee varchar(20),orgfullname varchar(20),lastvisit  varchar(20),orgid   varchar(20),orgname varchar(20),"
                        + "isdelete varchar(5),isvalid varchar(5),seg1  varchar(20),seg2  varchar(20),seg3  varchar(20),seg4  varchar(20),"
                        + "seg5  varchar(20),seg6  varchar(20),seg7 varchar(20),seg8 varchar(20),seg9 varchar(20),"
			+"biztype varchar(5),ismms varchar(5),leader varchar(20),leaderphone varchar(20),town varchar(20),village varchar(20))");

        // 客户路线表
        sqLiteDatabase
                .execSQL("create table if not exists line(lineid varchar(20),employeeid varchar(20),line varchar(20),pointid varchar(20),seqnum varchar(10))");

        // 拜访记录表
        sqLiteDatabase
                .execSQL("create table if not exists visitdaily(uuid varchar(20),docdate varchar(20),"
                        + "description varchar(20),province varchar(10),city varchar(10),county varchar(10),"
                        + "address varchar(20),lon varchar(10),lat varchar(10),enterdate varchar(15),title text,nextplan text,"
                        + "nextdate varchar(15),org varchar(20),employeeid varchar(15),pointid varchar(20),point varchar(20),"
                        + "visittype varchar(20),custstatus varchar(20),isupload varchar(5),createtime varchar(20),standardstatus varchar(5))");

        // 拜访步骤表
        sqLiteDatabase
                .execSQL("create table if not exists visitstep(uuid varchar(20),docdate varchar(20),"
                        + "province varchar(10),city varchar(10),county varchar(10),address varchar(20),lon varchar(10),"
                        + "lat varchar(10),visitdailyid varchar(20),stepcode varchar(20),stepname text,status varchar(20),stepdate varchar(20),"
                        + "ismuststep varchar(5),iscommited varchar(5),createtime varchar(5),issync varchar(5))");

        // 拜访项表
        sqLiteDatabase
                .execSQL("create table if not exists visititem(uuid varchar(20),isok varchar(5),idecimal varchar(10),"
                        + "istring text,seqnum varchar(5),visitdailyid varchar(20),stepid varchar(20),stepname text,"
                        + "dotid varchar(20),dotname text,category varchar(20),parentitem varchar(20),"
                        + "compete varchar(20),asset varchar(20),enumid varchar(20),inputmodel varchar(5),itemvalue text,createtime varchar(5))");

        // 拜访项图片表
        sqLiteDatabase
                .execSQL("create table if not exists visititemimage(uuid varchar(20) primary key ,url varchar(30),"
                        + "visititemid varchar(20),stepcode varchar(20),taketime varchar(20),createtime varchar(5),issync varchar(5), lon varchar(20), lat varchar(20), address varchar(50), sha1 varchar(20))");

        // 产品表
        sqLiteDatabase
                .execSQL("create table if not exists product(id varchar(20) primary key ,"
                        + "code varchar(20),name varchar(30),employeeid varchar(15),categoryid varchar(20),category varchar(20),spec varchar(10),uom varchar(10),price varchar(10))");

        // 渠道价格表
        sqLiteDatabase
                .execSQL("create table if not exists channelprice(_id integer primary key autoincrement,"
                        + "produceid varchar(20),channelid varchar(20),channel varchar(10),price varchar(10),employeeid varchar(15))");

        // 订单头表
        sqLiteDatabase
                .execSQL("create table if not exists orderheader(orderid varchar(20) primary key,"
                        + "pointid varchar(20),point varchar(20),employeeid varchar(10),orderstatus varchar(5),receivename varchar(15),receivephone varchar(15),receiveaddress varchar(15),"
                        + "info varchar(15),createon varchar(15))");

        // 订单货品关联表
        sqLiteDatabase
                .execSQL("create table if not exists orderproduct(uuid varchar(20) primary key,orderid varchar(20),product varchar(20),productid varchar(10),createon varchar(15))");

        // 订单货品类别关联表
        sqLiteDatabase
                .execSQL("create table if not exists ordercategory(uuid varchar(20) primary key,"
                        + "productid varchar(20),orderid varchar(20),category varchar(10),categoryid varchar(15),price varchar(15),amount varchar(15),createon varchar(15))");

        // 企业发布表
        sqLiteDatabase
                .execSQL("create table if not exists dynamic(id varchar(20),employeeid varchar(20),doctype varchar(5),status varchar(10),info text,createon varchar(20)"
                        + ",fqrid varchar(20),zsrid varchar(20),isread varchar(5),isccme varchar(5),docdate varchar(10))");

        // 错误表
        sqLiteDatabase
                .execSQL("create table if not exists error(id varchar(20) primary key,info text,mobilemodel varchar(20), createtime varchar(20))");

        // 邀请联系人表
        sqLiteDatabase
                .execSQL("create table if not exists contacts(_id int primary key,isinvite varchar(5))");

        // oa审核表
        sqLiteDatabase
                .execSQL("create table if not exists oa(oa_id varchar(20) primary key,employeeid varchar(20),employeename varchar(20),info text,savenote text,"
                        + "oatype varchar(5),zsrid varchar(20),zsrname varchar(20),leavestartdate varchar(10),leavestarttime varchar(10),leaveenddate varchar(10),"
                        + "leaveendtime varchar(10),createtime varchar(10))");

        // 签到设置表
        sqLiteDatabase
                .execSQL("create table if not exists signset(_id integer primary key autoincrement,"
                        + "employeeid varchar(20),day1 integer,day2 integer,day3 integer,day4 integer,day5 integer,day6 integer,day7 integer,"
                        + "isopen integer,sound integer,vibration integer,ahead1 integer,ahead2 integer,ahead3 integer)");

        // 签到信息表
        sqLiteDatabase
                .execSQL("create table if not exists signinfo(_id integer primary key autoincrement,employeeid varchar(20),docdate varchar(10),"
                        + "starttime varchar(10),endtime varchar(10),signtype varchar(5),actioncode varchar(10),issigned integer,isclosealert integer)");

        // 路线主信息表
        sqLiteDatabase
                .execSQL("create table if not exists line_schedule(id varchar(20) primary key ,employeeid varchar(20),"
                        + "name varchar(10),visit_type varchar(10),visit_seq varchar(10),ver integer)");

        // 路线跟点关联表
        sqLiteDatabase
                .execSQL("create table if not exists line_point(_id integer primary key autoincrement,"
                        + "pointid varchar(20),employeeid varchar(20),seqnum varchar(10),line_id varchar(20))");

        //新枚举表
        sqLiteDatabase
                .execSQL("create table if not exists emumdata2(id varchar(20) primary key ,"
                        + "name varchar(20),ispricezero integer,enumtype varchar(10),code varchar(5))");

    }

    /*
     * 修改表
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
		// Works on a copy of oldVersion so each step can advance it. The checks are separate ifs
		// rather than else-ifs, so after one step increments version the next check matches, and
		// the chain runs forward to 24. For oldVersion 20, the steps for 20, 21, 22, 23 and 24 run
		// in that order. For oldVersion 5, no step matches, version stays 5, and only the
		// drop-and-rebuild branch for versions below 10 runs. That branch drops the listed tables,
		// recreates them with the current definitions, and then calls onCreate, whose "if not
		// exists" guards only add the tables still missing, such as the signing, route and second
		// enum tables.
		int version = oldVersion;
		// The whole chain shares one try block. A statement that throws skips every later step,
		// including the rebuild for versions below 10, and control jumps straight to the logging
		// in the catch.
		try {
			// Version 10 to 11 adds the commit flag column to visitstep. Columns added by ALTER
			// TABLE are NULL in existing rows, so code reading iscommited must accept NULL for
			// older steps.
			if(10 == version) {
				// ALTER TABLE ADD COLUMN fails if the column already exists. That would happen if
				// this step ran against a visitstep table already created by onCreate, so this
				// step is only safe when oldVersion really is 10.
				sqLiteDatabase.execSQL("ALTER TABLE visitstep ADD COLUMN iscommited varchar(5)");
				// Advancing version here is what lets the step for 11 match in the same call.
				version++;
			}
			// Version 11 to 12 adds the contacts table with the same definition onCreate uses. The
			// "if not exists" guard leaves an existing table untouched.
			if(11 == version) {
				// 邀请联系人表
				sqLiteDatabase.execSQL("create table if not exists contacts(_id int primary key,isinvite varchar(5))");
				// Moves on so the oa table step for 12 runs next.
				version++;
			}
			// Version 12 to 13 adds the oa table, matching the onCreate definition column for
			// column.
			if(12 == version) {
				// oa审核表
				sqLiteDatabase
						.execSQL("create table if not exists oa(oa_id varchar(20) primary key,employeeid varchar(20),employeename varchar(20),info text,savenote text,"
								+ "oatype varchar(5),zsrid varchar(20),zsrname varchar(20),leavestartdate varchar(10),leavestarttime varchar(10),leaveenddate varchar(10),"
								+ "leaveendtime varchar(10),createtime varchar(10))");
				// Moves on so the signing tables are created by the step for 13.
				version++;
			}
			// Version 13 to 14 adds the two signing tables, signset and signinfo. Their
			// definitions match onCreate, so a file upgraded from 13 and a new install share the
			// same schema for these tables.
			if(13 == version) {
				// signset keeps one flag column per weekday (day1 to day7) plus three ahead
				// columns, all stored as integers. This differs from most other tables here, which
				// store values as varchar.
				sqLiteDatabase.execSQL("create table if not exists signset(_id integer primary key autoincrement,"
								+ "employeeid varchar(20),day1 integer,day2 integer,day3 integer,day4 integer,day5 integer,day6 integer,day7 integer,"
								+ "isopen integer,sound integer,vibration integer,ahead1 integer,ahead2 integer,ahead3 integer)");

				// 签到信息表
				sqLiteDatabase
						.execSQL("create table if not exists signinfo(_id integer primary key autoincrement,employeeid varchar(20),docdate varchar(10),"
								+ "starttime varchar(10),endtime varchar(10),signtype varchar(5),actioncode varchar(10),issigned integer,isclosealert integer)");
				// Moves on so the route tables are created by the step for 14.
				version++;
			}
			// Version 14 to 15 adds the route tables and emumdata2. The emumdata2 definition here
			// lacks the code column that onCreate has; the step for 16 adds it. An upgrade
			// starting at 14 therefore ends with the same columns as a new install, only in a
			// different column order.
			if(14 == version) {
				// 路线主信息表
				sqLiteDatabase
						.execSQL("create table if not exists line_schedule(id varchar(20) primary key ,employeeid varchar(20),"
								+ "name varchar(10),visit_type varchar(10),visit_seq varchar(10),ver integer)");

				// 路线跟点关联表
				sqLiteDatabase
						.execSQL("create table if not exists line_point(_id integer primary key autoincrement,"
								+ "pointid varchar(20),employeeid varchar(20),seqnum varchar(10),line_id varchar(20))");

				//新枚举表
				sqLiteDatabase
						.execSQL("create table if not exists emumdata2(id varchar(20) primary key ,"
								+ "name varchar(20),ispricezero integer,enumtype varchar(10))");
				// Moves on so the step for 15 can extend the point table.
				version++;
			}
			// Version 15 to 16 adds six columns to point. These are the same six that onCreate
			// lists at the end of the point definition, so after this step the column set of an
			// upgraded file matches a new install.
			if(15 == version) {
				// Writes the starting version, not the current step, to the Android log. It
				// therefore shows which version the upgrade began from.
				Log.i("Sql", "+++" + oldVersion);
				// Each ALTER adds one column. SQLite's ALTER TABLE adds a single column per
				// statement, which is why these are separate calls.
				sqLiteDatabase
						.execSQL("ALTER TABLE point ADD COLUMN biztype varchar(5)");
				// Adds ismms. Like the other added columns, it is NULL for every existing row.
				sqLiteDatabase
						.execSQL("ALTER TABLE point ADD COLUMN ismms varchar(5)");
				// Adds leader.
				sqLiteDatabase.execSQL("ALTER TABLE point ADD COLUMN leader varchar(20)");
				// Adds leaderphone.
				sqLiteDatabase.execSQL("ALTER TABLE point ADD COLUMN leaderphone varchar(20)");
				// Adds town.
				sqLiteDatabase.execSQL("ALTER TABLE point ADD COLUMN town varchar(20)");
				// Adds village. This must stay after the earlier ALTERs only because the rebuild
				// in the step for 23 copies all six columns by name.
				sqLiteDatabase.execSQL("ALTER TABLE point ADD COLUMN village varchar(20)");
				// Moves on so emumdata2 receives its code column next.
				version++;
			}
			// Version 16 to 17 gives emumdata2 the code column that the step for 14 left out. For
			// a file that started at 14, this brings emumdata2 level with onCreate.
			if(16 == version) {
				// Existing enum rows get NULL here, so code reading code must handle rows stored
				// before this step.
				sqLiteDatabase
						.execSQL("ALTER TABLE emumdata2 ADD COLUMN code varchar(5)");
				// Moves on to the dynamic table change.
				version++;
			}
			// Version 17 to 18 adds docdate to dynamic. The rebuild in the step for 18 selects
			// docdate from dynamic by name, so this step has to run first.
			if(17 == version) {
				// Adds a single NULL-filled column; existing rows keep their other values.
				sqLiteDatabase
						.execSQL("ALTER TABLE dynamic ADD COLUMN docdate varchar(10)");
				// Moves on so the step for 18 can rebuild dynamic.
				version++;
			}
			// Version 18 to 19 adds standardstatus to visitdaily and rebuilds dynamic through a
			// temporary copy called dynamic2. The rows survive, but the table is recreated from
			// the definition written here.
			if(18 == version) {
				// standardstatus is the last column in onCreate's visitdaily definition. Adding it
				// here makes the column sets of upgraded and new visitdaily tables match.
				sqLiteDatabase
						.execSQL("ALTER TABLE visitdaily ADD COLUMN standardstatus varchar(5)");
				// 企业发布表
				sqLiteDatabase
						.execSQL("create table if not exists dynamic2(id varchar(20),employeeid varchar(20),doctype varchar(5),status varchar(10),info text,createon varchar(20)"
								+ ",fqrid varchar(20),zsrid varchar(20),isread varchar(5),isccme varchar(5),docdate varchar(10))");
				// Copies every dynamic row into dynamic2 by explicit column names. It relies on
				// docdate existing, which the step for 17 guarantees when the chain starts at or
				// below 17.
				sqLiteDatabase
						.execSQL("insert into dynamic2(id, employeeid, doctype, status, info, createon, fqrid, zsrid, isread, isccme, docdate) " +
								"select id, employeeid, doctype, status, info, createon, fqrid, zsrid, isread, isccme, docdate from dynamic");
				// The table can only be recreated after it is dropped. The copy made just above is
				// the only place the rows exist until they are copied back.
				sqLiteDatabase.execSQL("DROP TABLE IF EXISTS dynamic");
				// Recreates dynamic with the same columns as onCreate. Anything the old table had
				// beyond this definition is not carried over.
				sqLiteDatabase
						.execSQL("create table if not exists dynamic(id varchar(20),employeeid varchar(20),doctype varchar(5),status varchar(10),info text,createon varchar(20)"
								+ ",fqrid varchar(20),zsrid varchar(20),isread varchar(5),isccme varchar(5),docdate varchar(10))");
				// Copies the saved rows back. If this insert throws, the catch runs and the rows
				// remain only in dynamic2, because the statement that drops dynamic2 is never
				// reached.
				sqLiteDatabase
						.execSQL("insert into dynamic(id, employeeid, doctype, status, info, createon, fqrid, zsrid, isread, isccme, docdate) " +
								"select id, employeeid, doctype, status, info, createon, fqrid, zsrid, isread, isccme, docdate from dynamic2");
				// Removes the temporary table so later upgrades and onCreate never see it.
				sqLiteDatabase.execSQL("DROP TABLE IF EXISTS dynamic2");
				// Moves on to the visitstep sync flag.
				version++;
			}
			// Version 19 to 20 adds issync to visitstep. Existing steps get NULL, so they read as
			// neither synced nor explicitly unsynced.
			if(19 == version) {
				// Matches the last column of onCreate's visitstep definition.
				sqLiteDatabase.execSQL("ALTER TABLE visitstep ADD COLUMN issync varchar(5)");
				// Moves on to the image sync flag.
				version++;
			}
			// Version 20 to 21 adds issync to visititemimage and marks some existing images as
			// synced.
			if(20 == version) {
				// The column must exist before the update below can set it, which fixes the order
				// of these two statements.
				sqLiteDatabase.execSQL("ALTER TABLE visititemimage ADD COLUMN issync varchar(5)");
				// Sets issync to '1' only for images whose visititemid matches a visititem uuid
				// whose stepid matches a visitstep uuid with status '2'. For example, an image
				// whose item belongs to a step with status '2' becomes '1'. An image whose step
				// has any other status, or whose item or step row is missing, stays NULL.
				sqLiteDatabase.execSQL("update visititemimage set issync = '1' where exists(select 1 from visititem, visitstep where visititemimage.visititemid = visititem.uuid and visititem.stepid = visitstep.uuid and visitstep.status = '2') ");
				// Moves on to the error table column.
				version++;
			}
			// Version 21 to 22 adds createtime to error, the last column in onCreate's error
			// definition.
			if(21 == version) {
				// Rows already in error get NULL for createtime.
				sqLiteDatabase.execSQL("ALTER TABLE error ADD COLUMN createtime varchar(20)");
				// Moves on so the next step can clear error.
				version++;
			}
			// Version 22 to 23 empties the error table, including the rows just given a NULL
			// createtime by the previous step.
			if(22 == version) {
				// A delete with no where clause removes every row but keeps the table and its
				// columns.
				sqLiteDatabase.execSQL("delete from error");
				// Moves on to the point rebuild.
				version++;
			}
			// Version 23 to 24 rebuilds point through point_res. The old rows are copied out, the
			// table is dropped and recreated, and the rows are copied back. The new definition
			// matches onCreate, in which id is not declared as a primary key, whereas the rebuild
			// for versions below 10 declares id as primary key.
			if(23 == version) {
				// Uses a plain create table without "if not exists". If a point_res table were
				// already present, this statement would throw and the catch would end the upgrade
				// before point is touched.
				sqLiteDatabase.execSQL("create table point_res(id varchar(20),code varchar(20),"
						+ "line text,createdon varchar(20),modifiedon varchar(20),name varchar(20),qq varchar(20),weixin varchar(20) ,"
						+ "mobilephone varchar(20),coverarea varchar(20), buyerperson varchar(20),buyerphone varchar(20),promotionpsn varchar(20),"
						+ "promotionphone varchar(20),opendate varchar(20),visitday varchar(20),visitseq varchar(20),visitrate varchar(20),"
						+ "linkperson varchar(20),telephone varchar(20),address varchar(20),housenumber varchar(20),channelid varchar(20),"
						+ "channel varchar(20),statusid varchar(20),status varchar(20),abcid varchar(20),abc varchar(20),province varchar(20),"
						+ "city varchar(20),county varchar(20),description varchar(20),lat varchar(20),lon varchar(20),employeeid varchar(20),"
						+ "employee varchar(20),orgfullname varchar(20),lastvisit  varchar(20),orgid   varchar(20),orgname varchar(20),"
						+ "isdelete varchar(5),isvalid varchar(5),seg1  varchar(20),seg2  varchar(20),seg3  varchar(20),seg4  varchar(20),"
						+ "seg5  varchar(20),seg6  varchar(20),seg7 varchar(20),seg8 varchar(20),seg9 varchar(20),"
						+"biztype varchar(5),ismms varchar(5),leader varchar(20),leaderphone varchar(20),town varchar(20),village varchar(20))");
				// Copies every column by name, including the six added in the step for 15. The
				// select therefore depends on that step having run for files that started at or
				// below 15.
				sqLiteDatabase.execSQL("insert into point_res(id,code,line,createdon,modifiedon,name,qq,weixin,mobilephone,coverarea,buyerperson,"
						+ "buyerphone,promotionpsn,promotionphone,opendate,visitday,visitseq,visitrate,linkperson,telephone,address,housenumber,"
						+ "channelid,channel,statusid,status,abcid,abc,province,city,county,description,lat,lon,employeeid,employee,orgfullname,"
						+ "lastvisit,orgid,orgname,isdelete,isvalid,seg1,seg2,seg3,seg4,seg5,seg6,seg7,seg8,seg9,biztype,ismms ,leader,leaderphone,town,village) "
						+ "select id,code,line,createdon,modifiedon,name,qq,weixin,mobilephone,coverarea,buyerperson,"
						+ "buyerphone,promotionpsn,promotionphone,opendate,visitday,visitseq,visitrate,linkperson,telephone,address,housenumber,"
						+ "channelid,channel,statusid,status,abcid,abc,province,city,county,description,lat,lon,employeeid,employee,orgfullname,"
						+ "lastvisit,orgid,orgname,isdelete,isvalid,seg1,seg2,seg3,seg4,seg5,seg6,seg7,seg8,seg9,biztype,ismms ,leader,leaderphone,town,village from point");
				// Dropping point is safe only once the copy above has finished; until the copy
				// back, point_res holds the only rows.
				sqLiteDatabase.execSQL("drop table point");
				// Recreates point with the same column list as onCreate, so any column constraint
				// the previous table carried is dropped with it.
				sqLiteDatabase.execSQL("create table point(id varchar(20),code varchar(20),"
						+ "line text,createdon varchar(20),modifiedon varchar(20),name varchar(20),qq varchar(20),weixin varchar(20) ,"
						+ "mobilephone varchar(20),coverarea varchar(20), buyerperson varchar(20),buyerphone varchar(20),promotionpsn varchar(20),"
						+ "promotionphone varchar(20),opendate varchar(20),visitday varchar(20),visitseq varchar(20),visitrate varchar(20),"
						+ "linkperson varchar(20),telephone varchar(20),address varchar(20),housenumber varchar(20),channelid varchar(20),"
						+ "channel varchar(20),statusid varchar(20),status varchar(20),abcid varchar(20),abc varchar(20),province varchar(20),"
						+ "city varchar(20),county varchar(20),description varchar(20),lat varchar(20),lon varchar(20),employeeid varchar(20),"
						+ "employee varchar(20),orgfullname varchar(20),lastvisit  varchar(20),orgid   varchar(20),orgname varchar(20),"
						+ "isdelete varchar(5),isvalid varchar(5),seg1  varchar(20),seg2  varchar(20),seg3  varchar(20),seg4  varchar(20),"
						+ "seg5  varchar(20),seg6  varchar(20),seg7 varchar(20),seg8 varchar(20),seg9 varchar(20),"
						+"biztype varchar(5),ismms varchar(5),leader varchar(20),leaderphone varchar(20),town varchar(20),village varchar(20))");
				// Copies the rows back in the same column order. Since id carries no uniqueness
				// constraint in this definition, duplicate ids that were in point_res are kept as
				// they are.
				sqLiteDatabase.execSQL("insert into point(id,code,line,createdon,modifiedon,name,qq,weixin,mobilephone,coverarea,buyerperson,"
						+ "buyerphone,promotionpsn,promotionphone,opendate,visitday,visitseq,visitrate,linkperson,telephone,address,housenumber,"
						+ "channelid,channel,statusid,status,abcid,abc,province,city,county,description,lat,lon,employeeid,employee,orgfullname,"
						+ "lastvisit,orgid,orgname,isdelete,isvalid,seg1,seg2,seg3,seg4,seg5,seg6,seg7,seg8,seg9,biztype,ismms ,leader,leaderphone,town,village) "
						+ "select id,code,line,createdon,modifiedon,name,qq,weixin,mobilephone,coverarea,buyerperson,"
						+ "buyerphone,promotionpsn,promotionphone,opendate,visitday,visitseq,visitrate,linkperson,telephone,address,housenumber,"
						+ "channelid,channel,statusid,status,abcid,abc,province,city,county,description,lat,lon,employeeid,employee,orgfullname,"
						+ "lastvisit,orgid,orgname,isdelete,isvalid,seg1,seg2,seg3,seg4,seg5,seg6,seg7,seg8,seg9,biztype,ismms ,leader,leaderphone,town,village from point_res");
				// Removes point_res. This matters because the create at the start of this step
				// would fail on a later run if point_res still existed.
				sqLiteDatabase.execSQL("drop table point_res");
				// Moves on to the final step for 24.
				version++;
			}
			// Version 24 to 25 adds location and fingerprint columns to visititemimage. This is
			// the last step, so version is not advanced, and because version is at least 10
			// whenever any step ran, the rebuild branch for versions below 10 cannot also run.
			if(24 == version) {
				// Adds lon, which is NULL for images stored before this upgrade.
				sqLiteDatabase.execSQL("alter table visititemimage add column lon varchar(20)");
				// Adds lat, paired with lon above.
				sqLiteDatabase.execSQL("alter table visititemimage add column lat varchar(20)");
				// Adds address with a declared length of 50. SQLite does not enforce varchar
				// lengths, so the declared size does not truncate values.
				sqLiteDatabase.execSQL("alter table visititemimage add column address varchar(50)");
				// Adds sha1. After this step the visititemimage columns match onCreate's
				// definition, so the next schema step should start with a check for 25.
				sqLiteDatabase.execSQL("alter table visititemimage add column sha1 varchar(20)");
			}
			// 版本过旧时删除旧表并重建
			if(version < 10) {
				// 位置表
				sqLiteDatabase.execSQL("DROP TABLE IF EXISTS location");

				// 枚举数据表
				sqLiteDatabase.execSQL("DROP TABLE IF EXISTS emumdata");

				// 离线数据下传表
				sqLiteDatabase.execSQL("DROP TABLE IF EXISTS offlinedata");

				// 客户
				sqLiteDatabase.execSQL("DROP TABLE IF EXISTS point");

				// 客户路线表
				sqLiteDatabase.execSQL("DROP TABLE IF EXISTS line");

				// 拜访记录表
				sqLiteDatabase.execSQL("DROP TABLE IF EXISTS visitdaily");

				// 拜访步骤表
				sqLiteDatabase.execSQL("DROP TABLE IF EXISTS visitstep");

				// 拜访项表
				sqLiteDatabase.execSQL("DROP TABLE IF EXISTS visititem");

				// 拜访项图片表
				sqLiteDatabase.execSQL("DROP TABLE IF EXISTS visititemimage");

				// 产品表
				sqLiteDatabase.execSQL("DROP TABLE IF EXISTS product");

				// 渠道价格表
				sqLiteDatabase.execSQL("DROP TABLE IF EXISTS channelprice");

				// 订单头表
				sqLiteDatabase.execSQL("DROP TABLE IF EXISTS orderheader");

				// 订单货品关联表
				sqLiteDatabase.execSQL("DROP TABLE IF EXISTS orderproduct");

				// 订单货品类别关联表
				sqLiteDatabase.execSQL("DROP TABLE IF EXISTS ordercategory");

				// 企业发布表
				sqLiteDatabase.execSQL("DROP TABLE IF EXISTS dynamic");

				// 错误表
				sqLiteDatabase.execSQL("DROP TABLE IF EXISTS error");

				// 邀请联系人表
				sqLiteDatabase.execSQL("DROP TABLE IF EXISTS contacts");

				// 位置表
				sqLiteDatabase
						.execSQL("create table if not exists location(_id integer primary key autoincrement,"
								+ "lat varchar(10),lon varchar(10),province varchar(10),city varchar(10),county varchar(10),"
								+ "address varchar(10),time varchar(10),id varchar(20),employeid varchar(20),signtype varchar(5),status varchar(5),v varchar(5),stay varchar(5))");

				// 枚举数据表
				sqLiteDatabase
						.execSQL("create table if not exists emumdata(enumtype varchar(20) primary key ,json text,url varchar(20))");

				// 离线数据下传表
				sqLiteDatabase
						.execSQL("create table if not exists offlinedata(_id integer primary key autoincrement,"
								+ "json text,datastatus varchar(10),employeeid varchar(20),version varchar(10),url varchar(20),uuid varchar(20),servername varchar(20),methodname varchar(20))");

				// 客户
				sqLiteDatabase
						.execSQL("create table if not exists point(id varchar(20) primary key,code varchar(20),"
								+ "line text,createdon varchar(20),modifiedon varchar(20),name varchar(20),qq varchar(20),weixin varchar(20) ,"
								+ "mobilephone varchar(20),coverarea varchar(20), buyerperson varchar(20),buyerphone varchar(20),promotionpsn varchar(20),"
								+ "promotionphone varchar(20),opendate varchar(20),visitday varchar(20),visitseq varchar(20),visitrate varchar(20),"
								+ "linkperson varchar(20),telephone varchar(20),address varchar(20),housenumber varchar(20),channelid varchar(20),"
								+ "channel varchar(20),statusid varchar(20),status varchar(20),abcid varchar(20),abc varchar(20),province varchar(20),"
								+ "city varchar(20),county varchar(20),description varchar(20),lat varchar(20),lon varchar(20),employeeid varchar(20),"
								+ "employee varchar(20),orgfullname varchar(20),lastvisit  varchar(20),orgid   varchar(20),orgname varchar(20),"
								+ "isdelete varchar(5),isvalid varchar(5),seg1  varchar(20),seg2  varchar(20),seg3  varchar(20),seg4  varchar(20),"
								+ "seg5  varchar(20),seg6  varchar(20),seg7 varchar(20),seg8 varchar(20),seg9 varchar(20),"
								+ "biztype varchar(5),ismms varchar(5),leader varchar(20),leaderphone varchar(20),town varchar(20),village varchar(20))");

				// 客户路线表
				sqLiteDatabase
						.execSQL("create table if not exists line(lineid varchar(20),employeeid varchar(20),line varchar(20),pointid varchar(20),seqnum varchar(10))");

				// 拜访记录表
				sqLiteDatabase
						.execSQL("create table if not exists visitdaily(uuid varchar(20),docdate varchar(20),"
								+ "description varchar(20),province varchar(10),city varchar(10),county varchar(10),"
								+ "address varchar(20),lon varchar(10),lat varchar(10),enterdate varchar(15),title text,nextplan text,"
								+ "nextdate varchar(15),org varchar(20),employeeid varchar(15),pointid varchar(20),point varchar(20),"
								+ "visittype varchar(20),custstatus varchar(20),isupload varchar(5),createtime varchar(20),standardstatus varchar(5))");

				// 拜访步骤表
				sqLiteDatabase
						.execSQL("create table if not exists visitstep(uuid varchar(20),docdate varchar(20),"
								+ "province varchar(10),city varchar(10),county varchar(10),address varchar(20),lon varchar(10),"
								+ "lat varchar(10),visitdailyid varchar(20),stepcode varchar(20),stepname text,status varchar(20),stepdate varchar(20),"
								+ "ismuststep varchar(5),iscommited varchar(5),createtime varchar(5),issync varchar(5))");

				// 拜访项表
				sqLiteDatabase
						.execSQL("create table if not exists visititem(uuid varchar(20),isok varchar(5),idecimal varchar(10),"
								+ "istring text,seqnum varchar(5),visitdailyid varchar(20),stepid varchar(20),stepname text,"
								+ "dotid varchar(20),dotname text,category varchar(20),parentitem varchar(20),"
								+ "compete varchar(20),asset varchar(20),enumid varchar(20),inputmodel varchar(5),itemvalue text,createtime varchar(5))");

				// 拜访项图片表
				sqLiteDatabase
						.execSQL("create table if not exists visititemimage(uuid varchar(20) primary key ,url varchar(30),"
								+ "visititemid varchar(20),stepcode varchar(20),taketime varchar(20),createtime varchar(5),issync varchar(5), lon varchar(20), lat varchar(20), address varchar(50), sha1 varchar(20))");

				// 产品表
				sqLiteDatabase
						.execSQL("create table if not exists product(id varchar(20) primary key ,"
								+ "code varchar(20),name varchar(30),employeeid varchar(15),categoryid varchar(20),category varchar(20),spec varchar(10),uom varchar(10),price varchar(10))");

				// 渠道价格表
				sqLiteDatabase
						.execSQL("create table if not exists channelprice(_id integer primary key autoincrement,"
								+ "produceid varchar(20),channelid varchar(20),channel varchar(10),price varchar(10),employeeid varchar(15))");

				// 订单头表
				sqLiteDatabase
						.execSQL("create table if not exists orderheader(orderid varchar(20) primary key,"
								+ "pointid varchar(20),point varchar(20),employeeid varchar(10),orderstatus varchar(5),receivename varchar(15),receivephone varchar(15),receiveaddress varchar(15),"
								+ "info varchar(15),createon varchar(15))");

				// 订单货品关联表
				sqLiteDatabase
						.execSQL("create table if not exists orderproduct(uuid varchar(20) primary key,orderid varchar(20),product varchar(20),productid varchar(10),createon varchar(15))");

				// 订单货品类别关联表
				sqLiteDatabase
						.execSQL("create table if not exists ordercategory(uuid varchar(20) primary key,"
								+ "productid varchar(20),orderid varchar(20),category varchar(10),categoryid varchar(15),price varchar(15),amount varchar(15),createon varchar(15))");

				//企业发布表
				sqLiteDatabase
						.execSQL("create table if not exists dynamic(id varchar(20),employeeid varchar(20),doctype varchar(5),status varchar(10),info text,createon varchar(20)"
								+ ",fqrid varchar(20),zsrid varchar(20),isread varchar(5),isccme varchar(5),docdate varchar(10))");

				// 错误表
				sqLiteDatabase
						.execSQL("create table if not exists error(id varchar(20) primary key,info text,mobilemodel varchar(20),createtime varchar(20))");

				// 邀请联系人表
				sqLiteDatabase
						.execSQL("create table if not exists contacts(_id int primary key,isinvite varchar(5))");

				// oa审核表
				sqLiteDatabase
						.execSQL("create table if not exists oa(oa_id varchar(20) primary key,employeeid varchar(20),employeename varchar(20),info text,savenote text,"
								+ "oatype varchar(5),zsrid varchar(20),zsrname varchar(20),leavestartdate varchar(10),leavestarttime varchar(10),leaveenddate varchar(10),"
								+ "leaveendtime varchar(10),createtime varchar(10))");

				// 补建其余表（签到、路线、新枚举等）
				onCreate(sqLiteDatabase);
			}
		} catch (Exception e) {
			// The upgrade never throws from here. SQLiteOpenHelper runs onUpgrade inside a
			// transaction, then stamps the new version and commits it when onUpgrade returns
			// normally. Steps completed before a failure are therefore kept, and the file is
			// recorded as version 25, so onUpgrade will not be called again for the steps that
			// were skipped. The message is passed to DisplayUtil.saveSdcard with the given
			// directory and the "error" name.
			DisplayUtil.saveSdcard("/sdcard/waiqin/log/", "更新数据库:" + e.toString() + "\r\n", "error", null);
		}
    }
}
