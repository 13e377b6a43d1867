/*
 * Wraps the shared SQLite database behind static helpers that each build a BaseDAL, open it, run
 * one query, insert, conditional update or table wipe, and close it in finally. Every instance
 * reads the static _context, which the constructor overwrites, and open gets the single
 * DatabaseHelper from it. Callers set CurrentContext before using the helpers; when it is null,
 * open falls back to MainActivity.mainContext. Exceptions go to RestLogger and are swallowed, so
 * callers get null, 0 or nothing instead.
 */
package quarolix.dal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import quarolix.app.MainActivity;
import quarolix.services.RestLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BaseDAL {
    /**
     * Context passed to every static helper; it may be left null because open supplies a fallback.
     */
    public static Context CurrentContext;
    /**
     * Static, so constructing any BaseDAL replaces the context seen by every other instance.
     */
    private static Context _context;
    private SQLiteDatabase _database;
    private DatabaseHelper _databaseHelper;

    public BaseDAL(Context context) {
        _context = context;
    }

    public BaseDAL open() {
        if (_context == null) _context = MainActivity.mainContext;
        _databaseHelper = DatabaseHelper.getInstance(_context);
        _database = _databaseHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        _databaseHelper.close();
    }

    public static Cursor fetchOne(String table, String[] columns,
                                  String whereCondition, String[] args) {
        Cursor cursor = null;
        BaseDAL myDb = null;
        try {
            myDb = new BaseDAL(CurrentContext);
            myDb.open();
            // No grouping, having or ordering is applied; on an empty result moveToFirst leaves
            // the cursor with no current row.
            cursor = myDb._database.query(table, columns, whereCondition, args, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
            }
        } catch (Exception e) {
            RestLogger.log(e);
        } finally {
            if (myDb != null)
                myDb.close();
        }

        return cursor;
    }

    public static void insert(String table, HashMap<String, Object> parameters) {
        ContentValues args;
        BaseDAL myDb = null;
        try {
            args = getContentValues(parameters);
            myDb = new BaseDAL(CurrentContext);
            myDb.open();
            myDb._database.insert(table, null, args);
            myDb.close();
        } catch (Exception e) {
            RestLogger.log(e);
        } finally {
            if (myDb != null)
                myDb.close();
        }
    }

    /**
     * Returns the number of rows the update changed, or 0 when the insert went through or an
     * exception was logged.
     */
    public static int InsertOrUpdate(String table, HashMap<String, Object> parameters, String whereCondition, String[] args) {
        ContentValues newValues;
        BaseDAL myDb = new BaseDAL(CurrentContext);
        try {
            newValues = getContentValues(parameters);
            myDb.open();
            // With CONFLICT_IGNORE, insertWithOnConflict returns -1 instead of throwing when the
            // row clashes with a key, such as Verses on (LanguageCode, ChapterNumber).
            int value = (int) myDb._database.insertWithOnConflict(table, null, newValues, SQLiteDatabase.CONFLICT_IGNORE);
            // The insert was ignored because the row exists, so update it instead
            if (value == -1) {
                return myDb._database.update(table, newValues, whereCondition, args);
            }
        } catch (Exception e) {
            RestLogger.log(e);
            return 0;
        } finally {
            myDb.close();
        }
        return 0;
    }

    public static void cleanTable(String table) {
        BaseDAL myDb = new BaseDAL(CurrentContext);
        try {
            myDb.open();
            // Removes every row but keeps the table; the table name is concatenated into the SQL
            // as given.
            String query = "DELETE FROM  " + table;
            myDb._database.execSQL(query);
        } catch (Exception e) {
            RestLogger.log(e);
        } finally {
            myDb.close();
        }
    }

    /**
     * Returns null for an empty map; otherwise each value is stored as its string form, so an
     * Integer 5 goes in as "5" and a null value as the text "null".
     */
    private static ContentValues getContentValues(HashMap<String, Object> parameters) {
        ContentValues contentValues = null;
        if (parameters.size() > 0) {
            contentValues = new ContentValues();
            List<String> keys = new ArrayList<String>(parameters.keySet());
            for (int i = 0; i < keys.size(); i++) {
                contentValues.put(keys.get(i), parameters.get(keys.get(i)) + "");

            }
        }
        return contentValues;
    }
}
