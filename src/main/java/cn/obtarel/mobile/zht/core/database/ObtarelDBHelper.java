/*
 * Gives the app one shared SQLite helper for its local database. getInstance creates the helper on
 * the first call and returns that same object afterward. close shuts it and clears the singleton,
 * so the next getInstance builds a fresh helper. onCreate makes both tables the first time the
 * database file is created, and onUpgrade does nothing.
 */
package cn.obtarel.mobile.zht.core.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库：日程表calendarEvents和通讯录缓存表addressBook（由ObtarelDBService读写）。
 */
public class ObtarelDBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "obtarel.db";
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade on an existing database; onCreate
     * runs only when the file is new.
     */
    private static final int DB_VERSION = 1;
    private static ObtarelDBHelper instance = null;

    private ObtarelDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * 单例，使用Application的Context
     *
     * @param context
     * @return
     */
    public static synchronized ObtarelDBHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is kept instead of the caller's, so the static instance
            // never holds on to an Activity.
            instance = new ObtarelDBHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 关闭后释放单例（ObtarelDBService.stop()之后getInstance重新打开）
     */
    @Override
    public synchronized void close() {
        super.close();
        // Cleared after closing so a later getInstance opens a new helper rather than returning
        // the closed one.
        instance = null;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 时间列为INTEGER，按数值比较查询条件中的毫秒数
        db.execSQL("CREATE TABLE calendarEvents (eventId TEXT, title TEXT, address TEXT, startDate INTEGER, "
                + "endDate INTEGER, isAllDay INTEGER, remind INTEGER, content TEXT, type TEXT, tag TEXT)");
        db.execSQL("CREATE TABLE addressBook (employeeId TEXT, name TEXT, job TEXT, phone TEXT, email TEXT, "
                + "tel TEXT, searchWord TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
