/*
 * Stores and reads schedule events and address-book entries in a local SQLite database through one
 * shared instance. getInstance builds that instance once, and every query and write goes through
 * the single SQLiteDatabase handle it opened. The batch inserts run each list inside one
 * transaction and then report the outcome to an IAfterSave callback. The calendar reads map cursor
 * rows onto ScheduleBean by column position. stop() closes the handle and clears the shared
 * instance, so the next getInstance call opens a fresh connection.
 */
package cn.obtarel.mobile.zht.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.obtarel.mobile.zht.bean.AddressBookBean;
import cn.obtarel.mobile.zht.bean.ScheduleBean;
import cn.obtarel.mobile.zht.util.PinyinUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ObtarelDBService {

    private static final String TAG = ObtarelDBService.class.getName();
    private static final Logger log = Logger.getLogger(TAG);
    private DateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private ObtarelDBHelper dbHelp;
    private SQLiteDatabase db = null;
    /**
     * Holds the one shared service; getInstance creates it, and stop() resets it to null so it can
     * be created again.
     */
    private static ObtarelDBService instance = null;

    /**
     * Private, so instances are only made through getInstance, which already holds the class lock;
     * taking the same lock here is re-entrant and does not block.
     */
    private ObtarelDBService(Context context) {
        synchronized (ObtarelDBService.class) {
            if (instance == null) {
                dbHelp = ObtarelDBHelper.getInstance(context);
                try {
                    db = dbHelp.getWritableDatabase();
                } catch (Exception ex) {
                    // If opening for writing throws, the handle falls back to a readable database,
                    // and later inserts, updates and deletes then fail inside their own try
                    // blocks.
                    db = dbHelp.getReadableDatabase();
                }
            }
        }
    }

    /**
     * 单例
     *
     * @param context
     * @return
     */
    public static ObtarelDBService getInstance(Context context) {
        // Fast path: once the instance exists, callers return without taking the class lock.
        if (instance != null) {
            return instance;
        }
        synchronized (ObtarelDBService.class) {
            // Checked again under the lock so that two threads which both saw null above build
            // only one service.
            if (instance == null) {
                instance = new ObtarelDBService(context);
            }
        }
        return instance;
    }

    /**
     * 保存日程列表
     *
     * @param list
     */
    public void saveCalendarEvents(List<ScheduleBean> list) {

        // A null list is ignored; otherwise the result code is discarded, because the callback
        // given below does nothing.
        if (list != null) {

            this.insertCalendarEvents(list, new IAfterSave() {
                @Override
                public void saveResult(int successCnt, Object objRe) {
                }
            });
        }

    }

    /**
     * 保存通讯录列表
     *
     * @param list
     */
    public void saveAddressBook(List<AddressBookBean> list) {

        if (list != null) {
            // Same pattern as saveCalendarEvents: inserts the entries and ignores the reported
            // result.
            this.insertaddressBook(list, new IAfterSave() {
                @Override
                public void saveResult(int successCnt, Object objRe) {
                }
            });
        }

    }

    /**
     * 插入日程记录到数据库
     *
     * @param eventList
     * @param afterSave
     */
    public int insertCalendarEvents(List<ScheduleBean> eventList, IAfterSave afterSave) {
        // 事务失败时为1
        int result = 0;
        // With a null list no transaction is opened, and the callback below still fires with
        // result 0 and a null list.
        if (eventList != null) {
            try {
                db.beginTransaction(); // 开始事务
                for (ScheduleBean event : eventList) {
                    // Values are bound through placeholders in the same order as the ten columns
                    // listed, so adding a column means changing the column list, a "?" and the
                    // array together.
                    db.execSQL("INSERT INTO calendarEvents(" + "eventId," + "title," + "address," + "startDate,"
                            + "endDate," + "isAllDay," + "remind," + "content," + "type," + "tag"
                            + ") VALUES(?,?,?,?,?,?,?,?,?,?)", new Object[]{event.getId(), event.getTitle(),
                            event.getAddress(), event.getStartDate(), event.getEndDate(), event.getIsAllDay(),
                            event.getRemind(), event.getContent(), event.getType(), event.getTag()});
                }
                // Reached only if every row inserted. When endTransaction runs without this mark,
                // SQLite rolls back the whole batch, so one bad row discards all rows of that
                // call.
                db.setTransactionSuccessful(); // 设置事务标志为成功
            } catch (Exception e) {
                String err = e.getMessage();
                Log.e(TAG, err);
                // The failure is logged only by message, and 1 is handed to the callback so it can
                // tell a rolled-back batch from a committed one (0).
                result = 1;
            } finally {
                // 在finally块中来结束事务，

                db.endTransaction();
            }

        }
        // The callback gets the transaction outcome and the same list that was passed in.
        if (afterSave != null) {
            afterSave.saveResult(result, eventList);
        }

        return 1;
    }

    /**
     * 删除事件
     *
     * @param eventID
     * @return
     */
    public int removeCalendarEventByEventID(String eventID) {
        int removeCnt = 0;
        // Null, empty or whitespace-only ids delete nothing and return 0. A non-blank id is
        // matched exactly as given, without trimming.
        if (eventID != null && !"".equals(eventID.trim())) {
            try {
                // Returns the number of rows removed, so 0 means no event had that id.
                removeCnt = db.delete("calendarEvents", "eventID = ?", new String[]{eventID});
            } catch (Exception e) {
                log.log(Level.WARNING, "", e);
            }
        }
        return removeCnt;
    }

    /**
     * 更新日程记录到数据库
     *
     * @param event
     */
    public int updateCalendarEventByEventID(ScheduleBean event) {
        int modfyCnt = 0;
        // A null event updates nothing. A null id makes the trim below throw, which is caught and
        // logged, and the method returns 0.
        if (event != null) {
            try {
                ContentValues data = new ContentValues();
                data.put("title", event.getTitle());
                data.put("address", event.getAddress());
                data.put("startDate", event.getStartDate());
                data.put("endDate", event.getEndDate());
                data.put("isAllDay", event.getIsAllDay());
                data.put("remind", event.getRemind());
                data.put("content", event.getContent());
                data.put("type", event.getType());
                // Every matching row gets all eight fields overwritten; tag and eventId are not
                // part of the update. The id is trimmed first, so " a1 " updates the row stored as
                // "a1".
                modfyCnt = db.update("calendarEvents", data, "eventId = ?", new String[]{event.getId().trim()});
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
        }
        return modfyCnt;
    }

    /**
     * 查询指定日期内的任务记录<br/>
     * 根据任务启动时间
     *
     * @param startTime
     * @param endTime
     * @return
     */
    public List<ScheduleBean> findCalendarEvents(long startTime, long endTime) {
        String startTimeStr = dateFormatter.format(startTime);
        String endTimeStr = dateFormatter.format(endTime);
        List<ScheduleBean> list = new ArrayList<ScheduleBean>();
        Cursor cursor = null;
        try {
            // Both bounds are inclusive and compared against startDate as numbers, so
            // startTime=100, endTime=200 matches events starting at 100 and at 200. There is no
            // catch here, so a query error propagates to the caller after the cursor is closed.
            cursor = db.rawQuery("SELECT " + "title," + "address," + "startDate," + "endDate," + "isAllDay,"
                            + "remind," + "content," + "eventId," + "type " + "FROM calendarEvents "
                            + "where startDate >= ? and startDate <= " + "? ",

                    new String[]{String.valueOf(startTime), String.valueOf(endTime)});
            // moveToFirst is false on an empty result, leaving the list empty. Otherwise the loop
            // runs getCount times, advancing one row per pass.
            if (cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getCount(); i++) {

                    // 保存找到的
                    ScheduleBean even = new ScheduleBean();
                    // Column indexes follow the order of the SELECT list above (title=0 … type=8),
                    // so reordering that list shifts every getter here.
                    even.setTitle(cursor.getString(0));
                    even.setAddress(cursor.getString(1));
                    even.setStartDate(cursor.getLong(2));
                    even.setEndDate(cursor.getLong(3));
                    even.setIsAllDay(cursor.getInt(4));
                    even.setRemind(cursor.getLong(5));
                    even.setContent(cursor.getString(6));
                    even.setId(cursor.getString(7));
                    even.setType(cursor.getString(8));
                    list.add(even);
                    cursor.moveToNext();
                }
            }
        } finally {
            // Closing in finally releases the cursor even when reading a row throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }


    //查询开始时间等于指定时间的所有事项
    public List<ScheduleBean> findCalendarEventsByStartTime(long startTime) {
        String startTimeStr = dateFormatter.format(startTime);
        List<ScheduleBean> list = new ArrayList<ScheduleBean>();
        Cursor cursor = null;
        try {
            // Exact match on startDate only, for example 1000 matches events starting at 1000 but
            // not at 1001.
            cursor = db.rawQuery("SELECT " + "title," + "address," + "startDate," + "endDate," + "isAllDay,"
                            + "remind," + "content," + "eventId," + "type " + "FROM calendarEvents "
                            + "where startDate = ?",

                    new String[]{String.valueOf(startTime)});
            if (cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getCount(); i++) {

                    // 保存找到的
                    ScheduleBean even = new ScheduleBean();
                    even.setTitle(cursor.getString(0));
                    even.setAddress(cursor.getString(1));
                    even.setStartDate(cursor.getLong(2));
                    even.setEndDate(cursor.getLong(3));
                    even.setIsAllDay(cursor.getInt(4));
                    even.setRemind(cursor.getLong(5));
                    even.setContent(cursor.getString(6));
                    even.setId(cursor.getString(7));
                    even.setType(cursor.getString(8));
                    list.add(even);
                    cursor.moveToNext();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 清空日程表
     */
    public void clearCalendarEvents() {
        try {
            // The always-true condition removes every calendar row; errors are logged and
            // swallowed.
            db.delete("calendarEvents", "1=1", new String[]{});
        } catch (Exception e) {
            log.log(Level.WARNING, "", e);
        }
    }

    /**
     * 查询某个时间段内的日程数量
     *
     * @param startTime
     * @param endTime
     * @return
     */
    public int findEventCount(long startTime, long endTime) {
        int count = 0;
        Cursor cursor = null;
        try {
            // The upper bound is exclusive here, unlike findCalendarEvents: with 100 and 200, an
            // event starting at 200 is counted there but not here.
            cursor = db.rawQuery("SELECT " + "COUNT(1) " + "FROM calendarEvents "
                            + "where startDate >= ? and startDate < " + "? ",

                    new String[]{String.valueOf(startTime), String.valueOf(endTime)});
            // COUNT always yields one row; if the query throws, the count stays 0 after logging.
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            log.log(Level.WARNING, "", e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return count;
    }

    /**
     * 关闭数据库并释放单例
     */
    public void stop() {
        // The database handle is closed before the helper, and the helper reference is cleared.
        if (db != null)
            db.close();
        if (dbHelp != null) {
            dbHelp.close();
            dbHelp = null;
        }
        // Clearing the instance makes the next getInstance build a new service that opens its own
        // database handle.
        instance = null;
    }

    /**
     * 查询指定日期内有提醒的日程部分字段
     *
     * @param startTime
     * @param endTime
     * @return
     */
    public List<ScheduleBean> findCalendarEventsByRemind(long startTime, long endTime) {
        String startTimeStr = dateFormatter.format(startTime);
        String endTimeStr = dateFormatter.format(endTime);
        List<ScheduleBean> list = new ArrayList<ScheduleBean>();
        Cursor cursor = null;
        try {
            // Filters on the remind value, with both bounds inclusive. Only seven columns are
            // selected, so the returned beans have no id or type set.
            cursor = db.rawQuery("SELECT " + "title," + "address," + "startDate," + "endDate," + "isAllDay,"
                            + "remind," + "content " + "FROM calendarEvents "
                            + "where remind >= ? and remind <= " + "? ",

                    new String[]{String.valueOf(startTime), String.valueOf(endTime)});
            if (cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getCount(); i++) {

                    // 保存找到的
                    ScheduleBean even = new ScheduleBean();
                    even.setTitle(cursor.getString(0));
                    even.setAddress(cursor.getString(1));
                    even.setStartDate(cursor.getLong(2));
                    even.setEndDate(cursor.getLong(3));
                    even.setIsAllDay(cursor.getInt(4));
                    even.setRemind(cursor.getLong(5));
                    even.setContent(cursor.getString(6));
                    list.add(even);
                    cursor.moveToNext();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 插入通讯录记录到数据库
     *
     * @param employeeList
     * @param afterSave
     */
    public int insertaddressBook(List<AddressBookBean> employeeList, IAfterSave afterSave) {
        // 事务失败时为1
        int result = 0;
        // As with calendar events, a null list skips the database and still calls the callback
        // with result 0.
        if (employeeList != null) {
            try {
                db.beginTransaction(); // 开始事务
                for (AddressBookBean employee : employeeList) {
                    //获取拼音字符串
                    StringBuffer indexSb = new StringBuffer();
                    // Builds the search text from the name: the stringToPinyin result, a comma,
                    // then the getHeadByString result, each array joined with no separator.
                    try {
                        indexSb.append(PinyinUtil.stringArrayToString(PinyinUtil.stringToPinyin(employee.getName()), ""));
                        indexSb.append(",");
                        indexSb.append(PinyinUtil.stringArrayToString(PinyinUtil.getHeadByString(employee.getName(), false), ""));
                    } catch (NullPointerException e) {
                        Log.e(TAG, "", e);
                    }

                    // Seven placeholders are bound in column order, with the derived search text
                    // last.
                    db.execSQL("INSERT INTO addressBook(" + "employeeId," + "name," + "job," + "phone,"
                            + "email," + "tel," + "searchWord" + ") " + "VALUES(?,?,?,?,?,?,?)", new Object[]{
                            employee.getId(),
                            employee.getName(),
                            employee.getJob(),
                            employee.getPhone(),
                            employee.getEmail(),
                            employee.getTel(),
                            indexSb.toString()});
                }
                db.setTransactionSuccessful(); // 设置事务标志为成功
            } catch (Exception e) {
                String err = e.getMessage();
                Log.e(TAG, err);
                // Any other exception aborts the loop, and the whole batch is rolled back when the
                // transaction ends.
                result = 1;
            } finally {
                // 在finally块中来结束事务，

                db.endTransaction();
            }

        }
        if (afterSave != null) {
            afterSave.saveResult(result, employeeList);
        }

        return 1;
    }

    /**
     * 清空通讯录缓存表
     */
    public void clearAddressBook() {
        try {
            // Removes all address-book rows; a failure is only logged.
            db.delete("addressBook", "1=1", new String[]{});
        } catch (Exception e) {
            log.log(Level.WARNING, "", e);
        }
    }

    /**
     * 根据关键字查询
     *
     * @param keyWord
     * @return
     */
    public List<AddressBookBean> findAddressBookEmployeeByKeyWord(String keyWord) {
        // Matches the keyword against either the stored name or the derived searchWord, so a
        // search can hit on either form.
        StringBuffer sqlSB = new StringBuffer();
        sqlSB.append("SELECT ").append("employeeId,name,phone,email,tel ").append("FROM addressBook ")
                .append("WHERE name like ? OR searchWord like ?");

        List<AddressBookBean> list = new ArrayList<AddressBookBean>();
        Cursor cursor = null;
        try {

            // The keyword is wrapped as "%keyword%" for a substring match, for example "li"
            // matches any name or searchWord containing "li".
            cursor = db.rawQuery(sqlSB.toString(), new String[]{"%" + keyWord + "%", "%" + keyWord + "%"});

            // Errors in the query or while reading are logged, and the rows collected so far are
            // returned rather than an exception.
            if (cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    AddressBookBean employee = new AddressBookBean();
                    employee.setId(cursor.getString(0));
                    employee.setName(cursor.getString(1));
                    employee.setPhone(cursor.getString(2));
                    employee.setEmail(cursor.getString(3));
                    employee.setTel(cursor.getString(4));

                    list.add(employee);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            log.log(Level.WARNING, "", e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return list;
    }
}
