/*
 * Stores field-visit records in a local SQLite database and reads them back, both for the editing
 * screens and for upload. A visit row (visitdaily) is keyed by employee, point and document date
 * and owns step rows (visitstep). Steps own two levels of item rows (visititem), parent and child.
 * Image rows (visititemimage) link either to an item or, for the Visit.Leave step, directly to the
 * visit. findStep rebuilds a Step for display and creates missing rows through saveStep on first
 * access; updateStep writes edits back and flags the visit once no open steps remain. The upload
 * side pulls one step or image at a time by row offset, updateStepStatus and updateImageStatus
 * record the outcome, and clearOldImage and ResetUpload recycle synced files and failed states.
 */
package com.dortalio.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.dortalio.dto.FindNoUpStep;
import com.dortalio.dto.NoUpVisitDaily;
import com.dortalio.entity.Header;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.pojo.Dot;
import com.dortalio.pojo.Image;
import com.dortalio.pojo.OpcEnum;
import com.dortalio.pojo.Step;
import com.dortalio.pojo.UpImage;
import com.dortalio.util.AllDate;
import com.dortalio.util.ErrorLog;
import com.dortalio.util.ImageUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * 访问Dao
 */

public class VisitDao {

    /**
     * Static, so every VisitDao instance shares one helper, and each constructor call reassigns it
     * from DataBaseHelper.getInstance.
     */
    private static DataBaseHelper dataBaseHelper;
    private OPCApplication context;

    public VisitDao(Context context) {
        super();
        dataBaseHelper = DataBaseHelper.getInstance(context);
        // The cast throws ClassCastException unless the given Context is the OPCApplication object
        // itself, so callers must pass the application context rather than an Activity.
        this.context = (OPCApplication) context;
    }


    String[] columnsLine = {"lineid", "employeeid", "line", "pointid", "seqnum"};

    /**
     * 保存到本地
     */
    public void saveStep(Step step) {
        // Inserts only what is missing, so a second call for the same step adds no duplicate rows.
        // The visit row is created only when no visitdaily row matches employee, point and visit
        // date. The step row, its items and its images are created only when no visitstep row has
        // this step id and visit id, so a step that already exists keeps its old items.
        SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
        // 默认情况下 创建的新日志均为未上报状态

        String sql = "select * from visitdaily where employeeid=? and pointid=? and docdate=?";
        String[] args = {step.getEmployeeId(), step.getPointId(), step.getVisitDocDate()};
        Cursor cursor = null;
        cursor = db.rawQuery(sql, args);
        // The visit is looked up by employee, point and date, but the step below is written under
        // step.getVisitdailyId(); findStep fills that id from the same visitdaily row, which keeps
        // the two in line.
        if (!cursor.moveToNext()) {
            saveVisitdaily(step, db);
        }
        if (cursor != null) {
            cursor.close();
        }
        Cursor c2 = db.rawQuery("select * from visitstep where uuid=? and visitdailyid=?", new String[]{step.getStepId(), step.getVisitdailyId()});
        if (!c2.moveToNext()) {
            // Seventeen positional values in table column order, so adding or reordering visitstep
            // columns breaks this insert; the literal "0" entries and the two timestamps are the
            // new row's starting values.
            String sql1 = "insert into visitstep values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            Object args1[] = {
                    step.getStepId(), step.getDocDate(), step.getProvince(), step.getCity(),
                    step.getCounty(), step.getAddress(), step.getlON(), step.getlAT(),
                    step.getVisitdailyId(), step.getForm(), step.getStep(), "0",
                    AllDate.get24DateTime(), step.getIsMustStep(), "0", AllDate.get24DateTime(), "0"};
            db.execSQL(sql1, args1);
            // Runs only for a new step. The item ids come from the Dot objects, which clearStep
            // gives fresh UUIDs, so later updateItem calls find these rows by the same ids.
            saveItem(step, db);
        }
        if (c2 != null) {
            c2.close();
        }
    }

    /**
     * 更新
     */
    public void updateStep(Step step) {
        // Every exception in this method is swallowed. The writes share one transaction, so a
        // failure rolls them all back, silently.
        SQLiteDatabase db = null;
        try {
            db = dataBaseHelper.getWritableDatabase();
            db.beginTransaction();
            String visitDailyId = step.getVisitdailyId();
            // createtime is reset to now on every edit and issync to '0'. This puts the step back
            // into the findIsCanUpStepsForPage selection and makes any createtime read earlier
            // stale for updateStepStatus, which matches on it.
            String sql1 = "update visitstep set iscommited=?, province=?,city=?,county=?,address=?,lon=?,lat=? ,status=? ,stepdate=?, createtime=?,issync='0' where uuid=? and visitdailyid=? ";

            // A step with no time gets the current time for this write only; the Step object keeps
            // its null.
            String stepDateTime = step.getStepDate();
            if (stepDateTime == null) {
                stepDateTime = AllDate.get24DateTime();
            }

            // A status code of "1" also marks the step committed, while other codes write whatever
            // iscommited the caller set. A null status code throws here, before any write.
            if (step.getStatusCode().equals("1")) {
                step.setIscommited("1");
            }

            // Declared as String[], so every value, lon and lat included, is bound as text; the
            // last two values are the WHERE keys.
            Object[] args1 = new String[]{step.getIscommited(), step.getProvince(), step.getCity(), step.getCounty(),
                    step.getAddress(), step.getlON(), step.getlAT(), step.getStatusCode(), stepDateTime, AllDate.get24DateTime(),
                    step.getStepId(), visitDailyId};
            db.execSQL(sql1, args1);
            // 如果本条文件之后的所有子文件都已经不需要采集 则标记本条为已采集完成
            SQLiteDatabase dbr = dataBaseHelper.getReadableDatabase();

            // 判断本拜访单是否还有未完成的步骤
            Cursor c = dbr.rawQuery("select * from visitstep where visitdailyid=? and (" +
                    "(ismuststep='0' and (status='-1' or status='0')) or (ismuststep='1' and status='-1'))", new String[]{visitDailyId});
            // A step counts as open when it is optional (ismuststep '0') with status '-1' or '0',
            // or mandatory with status '-1'. For example, steps with (ismuststep, status) of
            // ('1','0') and ('0','1') leave nothing open, so the visit is flagged; one more step
            // ('0','0') keeps it open.
            if (!c.moveToNext()) {
                // Only ever raised to "1" here. While steps remain open, the caller's isUpLoad
                // value is written unchanged.
                step.setIsUpLoad("1");
            }
            if (c != null) {
                c.close();
            }

            // Copies the step's header fields and location onto the visit row, so the visit's
            // address follows the most recently saved step.
            String sql2 = "update visitdaily set description=?,enterdate=?,province=?,city=?,county=?,address=?," +
                    "lon=?,lat=?,title=?,nextplan=?,nextdate=?,org=?,visittype=?,custstatus=?,isupload=?,standardstatus=? where uuid=?";
            Object args2[] = {
                    step.getDescription(), step.getEnterDate(), step.getProvince(), step.getCity(),
                    step.getCounty(), step.getAddress(), step.getlON(), step.getlAT(),
                    step.getTitle(), step.getNextPlan(), step.getNextDate(), step.getOrg(), step.getVisitTypeId(),
                    step.getCustStatusId(), step.getIsUpLoad(), step.getStandardStatus(), visitDailyId};
            db.execSQL(sql2, args2);

            // Runs inside the same transaction, so item and image writes are kept or rolled back
            // together with the step and visit updates.
            updateItem(step, db, visitDailyId);

            // 全部完成的话立即提示更新状态
            if (step.getIsUpLoad() != null && step.getIsUpLoad().equals("1") && step.getStatusCode().equals("1")) {
                // 更新界面
                ContentResolver resolver = context.getContentResolver();
                ContentValues values = new ContentValues();
                values.put("status", step.getStatusCode());
                // Reached only when the visit has no open steps and this step's status is "1". The
                // change goes to the content provider serving this URI, and then the same status
                // is written to visitstep directly within the transaction.
                resolver.update(Uri.parse("content://com.dortalio.opc/visitstep/status"), values, "uuid=? and visitdailyid=?", new String[]{step.getStepId(), step.getVisitdailyId()});
                db.execSQL("update visitstep set status=? where uuid=? and visitdailyid=? ", new Object[]{step.getStatusCode(), step.getStepId(), step.getVisitdailyId()});

            }
            // Without this call, endTransaction rolls back every write made since
            // beginTransaction.
            db.setTransactionSuccessful();
        } catch (Exception err) {

        } finally {
            // inTransaction is false when getWritableDatabase or beginTransaction threw, and then
            // there is nothing to end.
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
        }
    }

    /**
     * 保存拜访主表
     */
    private void saveVisitdaily(Step step, SQLiteDatabase db) {
        // Twenty-two positional values in visitdaily column order. The literal "0" and the
        // timestamp are the new row's starting values, and the uuid is the visit id that findStep
        // generates before calling saveStep.
        String sql = "insert into visitdaily values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        Object args[] = {
                step.getVisitdailyId(), step.getVisitDocDate(), step.getDescription(),
                step.getProvince(), step.getCity(), step.getCounty(), step.getAddress(),
                step.getlON(), step.getlAT(), step.getEnterDate(), step.getTitle(), step.getNextPlan(),
                step.getNextDate(), step.getOrg(), step.getEmployeeId(), step.getPointId(),
                step.getPoint(), step.getVisitTypeId(), step.getCustStatusId(), "0", AllDate.get24DateTime(),
                step.getStandardStatus()};
        db.execSQL(sql, args);
    }


    /**
     * Updates rows in place by uuid, visit id and step id, so it only changes rows that saveItem
     * or saveAddCompete created; a dot with no stored row changes nothing. Top-level dots store
     * their info text, while children store iDecimal plus the chosen enum id and isok flag.
     */
    private void updateItem(Step step, SQLiteDatabase db, String visitDailyId) {
        List<Dot> dots = step.getDot();
        List<Image> images;
        for (Dot d : dots) {
            db.execSQL("update visititem set itemvalue=? where uuid=? and visitdailyid=? and stepid=?", new String[]{
                    d.getInfo(), d.getId(), visitDailyId, step.getStepId()});
            List<Dot> sonDots = d.getDot();
            for (Dot sond : sonDots) {
                db.execSQL("update visititem set itemvalue=?,enumid=?,isok=? where uuid=? and visitdailyid=? and stepid=?", new String[]{
                        sond.getiDecimal(), sond.getSelectEnumId(), sond.getIsOk(),
                        sond.getId(), visitDailyId, step.getStepId()});
            }
        }

        // Visit.Leave images belong to the whole visit and are stored with the visit id in the
        // item-link column, which is how findStep and findIsCanUpImageForPage find them. Images of
        // other steps link to their dot's id.
        if ("Visit.Leave".equals(step.getForm())) {
            images = step.getImages();
            if (images != null) {
                for (Image i : images) {
                    String thisDate;
                    // Falls back to the photo date when no time is set, and the chosen value is
                    // written to both date columns.
                    if (i.getTime() == null || i.getTime().equals("")) {
                        thisDate = i.getPhotoDate();
                    } else {
                        thisDate = i.getTime();
                    }

                    String s;
                    // A missing or empty sync flag is stored as "0", which is what the image
                    // upload query selects.
                    if (i.getIsSync() == null || i.getIsSync().equals("")) {
                        s = "0";
                    } else {
                        s = i.getIsSync();
                    }
                    String sql;

                    // On a unique-key conflict, replace into deletes the old row before inserting,
                    // so saving an existing image again overwrites it instead of failing.
                    sql = "replace into visititemimage values (?,?,?,?,?,?,?,?,?,?,?)";
                    Object[] args = new String[]{
                            i.getId(), i.getUrl(), step.getVisitdailyId(), step.getForm(), thisDate, thisDate, s, i.getLON(), i.getLAT(), i.getAddress(), i.getSha1()
                    };
                    db.execSQL(sql, args);
                }
            }
        } else {
            // Each dot's image list must be non-null here. clearStep gives every dot an empty
            // list, and findStep replaces it with the stored images.
            for (Dot d : dots) {
                images = d.getImages();
                for (Image i : images) {
                    String thisDate;
                    if (i.getTime() == null || i.getTime().equals("")) {
                        thisDate = i.getPhotoDate();
                    } else {
                        thisDate = i.getTime();
                    }

                    String s;
                    if (i.getIsSync() == null || i.getIsSync().equals("")) {
                        s = "0";
                    } else {
                        s = i.getIsSync();
                    }
                    String sql;

                    sql = "replace into visititemimage values (?,?,?,?,?,?,?,?,?,?,?)";
                    Object[] args = new String[]{
                            i.getId(), i.getUrl(), d.getId(), step.getForm(), thisDate, thisDate, s, i.getLON(), i.getLAT(), i.getAddress(), i.getSha1()
                    };
                    db.execSQL(sql, args);
                }
                Log.i("Test", "缓存 " + images.size() + "张图片");
            }
        }
    }


    /**
     * Writes one visititem row per top-level dot and one per child, with 18 positional values
     * each. Top-level rows leave the parent slot empty, while a child row carries its parent's dot
     * id there; findStep and baseFindIsCanUpStep rebuild the two levels from an empty versus
     * non-empty parentitem. A top-level row holds the dot's info text, and a child row holds its
     * iDecimal, selected enum id and input mode.
     */
    private void saveItem(Step step, SQLiteDatabase db) {
        String sql = "insert into visititem values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        List<Dot> dots = step.getDot();
        for (Dot d : dots) {
            Object args[] = {d.getId(), "", "", "", "", step.getVisitdailyId(), step.getStepId(), step.getStep(), d.getDotId(), d.getName(), "", "", "", "", "", "", d.getInfo(), AllDate.get24DateTime()};
            db.execSQL(sql, args);
            List<Dot> sonDots = d.getDot();
            for (Dot sond : sonDots) {
                Object args2[] = {sond.getId(), sond.getIsOk(), "", "", "", step.getVisitdailyId(), step.getStepId(), step.getStep(), sond.getDotId(), sond.getName(), "", d.getDotId(), "", "", sond.getSelectEnumId(), sond.getInputMode(), sond.getiDecimal(), AllDate.get24DateTime()};
                db.execSQL(sql, args2);
            }
        }

        List<Image> images;
        // Images follow the same rules as in updateItem: Leave images hang off the visit id,
        // others off their dot id, the time falls back to the photo date, and an empty sync flag
        // becomes "0".
        if ("Visit.Leave".equals(step.getForm())) {
            images = step.getImages();
            if (images != null) {
                for (Image i : images) {
                    String thisDate;
                    if (i.getTime() == null || i.getTime().equals("")) {
                        thisDate = i.getPhotoDate();
                    } else {
                        thisDate = i.getTime();
                    }

                    String s;
                    if (i.getIsSync() == null || i.getIsSync().equals("")) {
                        s = "0";
                    } else {
                        s = i.getIsSync();
                    }
                    String sql1;

                    sql1 = "replace into visititemimage values (?,?,?,?,?,?,?,?,?,?,?)";
                    Object[] args1 = new String[]{
                            i.getId(), i.getUrl(), step.getVisitdailyId(), step.getForm(), thisDate, thisDate, s, i.getLON(), i.getLAT(), i.getAddress(), i.getSha1()
                    };
                    db.execSQL(sql1, args1);
                }
            }
        } else {
            for (Dot d : dots) {
                images = d.getImages();
                // A dot whose image list is null is skipped.
                if (images != null) {
                    for (Image i : images) {
                        String thisDate;
                        if (i.getTime() == null || i.getTime().equals("")) {
                            thisDate = i.getPhotoDate();
                        } else {
                            thisDate = i.getTime();
                        }

                        String s;
                        if (i.getIsSync() == null || i.getIsSync().equals("")) {
                            s = "0";
                        } else {
                            s = i.getIsSync();
                        }
                        String sql1;

                        sql1 = "replace into visititemimage values (?,?,?,?,?,?,?,?,?,?,?)";
                        Object[] args1 = new String[]{
                                i.getId(), i.getUrl(), d.getId(), step.getForm(), thisDate, thisDate, s, i.getLON(), i.getLAT(), i.getAddress(), i.getSha1()
                        };
                        db.execSQL(sql1, args1);
                    }
                }
            }
        }

    }


    /**
     * 保存用户编辑的完成度
     */
    public void saveAddCompete(Step step, Dot d) {
        // Adds one more top-level item and its children to an existing step, after giving the dot
        // and each child a new random UUID. The ids are set on the caller's objects, so a later
        // updateStep can address these rows. No existence check is made, so two calls for the same
        // dot add two sets of rows.
        SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
        String sql = "insert into visititem values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        d.setId(UUID.randomUUID().toString());
        Object args[] = {d.getId(), "", "", "", "", step.getVisitdailyId(), step.getStepId(), step.getStep(), d.getDotId(), d.getName(), "", "", "", "", "", "", d.getInfo(), AllDate.get24DateTime()};
        db.execSQL(sql, args);
        List<Dot> sonDots = d.getDot();
        for (Dot sond : sonDots) {
            sond.setId(UUID.randomUUID().toString());
            Object args2[] = {sond.getId(), sond.getIsOk(), "", "", "", step.getVisitdailyId(), step.getStepId(), step.getStep(), sond.getDotId(), sond.getName(), "", d.getDotId(), "", "", sond.getSelectEnumId(), sond.getInputMode(), sond.getiDecimal(), AllDate.get24DateTime()};
            db.execSQL(sql, args2);
        }
    }


    /**
     * 查询本地Step
     */
    public Step findStep(Step step) {
        try {
            // clearStep wipes values left from any earlier lookup and gives every dot and child a
            // new UUID. Ids read back from the database below replace those UUIDs, and dots with
            // no stored row keep the new ids that saveStep then writes.
            clearStep(step);
            SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
            // 查询拜访单
            String queryDocDate = step.getQueryConditionDocDate();
            // The query date is used once and cleared, so the next findStep on the same object
            // uses the current date unless the caller sets it again.
            step.setQueryConditionDocDate(null);
            // Finds this point's visit by this employee on the query date, or on
            // AllDate.getCurrentTime() when none was set.
            Cursor cursor1 = db.rawQuery("select * from visitdaily where pointid=? and employeeid=? and docdate=?", new String[]{step.getPointId(), step.getEmployeeId(), (queryDocDate == null ? AllDate.getCurrentTime() : queryDocDate)});
            //与Step本地无关系的拜访单内容填充
            fillVisitDailyFromDB(step, cursor1);
            //解析step主表  判断是否已经新建
            if (step.getVisitdailyId() == null) {
                // 如果没有找到记录 则创建一条
                step.setVisitDocDate(queryDocDate == null ? AllDate.getCurrentTime() : queryDocDate);
                // No visit exists yet, so a new visit id is generated and saveStep inserts the
                // visit, the step and its items together, with status and upload flag "0".
                step.setVisitdailyId(UUID.randomUUID().toString());
                step.setIsUpLoad("0");
                step.setStatusCode("0");
                saveStep(step);
            } else {
                // The visit exists, but this step's row may not, for example when another step of
                // the same visit was opened first.
                Cursor c = db.rawQuery("select * from visitstep where visitdailyid=? and uuid=?", new String[]{step.getVisitdailyId(), step.getStepId()});
                String stepUuid = null;
                if (c.moveToNext()) {
                    stepUuid = c.getString(c.getColumnIndex("uuid"));
                    String address = c.getString(c.getColumnIndex("address"));
                    String lon = c.getString(c.getColumnIndex("lon"));
                    String lat = c.getString(c.getColumnIndex("lat"));
                    String status = c.getString(c.getColumnIndex("status"));
                    String stepDate = c.getString(c.getColumnIndex("stepdate"));
                    String iscommited = c.getString(c.getColumnIndex("iscommited"));

                    // Only location, status, step time and the committed flag come from the step
                    // row; province, city and county stay null from clearStep.
                    step.setAddress(address);
                    step.setlAT(lat);
                    step.setlON(lon);
                    step.setStatusCode(status);
                    step.setStepDate(stepDate);
                    step.setIscommited(iscommited);
                }
                c.close();

                // 查询子表
                /**
                 * 如果本条为空 则创建
                 */
                if (stepUuid == null) {
                    // Under an existing visit, saveStep finds the visitdaily row, so it adds only
                    // this step and its items.
                    step.setStatusCode("0");
                    saveStep(step);
                }
                // 有 则查询
                else {
                    // A null form throws here, and the catch below returns the step as filled so
                    // far.
                    if (step.getForm().equals("Visit.Leave")) {
                        // 如果是离场 只查询离场的图片

                        Cursor c2 = db.rawQuery("select * from visititemimage where visititemid=?",
                                new String[]{step.getVisitdailyId()});

                        // Leave images are looked up by visit id, matching how saveItem and
                        // updateItem store them. Rows with a null or empty url are dropped.
                        List<Image> images = new ArrayList<>();
                        while (c2.moveToNext()) {
                            String url = c2.getString(c2.getColumnIndex("url"));
                            String uuid = c2.getString(c2.getColumnIndex("uuid"));
                            String time = c2.getString(c2.getColumnIndex("taketime"));
                            String isSync = c2.getString(c2.getColumnIndex("issync"));
                            String lon = c2.getString(c2.getColumnIndex("lon"));
                            String lat = c2.getString(c2.getColumnIndex("lat"));
                            String address = c2.getString(c2.getColumnIndex("address"));
                            String sha1 = c2.getString(c2.getColumnIndex("sha1"));

                            // 只保留有URL的图片
                            if (url != null && !"".equals(url)) {

                                Image i = new Image();
                                i.setId(uuid);
                                i.setUrl(url);
                                i.setTime(time);
                                i.setItemId(step.getVisitdailyId());
                                i.setIsSync(isSync);
                                i.setLON(lon);
                                i.setLAT(lat);
                                i.setAddress(address);
                                i.setSha1(sha1);
                                images.add(i);
                            }
                        }
                        c2.close();
                        step.setImages(images);

                    } else { //非离场步骤
                        Cursor cursor3 = db.rawQuery("select * from visititem where visitdailyid=? and stepid=?",
                                new String[]{step.getVisitdailyId(), step.getStepId()});
                        List<Dot> listDot = step.getDot();
                        // Each stored item row is matched against the template dots. A row with no
                        // parentitem fills the top-level dot with the same dot id; any other row
                        // fills the child whose dot id and parent id both match. Rows that match
                        // no dot are ignored, and matched dots take the stored uuid in place of
                        // the one clearStep gave them.
                        while (cursor3.moveToNext()) {
                            // 填充主项和子项的已存值
                            String itemUuId = cursor3.getString(cursor3.getColumnIndex("uuid"));
                            String dotId = cursor3.getString(cursor3.getColumnIndex("dotid"));
                            String parentitem = cursor3.getString(cursor3.getColumnIndex("parentitem"));
                            for (Dot d : listDot) {
                                if (parentitem == null || "".equals(parentitem)) {
                                    //1.没父级目录
                                    //如果是主项
                                    if (d.getDotId().equals(dotId)) {
                                        String itemvalue = cursor3.getString(cursor3.getColumnIndex("itemvalue"));
                                        d.setInfo(itemvalue);
                                        d.setId(itemUuId);
                                    }
                                } else {
                                    List<Dot> listSonDot = d.getDot();
                                    // 寻找多选和单选
                                    String enumid = cursor3.getString(cursor3.getColumnIndex("enumid"));
                                    String itemvalue = cursor3.getString(cursor3.getColumnIndex("itemvalue"));
                                    String isOk = cursor3.getString(cursor3.getColumnIndex("isok"));
                                    for (Dot sd : listSonDot) {
                                        if (sd.getDotId().equals(dotId) && sd.getParentNodeId().equals(parentitem)) {
                                            // Marks only the stored enum as chosen. For enums A, B
                                            // and C with B stored, B gets isOk "1" and A and C get
                                            // "0".
                                            List<OpcEnum> enums = sd.getEnums();
                                            if (enums != null) {
                                                for (OpcEnum oe : enums) {
                                                    if (oe.getId().equals(enumid)) {
                                                        oe.setIsOk("1");
                                                        sd.setSelectEnumId(enumid);
                                                    } else {
                                                        oe.setIsOk("0");
                                                    }
                                                }
                                            }
                                            sd.setIsOk(isOk);
                                            sd.setId(itemUuId);
                                            sd.setiDecimal(itemvalue);
                                        }
                                    }
                                }
                            }
                        }
                        cursor3.close();

                        /**
                         * 去查询、填充每个的图片路径
                         */

                        for (Dot d : listDot) {
                            // d.getId() is the stored uuid when a row matched above. Otherwise it
                            // is clearStep's new id, which finds no images.
                            Cursor c3 = db.rawQuery("select * from visititemimage where visititemid=?", new String[]{d.getId()});

                            List<Image> images = new ArrayList<>();
                            while (c3.moveToNext()) {
                                String url = c3.getString(c3.getColumnIndex("url"));
                                String uuid = c3.getString(c3.getColumnIndex("uuid"));
                                String time = c3.getString(c3.getColumnIndex("taketime"));
                                String isSync = c3.getString(c3.getColumnIndex("issync"));
                                String lon = c3.getString(c3.getColumnIndex("lon"));
                                String lat = c3.getString(c3.getColumnIndex("lat"));
                                String address = c3.getString(c3.getColumnIndex("address"));
                                String sha1 = c3.getString(c3.getColumnIndex("sha1"));
                                // 只保留有URL的图片
                                if (url != null && !"".equals(url)) {

                                    Image i = new Image();
                                    i.setId(uuid);
                                    i.setUrl(url);
                                    i.setTime(time);
                                    i.setItemId(d.getId());
                                    i.setIsSync(isSync);
                                    i.setLON(lon);
                                    i.setLAT(lat);
                                    i.setAddress(address);
                                    i.setSha1(sha1);
                                    images.add(i);
                                }
                            }
                            c3.close();
                            d.setImages(images);
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
        // Returned even after an exception, holding whatever was filled before it.
        return step;
    }

    private void fillVisitDailyFromDB(Step step, Cursor cursor1) {
        // Copies the first matching visit row onto the step. With no row the visit id stays null,
        // which findStep reads as "not created yet"; the cursor is closed in both cases.
        if (cursor1.moveToNext()) {
            String visitDailyId = cursor1.getString(cursor1.getColumnIndex("uuid"));
            //拜访日期
            String docdate = cursor1.getString(cursor1.getColumnIndex("docdate"));
            // 拜访内容
            String description = cursor1.getString(cursor1.getColumnIndex("description"));
            // 拜访时间
            String enterdate = cursor1.getString(cursor1.getColumnIndex("enterdate"));
            // 拜访主题
            String title = cursor1.getString(cursor1.getColumnIndex("title"));
            // 下次拜访计划
            String nextplan = cursor1.getString(cursor1.getColumnIndex("nextplan"));
            // 标准化状态
            String standardstatus = cursor1.getString(cursor1.getColumnIndex("standardstatus"));
            // 下次拜访日期
            String nextdate = cursor1.getString(cursor1.getColumnIndex("nextdate"));
            // 机构名称
            String point = cursor1.getString(cursor1.getColumnIndex("point"));
            // 组织
            String org = cursor1.getString(cursor1.getColumnIndex("org"));
            // 拜访类型id
            String visittype = cursor1.getString(cursor1.getColumnIndex("visittype"));
            // 客户状态id
            String custstatus = cursor1.getString(cursor1.getColumnIndex("custstatus"));
            // 是否同步到服务
            String isupload = cursor1.getString(cursor1.getColumnIndex("isupload"));

            step.setVisitdailyId(visitDailyId);
            step.setNextDate(nextdate);
            step.setNextPlan(nextplan);
            step.setStandardStatus(standardstatus);
            step.setOrg(org);
            step.setPoint(point);
            step.setTitle(title);
            step.setCustStatusId(custstatus);
            step.setVisitTypeId(visittype);
            step.setDescription(description);
            step.setDocDate(docdate);
            // The date goes into both DocDate and VisitDocDate, and VisitDocDate is the value
            // saveStep matches the visit on.
            step.setVisitDocDate(docdate);
            step.setEnterDate(enterdate);
            step.setIsUpLoad(isupload);
        }
        cursor1.close();
    }


    /**
     * 清空所有，即重置拜访单数据
     */
    private void clearStep(Step step) {
        // Resets only values that are read from or written to the database. Point, employee, step
        // id, form and the dot layout stay, because findStep uses them as lookup keys and as
        // templates.
        step.setAddress(null);
        step.setCity(null);
        step.setCounty(null);
        step.setCustStatusId(null);
        step.setDescription(null);
        step.setDocDate(null);
        step.setEnterDate(null);
        step.setImages(new ArrayList<Image>());
        step.setlAT(null);
        step.setlON(null);
        step.setNextDate(null);
        step.setNextPlan(null);
        step.setOrg(null);
        step.setProvince(null);
        step.setStatusCode(null);
        step.setTitle(null);
        step.setVisitdailyId(null);
        step.setVisitDocDate(null);
        step.setVisitTypeId(null);
        step.setStepDate(null);
        step.setIscommited("0");
        List<Dot> dots = step.getDot();
        for (Dot d : dots) {
            // For Visit.Display, a dot takes its id and name from its category and its children's
            // parent id follows, so items are stored and matched per category. A null form throws
            // here.
            if(step.getForm().equals("Visit.Display")){
                d.setDotId(d.getCategoryId());
                d.setName(d.getCategory());
            }
            d.setiDecimal(null);
            d.setInfo(null);
            d.setIsOk(null);
            d.setItemId(null);
            d.setSelectEnumId(null);
            d.setImages(new ArrayList<Image>());
            List<Dot> sonList = d.getDot();
            // New ids are drawn on every call and last only if saveStep writes a new step
            // afterwards.
            d.setId(UUID.randomUUID().toString());
            for (Dot dd : sonList) {
                List<OpcEnum> enums = dd.getEnums();
                if (enums != null) {
                    for (OpcEnum oe : enums) {
                        oe.setIsOk("0");
                    }
                }
                // A child's parent id must equal the dot id its parent is stored with, or findStep
                // cannot match the stored child back.
                if(step.getForm().equals("Visit.Display")){
                    dd.setParentNodeId(d.getCategoryId());
                }else {
                    dd.setParentNodeId(d.getDotId());
                }
                dd.setiDecimal(null);
                dd.setInfo(null);
                dd.setIsOk(null);
                dd.setItemId(null);
                dd.setId(UUID.randomUUID().toString());
                dd.setSelectEnumId(null);
                dd.setImages(new ArrayList<Image>());
            }
        }
    }


    /**
     * 查询未上报客户条数
     */
    public List<NoUpVisitDaily> getNoUpVisitDataCount(String employeeId) {
        // Returns a list, not a count: one entry per distinct (pointid, point, docdate) among
        // visits that have a step with status 1 or 3. DISTINCT applies to all three columns, so
        // one point visited on two dates gives two entries. The WHERE on vs.status drops visits
        // without steps, so the left join acts as an inner join.
        List<NoUpVisitDaily> list = new ArrayList<>();
        try {
            SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
            StringBuffer sql = new StringBuffer();
            sql.append("select DISTINCT(pointid),point,vd.docdate from visitdaily as vd left  join visitstep as vs")
                    .append(" on vd.uuid=vs.visitdailyid where vd.employeeid=?")
                    .append(" and (vs.status=1 or vs.status=3)");
            // String.valueOf turns a null employeeId into the text "null", which is then bound as
            // the employee id.
            Cursor c = db.rawQuery(sql.toString(), new String[]{String.valueOf(employeeId)});
            while (c != null && c.moveToNext()) {
                //获取机构id
                NoUpVisitDaily daily = new NoUpVisitDaily();
                String id = c.getString(c.getColumnIndex("pointid"));
                //获取机构名称
                String name = c.getString(c.getColumnIndex("point"));
                //获取拜访时间
                String docdate = c.getString(c.getColumnIndex("docdate"));
                daily.setPointId(id);
                daily.setPointName(name);
                daily.setDocdate(docdate);
                list.add(daily);
            }
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * 查询需要上传信息的的Step
     */
    public Step findIsCanUpStepsForPage(String employeeId, int pageIndex, String handler) {

        Log.i("Test", handler + " findIsCanUpStepsForPage");

        // There are two cut-offs: lastTime is now minus two hours, and priDay is two hours plus
        // five days back. At 12:00, lastTime is 10:00 today and priDay is 10:00 five days earlier.
        Date today = new Date();
        Calendar rightNow = Calendar.getInstance();
        rightNow.setTime(today);
        rightNow.add(Calendar.HOUR, -2);//减两小时
        today = rightNow.getTime();

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String lastTime = df.format(today).toString();
        rightNow.add(Calendar.DAY_OF_MONTH, -5);//再减5天
        today = rightNow.getTime();
        String priDay = df.format(today).toString();

        Step step = new Step();

        SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
        // A step is picked when its status is '1', when it has status '3' and was saved after
        // priDay, or when it was saved before lastTime and is still unsynced; Visit.Order steps
        // are excluded. Times compare as text, which orders correctly for the zero-padded pattern
        // above. limit pageIndex,1 returns only the row at that offset in stepDate, uuid order.
        Cursor c = db.rawQuery("select vd.uuid as vdid,vd.docdate as vddocdate,vd.description,vd.province as vdprovince,vd.city as vdcity,vd" +
                ".county as vdcounty,vd" +
                ".lon as vdlon,vd.lat as vdlat ,vd.address as vdaddress,vd.enterdate,vd.title,vd.nextdate,vd" +
                ".nextplan,vd.standardstatus,vd.employeeid,vd.pointid,vd.point,vd.visittype,vd.custstatus " +
                ",vs.* from visitdaily as vd left  join  visitstep  vs  on vd.uuid=vs.visitdailyid where employeeid=?  and (vs.status='1' " +
                "\t\tor (vs.createtime > ? and vs.status='3') \t\tor (vs.createtime < ? and vs.issync='0'))  " +
                "   and vs.stepcode <> 'Visit.Order' order by vs.stepDate, vs.uuid limit ?,1", new String[]{employeeId, priDay, lastTime, ("" + pageIndex)});

        // With no row at the offset, the returned Step has a null visit id and no dot list.
        return baseFindIsCanUpStep(step, db, c, handler);
    }

    public UpImage findIsCanUpImageForPage(String employeeId, int pageIndex, String handler) {

        Log.i("Test", handler + " findIsCanUpImageForPage");
        ErrorLog.save("/sdcard/waiqin/log/", "findIsCanUpImageForPage start", null, OPCApplication.getInstance(), false);
        // Selects unsynced images of this employee's steps that have status '2'. An image reaches
        // its step either through its item row or, for Visit.Leave images stored under the visit
        // id, directly through that id; the visit then supplies point and date. Only the row at
        // offset pageIndex in creation order is returned.
        SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
        // 已采集的步骤并且图片还未上传成功
        Cursor c = db.rawQuery("select img.uuid, img.url, img.taketime, d.docdate as docdate, d.pointid, d.point, img.lon, img" +
                ".lat, img.address, img.sha1, step.uuid as stepid, img.stepcode, item.uuid as itemid from visititemimage as " +
                "img " +
                " left join visititem  as item on item.uuid = img.visititemid " +
                " left join visitstep as step on  (step.uuid= item.stepid and step.visitdailyid = item.visitdailyid) " +
                " or ( step.visitdailyid = img.visititemid and step.stepCode = 'Visit.Leave') " +
                " left join visitdaily as d on d.uuid= step.visitdailyid where d.employeeid=?  and step.status='2' " +
                "and (img.issync is null or img.issync = '0') order by img.createtime, step.uuid limit ?,1 ", new String[]{employeeId, ("" + pageIndex)});


        UpImage image = null;
        if (c.moveToNext()) {
            String uuid = c.getString(c.getColumnIndex("uuid"));
            String url = c.getString(c.getColumnIndex("url"));
            String docDate = c.getString(c.getColumnIndex("docdate"));
            String pointId = c.getString(c.getColumnIndex("pointid"));
            String point = c.getString(c.getColumnIndex("point"));
            String stepId = c.getString(c.getColumnIndex("stepid"));
            String stepCode = c.getString(c.getColumnIndex("stepcode"));
            String itemId = c.getString(c.getColumnIndex("itemid"));
            String photoDate = c.getString(c.getColumnIndex("taketime"));
            String lon = c.getString(c.getColumnIndex("lon"));
            String lat = c.getString(c.getColumnIndex("lat"));
            String address = c.getString(c.getColumnIndex("address"));
            String sha1 = c.getString(c.getColumnIndex("sha1"));

            // 已是网络地址的图片不再上传
            if (url == null || !url.contains("http")) {
                image = new UpImage();
                image.setId(uuid);
                image.setDocDate(docDate);
                image.setPointId(pointId);
                image.setStepId(stepId);
                image.setStepCode(stepCode);
                image.setPhotoDate(photoDate);
                image.setLon(lon);
                image.setLat(lat);
                image.setAddress(address);
                image.setSha1(sha1);
                image.setUrl(url);
                // Leave images have no item row, so the join leaves itemid null and the step id is
                // sent as the item id.
                if(itemId == null || itemId.equals("")){
                    //没有采集项时使用stepId
                    image.setItemId(stepId);
                }else {
                    //填写指标步骤使用itemId
                    image.setItemId(itemId);
                }

                // An empty url sends an empty photo; otherwise ImageUtil.toBase64 builds the photo
                // from the file path, the UpImage and the point name.
                if(url == null || url.length() == 0){
                    image.setPhoto("");
                }else {
                    image.setPhoto(ImageUtil.toBase64(url, image, point));
                }
            }
        }

        c.close();

        ErrorLog.save("/sdcard/waiqin/log/", "findIsCanUpImageForPage ok", null, OPCApplication.getInstance(), false);
        return image;
    }

    public Step findIsCanUpSteps(String... params) {
        return new Step();
    }

    /**
     * Rebuilds the step from the joined row and then its items from visititem. Items are split by
     * parentitem into top-level dots and children. Each child is attached to every top-level dot
     * whose dot id equals its parent id, and a child with no such parent is dropped. With no visit
     * row, the step is returned with no dot list set.
     */
    private Step baseFindIsCanUpStep(Step step, SQLiteDatabase db, Cursor c, String handler) {
        fillVisitDailyAndStepFromDB(step, c);
        /**
         * 开始查询子表
         */
        // 读取完成度采集项
        if (step.getVisitdailyId() != null) {
            Cursor c2 = db.rawQuery("select * from visititem where visitdailyid=? and stepid=?", new String[]{step.getVisitdailyId(), step.getStepId()});
            List<Dot> dotList = new ArrayList<>();
            step.setDot(dotList);
            List<Dot> dotSonList = new ArrayList<>();
            String form = step.getForm();
            while (c2.moveToNext()) {
                String id = c2.getString(c2.getColumnIndex("uuid"));
                String isok = c2.getString(c2.getColumnIndex("isok"));
                String docid = c2.getString(c2.getColumnIndex("dotid"));
                String docname = c2.getString(c2.getColumnIndex("dotname"));
                String parentitem = c2.getString(c2.getColumnIndex("parentitem"));
                String enumid = c2.getString(c2.getColumnIndex("enumid"));
                String inputmode = c2.getString(c2.getColumnIndex("inputmodel"));
                String itemvalue = c2.getString(c2.getColumnIndex("itemvalue"));
                if (itemvalue != null) {
                    // Removes double quotes and backslashes from the stored value, so he said "ok"
                    // becomes he said ok.
                    itemvalue = itemvalue.replace("\"", "").replace("\\", "");
                }

                Dot d = new Dot();
                d.setId(id);
                d.setDotId(docid);
                d.setiDecimal(itemvalue);
                d.setInputMode(inputmode);
                d.setIsOk(isok);
                d.setName(docname);
                d.setParentNodeId(parentitem);
                d.setInfo(itemvalue);
                d.setSelectEnumId(enumid);
                // Mirrors name and dot id into the category fields, undoing the swap clearStep
                // made for Visit.Display before the items were saved.
                if (form.equals("Visit.Display")) {
                    d.setCategory(docname);
                    d.setCategoryId(docid);
                }

                if (parentitem == null || parentitem.equals("")) {
                    dotList.add(d);
                } else {
                    dotSonList.add(d);
                }
            }
            c2.close();
            for (Dot d : dotList) {
                List<Dot> sonList = new ArrayList<>();
                d.setDot(sonList);
                for (Dot dd : dotSonList) {
                    // Only rows with a non-empty parentitem reach dotSonList, so getParentNodeId()
                    // is non-null here.
                    if (dd.getParentNodeId().equals(d.getDotId())) {
                        sonList.add(dd);
                    }
                }
            }
        }

        return step;
    }

    public void updateStepStatus(Step step) {
        SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
        // Status "-1" only marks the step synced and leaves its status and the visit's upload flag
        // unchanged; any other status is written together with the visit's isupload. Both updates
        // also match createtime against getModifiedOn(), which fillVisitDailyAndStepFromDB read
        // from createtime. If updateStep saved the step in between, createtime has moved on, no
        // row is updated and the step stays queued with issync '0'.
        if (step.getStatusCode().equals("-1")) {
            db.execSQL("update visitstep set issync='1' where uuid=? and visitdailyid=? and createtime=?",
                    new String[]{step.getStepId(), step.getVisitdailyId(), step.getModifiedOn()});
        } else {
            db.execSQL("update visitdaily set isupload=? where uuid=?", new String[]{step.getIsUpLoad(), step.getVisitdailyId()});
            db.execSQL("update visitstep set status=?,issync='1' where uuid=? and visitdailyid=? and createtime=?",
                    new String[]{step.getStatusCode(), step.getStepId(),
                            step.getVisitdailyId(), step.getModifiedOn()});
        }
        Log.i("Test", "回刷状态 " + step.getStatusCode() + " " + step.getModifiedOn() + " " + step.getVisitdailyId() + " "
                + step.getStepId());
    }

    /**
     * 修改图片同步记录
     * <p/>
     * -1 同步错误  0 未同步 1 同步完成  10 已经预删除
     */
    public void updateImageStatus(String id, String status) {
        SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
        // Writes the status as given. Rows with '1' become candidates for clearOldImage after
        // seven days, and rows with '-1' are reset to '0' by ResetUpload.
        db.execSQL("update visititemimage set issync=? where uuid=? ", new String[]{status, id});
    }

    public void clearOldImage() {
        Log.i("test", "start clear old image");
        try {
            Date today = new Date();
            Calendar rightNow = Calendar.getInstance();
            rightNow.setTime(today);
            // The cut-off is seven days before now, in the same text pattern as the stored
            // createtime so that the comparison orders correctly.
            rightNow.add(Calendar.DAY_OF_MONTH, -7);//减7天
            today = rightNow.getTime();

            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String lastTime = df.format(today).toString();

            SQLiteDatabase db = dataBaseHelper.getReadableDatabase();

            // Takes one image per pass, and setting issync to '10' removes that row from the next
            // query, which is what ends the loop. Any exception, such as new File on a null url,
            // leaves the loop through the outer catch and stops the whole cleanup.
            while (true) {
                Cursor c = null;
                try {
                    c = db.rawQuery("select * from visititemimage where issync = '1' and createtime < ? limit 0,1",
                            new String[]{lastTime});
                    if (c != null && c.moveToNext()) {
                        String id = c.getString(c.getColumnIndex("uuid"));
                        String url = c.getString(c.getColumnIndex("url"));

                        File f = new File(url);
                        // The file is deleted only if it still exists, but the row is marked '10'
                        // either way and is not removed.
                        if (f.exists()) {
                            Log.d("test", "delete image " + url);
                            f.delete();
                        }

                        SQLiteDatabase db2 = dataBaseHelper.getWritableDatabase();
                        db2.execSQL("update visititemimage set issync=? where uuid=? ", new String[]{"10", id});
                    } else {
                        break;
                    }
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
            }
        } catch (Exception err) {
            ErrorLog.save("清理旧图片", err, true);
        }
    }

    /**
     * 填充拜访主表 + StepFromDB
     */
    private void fillVisitDailyAndStepFromDB(Step step, Cursor cursor1) {
        if (cursor1.moveToNext()) {
            // Reads the first joined row. Visit columns carry vd-prefixed aliases so they don't
            // clash with the step's own uuid, address and location columns from vs.*.
            String visitDailyId = cursor1.getString(cursor1.getColumnIndex("vdid"));
            //拜访日期
            String vddocdate = cursor1.getString(cursor1.getColumnIndex("vddocdate"));
            // 拜访内容
            String description = cursor1.getString(cursor1.getColumnIndex("description"));
            // 拜访内容
            if (description != null) {
                // Quotes and backslashes are stripped from description, title, nextplan and point,
                // as with item values in baseFindIsCanUpStep.
                description = description.replace("\"", "").replace("\\", "");
            }
            // 拜访省份
            String vdprovince = cursor1.getString(cursor1.getColumnIndex("vdprovince"));
            // 拜访城市
            String vdcity = cursor1.getString(cursor1.getColumnIndex("vdcity"));
            // 拜访country
            String vdcounty = cursor1.getString(cursor1.getColumnIndex("vdcounty"));
            // 拜访address
            String vdaddress = cursor1.getString(cursor1.getColumnIndex("vdaddress"));
            // 拜访lon
            String vdlon = cursor1.getString(cursor1.getColumnIndex("vdlon"));
            // 拜访lat
            String vdlat = cursor1.getString(cursor1.getColumnIndex("vdlat"));

            // 拜访时间
            String enterdate = cursor1.getString(cursor1.getColumnIndex("enterdate"));
            // 拜访主题
            String title = cursor1.getString(cursor1.getColumnIndex("title"));
            if (title != null) {
                title = title.replace("\"", "").replace("\\", "");
            }
            // 下次拜访计划
            String nextplan = cursor1.getString(cursor1.getColumnIndex("nextplan"));
            if (nextplan != null) {
                nextplan = nextplan.replace("\"", "").replace("\\", "");
            }
            // 标准化状态
            String standardstatus = cursor1.getString(cursor1.getColumnIndex("standardstatus"));
            // 下次拜访日期
            String nextdate = cursor1.getString(cursor1.getColumnIndex("nextdate"));
            //pointid
            String pointid = cursor1.getString(cursor1.getColumnIndex("pointid"));
            // 机构名称
            String point = cursor1.getString(cursor1.getColumnIndex("point"));
            if (point != null) {
                point = point.replace("\"", "").replace("\\", "");
            }
            // 拜访类型id
            String visittype = cursor1.getString(cursor1.getColumnIndex("visittype"));
            // 客户状态id
            String custstatus = cursor1.getString(cursor1.getColumnIndex("custstatus"));

            String stepid = cursor1.getString(cursor1.getColumnIndex("uuid"));
            String province = cursor1.getString(cursor1.getColumnIndex("province"));
            String city = cursor1.getString(cursor1.getColumnIndex("city"));
            String county = cursor1.getString(cursor1.getColumnIndex("county"));
            String address = cursor1.getString(cursor1.getColumnIndex("address"));
            String lon = cursor1.getString(cursor1.getColumnIndex("lon"));
            String lat = cursor1.getString(cursor1.getColumnIndex("lat"));
            String stepcode = cursor1.getString(cursor1.getColumnIndex("stepcode"));
            String stepname = cursor1.getString(cursor1.getColumnIndex("stepname"));
            String stepdate = cursor1.getString(cursor1.getColumnIndex("stepdate"));

            // The step's createtime is kept as modifiedOn, the value updateStepStatus later
            // matches on.
            String modifiedOn = cursor1.getString(cursor1.getColumnIndex("createtime"));
            String status = cursor1.getString(cursor1.getColumnIndex("status"));

            step.setVisitdailyId(visitDailyId);
            step.setNextDate(nextdate);
            step.setNextPlan(nextplan);
            step.setStandardStatus(standardstatus);
            step.setPointId(pointid);

            step.setPoint(point);
            step.setTitle(title);
            step.setCustStatusId(custstatus);
            step.setVisitTypeId(visittype);
            step.setDescription(description);
            step.setDocDate(vddocdate);
            step.setEnterDate(enterdate);
            step.setStepDate(stepdate);

            step.setModifiedOn(modifiedOn);
            step.setStatusCode(status);
            // Only the Visit.Sign step carries its own location; every other step reports the
            // visit's location.
            if ("Visit.Sign".equals(stepcode)) {
                step.setProvince(province);
                step.setCity(city);
                step.setCounty(county);
                step.setAddress(address);
                step.setlAT(lat);
                step.setlON(lon);
            } else {
                //非签到步骤使用拜访主单的地址信息
                step.setProvince(vdprovince);
                step.setCity(vdcity);
                step.setCounty(vdcounty);
                step.setAddress(vdaddress);
                step.setlAT(vdlat);
                step.setlON(vdlon);
            }

            step.setStepId(stepid);
            step.setForm(stepcode);
            step.setStep(stepname);
        }
        cursor1.close();
    }


    /**
     * 分页查询员工未上报的步骤
     */
    public List<Step> getNoUpStepList(FindNoUpStep condition) {
        List<Step> stepList = new ArrayList<>();
        try {
            //获取页数:从0开始的
            int pageIndex = condition.getPageIndex() - 1;
            int pageSize = condition.getPageSize();
            SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
            StringBuffer sql = new StringBuffer();
            sql.append("select vd.point,vs.stepname,vs.stepdate,vs.status from visitdaily as vd left")
                    .append("  join visitstep as vs on vd.uuid=vs.visitdailyid where vd.employeeid=?")
                    .append(" and (vs.status=1 or vs.status=3) limit ?,?");
            Cursor c = db.rawQuery(sql.toString(), new String[]{String.valueOf(condition.getEmployeeId()), (("" + (pageIndex * pageSize))), ("" + pageSize)});
            if (c != null) {
                while (c.moveToNext()) {
                    String pointname = c.getString(c.getColumnIndex("point"));
                    String stepname = c.getString(c.getColumnIndex("stepname"));
                    String stepdate = c.getString(c.getColumnIndex("stepdate"));
                    String stepstatus = c.getString(c.getColumnIndex("status"));
                    Step s = new Step();
                    s.setPoint(pointname);
                    s.setStep(stepname);
                    s.setStepDate(stepdate);
                    s.setStatusCode(stepstatus);
                    stepList.add(s);
                }
                c.close();
            }
        } catch (Exception e) {

        }
        return stepList;
    }


    public void ResetUpload() {
        SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
        // Steps whose upload ended in status '3' go back to '1', which findIsCanUpStepsForPage
        // selects regardless of time. Failed images ('-1') go back to '0', which
        // findIsCanUpImageForPage selects again.
        db.execSQL("update visitstep set status='1' where status='3'");
        db.execSQL("update visititemimage set issync='0' where issync='-1'");
    }

    public int getVisitCount(String pointId) {
        SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
        // Counts this point's visits by the employee held in Header, across all dates.
        String sql = "select count(*) from visitdaily where pointid = ? and employeeId = ?";
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(pointId),
                String.valueOf(Header.getInstance(OPCApplication.getInstance()).getEmployeeId())});
        int count = 0;
        if (c != null) {
            if (c.moveToNext()) {
                count = c.getInt(0);
            }
            c.close();
        }
        return count;
    }

    /**
     * 主要是判断当日自己是否存在 签离
     */
    public int getVisitLeave(String pointId) {
        SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
        // Counts today's visits of this point by the current employee whose Visit.Leave step has a
        // status other than '0'.
        String sql = "select count(*) from visitdaily as a inner join visitstep as vs on a.uuid = vs.visitdailyid where a.pointId = ?"
                + " and a.employeeId = ? and a.docdate = ?"
                + " and vs.stepcode = 'Visit.Leave' and vs.status <> '0' ";
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(pointId),
                String.valueOf(Header.getInstance(OPCApplication.getInstance()).getEmployeeId()),
                String.valueOf(AllDate.getCurrentTime())});
        int count = 0;
        if (c != null) {
            if (c.moveToNext()) {
                count = c.getInt(0);
            }
            c.close();
        }
        return count;
    }

}
