/*
 * Creates the SQLite table that stores alarm records. The table is created from both onCreate and
 * onUpgrade through the same null-checked path. Because the statement uses "if not exists", a
 * database that already has the table keeps its existing columns on upgrade. Any SQL error is
 * printed and swallowed, so callers see no failure at this stage.
 */
package alradex.clockmaster.alarmclock.smartalarm.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class AlarmClockDBHelper extends SQLiteOpenHelper {

    /**
     * Table name shared with AlarmClockOperate, which builds all its inserts, updates, queries and
     * deletes against it.
     */
    public final static String ALARM_CLOCK_TABLE = "alarm_clock_table";

    public AlarmClockDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only creates the table if it is missing; an existing table and its rows are left exactly
        // as they were.
        createTable(db);
    }

    private void createTable(SQLiteDatabase db){
        if(db != null){
            createAlarmClockTable(db);
        }
    }

    /**
     * create alarm clock DB table
     */
    private void createAlarmClockTable(SQLiteDatabase db) {
        if(db != null) {
            try {
                // The column order here does not matter to queries, but AlarmClockOperate reads
                // columns by index in its own projection order, and the id column's autoincrement
                // value is what insert returns as the new row id.
                String createTableSql = "create table if not exists " + ALARM_CLOCK_TABLE +
                        "(" +
                        "id INTEGER PRIMARY KEY autoincrement," +
                        "start_date int," +
                        "end_date int," +
                        "start_hour int," +
                        "start_minute int," +
                        "end_hour int," +
                        "end_minute int," +
                        "repeat varchar(30)," +
                        "weeks varchar(30)," +
                        "tag varchar(30)," +
                        "title varchar(100)," +
                        "ringName varchar(30)," +
                        "ringUrl varchar(100)," +
                        "ringPager int," +
                        "volume int," +
                        "vibrate int," +
                        "nap int," +
                        "napInterval int," +
                        "napTimes int," +
                        "weaPrompt int," +
                        "remindMode int," +
                        "onOff int," +
                        "type int" +
                        ")";
                db.execSQL(createTableSql);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
