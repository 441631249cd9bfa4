/*
 * Stores and reads alarm records in the table that AlarmClockDBHelper creates. save and update
 * turn an AlarmEventBean into ContentValues through setContentValues. save then writes the
 * generated row id back into the bean, and loadAlarmClocks rebuilds one bean per row by column
 * position. Updates and deletes match rows by id, so a bean must come from a save or a load before
 * it can be updated or deleted. Boolean fields are written as booleans and read back as integers
 * compared with 1.
 */
package alradex.clockmaster.alarmclock.smartalarm.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import alradex.clockmaster.alarmclock.smartalarm.bean.AlarmEventBean;

class AlarmClockOperate {

    private final AlarmClockDBHelper alarmClockDBHelper;
    public static final String ALARM_CLOCK = "alarm_clock";

    private static AlarmClockOperate mAlarmClockDBOperate;

    public AlarmClockOperate(Context context){
        // Database file "alarm_clock" at schema version 1; the helper opens or creates it only
        // when a readable or writable database is first requested.
        alarmClockDBHelper = new AlarmClockDBHelper(context, ALARM_CLOCK, null, 1);
    }

    /**
     * save alarm
     */
    public boolean saveAlarmClock(AlarmEventBean bean){

        if(alarmClockDBHelper == null) {
            return false;
        }
        SQLiteDatabase writableDatabase = alarmClockDBHelper.getWritableDatabase();
        ContentValues values = setContentValues(bean);
        long insert = writableDatabase.insert(AlarmClockDBHelper.ALARM_CLOCK_TABLE, null, values);
        // SQLiteDatabase.insert returns -1 on failure, in which case the bean's id is left
        // unchanged.
        if (insert == -1) {
            return false;
        }
        // The returned value is the autoincrement row id, which later updates and deletes use to
        // find this row.
        bean.setId(insert);
        return true;
    }

    /**
     * update alarm
     */
    public void updateAlarmClock(AlarmEventBean bean){

        if(alarmClockDBHelper == null || null == bean){
            return;
        }
        SQLiteDatabase writableDatabase = alarmClockDBHelper.getWritableDatabase();
        ContentValues values = setContentValues(bean);
        // The where clause is built from the id; since id is the primary key at most one row
        // changes, and an unknown id changes nothing without any error.
        writableDatabase.update(AlarmClockDBHelper.ALARM_CLOCK_TABLE, values, "id = " + bean.getId(), null);
    }

    /**
     * update alarm on/off state
     */
    public void updateAlarmClock(boolean isOn ,long id){

        if(alarmClockDBHelper != null) {
            SQLiteDatabase writableDatabase = alarmClockDBHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            // Only the onOff column is written; the boolean is stored as 1 or 0, which
            // loadAlarmClocks turns back into true only for 1.
            values.put("onOff", isOn);
            writableDatabase.update(AlarmClockDBHelper.ALARM_CLOCK_TABLE, values, "id = " + id, null);
        }
    }

    /**
     * load alarm
     */
    public List<AlarmEventBean> loadAlarmClocks(){

        // Callers always get a list, empty when nothing can be read, and holding the rows read so
        // far if an exception stops the loop.
        List<AlarmEventBean> beans = new ArrayList<>();
        if(alarmClockDBHelper == null) {
            return beans;
        }
        Cursor cursor = null;
        try {
            SQLiteDatabase db = alarmClockDBHelper.getReadableDatabase();
            // The cursor indexes 0 to 22 used below follow this array's order, so adding or moving
            // a column here means updating every getter index; no selection or ordering is given,
            // so all rows come back in the table's default order.
            cursor = db.query(AlarmClockDBHelper.ALARM_CLOCK_TABLE, new String[]{
                    "id",
                    "start_date",
                    "end_date",
                    "start_hour",
                    "start_minute",
                    "end_hour",
                    "end_minute",
                    "repeat",
                    "weeks",
                    "tag",
                    "title",
                    "ringName",
                    "ringUrl",
                    "ringPager",
                    "volume",
                    "vibrate",
                    "nap",
                    "napInterval",
                    "napTimes",
                    "weaPrompt",
                    "remindMode",
                    "onOff",
                    "type"
            }, null, null, null, null, null);
            if(cursor == null){
                return beans;
            }
            // The cursor starts before the first row, so moveToNext both advances and ends the
            // loop after the last row.
            while (cursor.moveToNext()){
                AlarmEventBean bean = new AlarmEventBean();
                bean.setId(cursor.getLong(0));
                bean.setStart_date(cursor.getLong(1));
                bean.setEnd_date(cursor.getLong(2));
                bean.setStart_hour(cursor.getInt(3));
                bean.setStart_minute(cursor.getInt(4));
                bean.setEnd_hour(cursor.getInt(5));
                bean.setEnd_minute(cursor.getInt(6));
                bean.setRepeat(cursor.getString(7));
                bean.setWeeks(cursor.getString(8));
                bean.setTag(cursor.getString(9));
                bean.setTitle(cursor.getString(10));
                bean.setRingName(cursor.getString(11));
                bean.setRingUrl(cursor.getString(12));
                bean.setRingPager(cursor.getInt(13));
                bean.setVolume(cursor.getInt(14));
                // Any stored value other than 1, including 0 or null, reads as false.
                bean.setVibrate(cursor.getInt(15) == 1);
                bean.setNap(cursor.getInt(16) == 1);
                bean.setNapInterval(cursor.getInt(17));
                bean.setNapTimes(cursor.getInt(18));
                bean.setWeaPrompt(cursor.getInt(19) == 1);
                bean.setRemindMode(cursor.getInt(20));
                bean.setOnOff(cursor.getInt(21) == 1);
                bean.setType(cursor.getInt(22));
                beans.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Runs on every path, including the early return when the query gives no cursor,
                // so the cursor is closed whether reading finished or threw.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return beans;
    }

    /**
     * delete alarm
     */
    public void deleteAlarmClock(AlarmEventBean bean){

        if(alarmClockDBHelper != null) {
            SQLiteDatabase db = alarmClockDBHelper.getWritableDatabase();
            // The bean must not be null, since its id is read with no check; an id with no
            // matching row deletes nothing.
            db.delete(AlarmClockDBHelper.ALARM_CLOCK_TABLE, "id = " + bean.getId(), new String[]{});
        }
    }

    /**
     * set data
     */
    private ContentValues setContentValues(AlarmEventBean bean) {
        // The id is left out, so insert lets SQLite assign it and update never changes a row's id.
        ContentValues values = new ContentValues();
        values.put("start_date",    bean.getStart_date());
        values.put("end_date",      bean.getEnd_date());
        values.put("start_hour",      bean.getStart_hour());
        values.put("start_minute",    bean.getStart_minute());
        values.put("end_hour",      bean.getEnd_hour());
        values.put("end_minute",    bean.getEnd_minute());
        values.put("repeat",        bean.getRepeat());
        values.put("weeks",         bean.getWeeks());
        values.put("tag",           bean.getTag());
        values.put("title",         bean.getTitle());
        values.put("ringName",      bean.getRingName());
        values.put("ringUrl",        bean.getRingUrl());
        values.put("ringPager",           bean.getRingPager());
        values.put("volume",        bean.getVolume());
        // Booleans are put as Boolean values, which SQLite stores as 1 or 0 in the int column,
        // matching the equality checks in loadAlarmClocks.
        values.put("vibrate",       bean.isVibrate());
        values.put("nap",           bean.isNap());
        values.put("napInterval",   bean.getNapInterval());
        values.put("napTimes",      bean.getNapTimes());
        values.put("weaPrompt",     bean.isWeaPrompt());
        values.put("remindMode",    bean.getRemindMode());
        values.put("onOff",         bean.isOnOff());
        values.put("type",          bean.getType());
        return values;
    }
}
