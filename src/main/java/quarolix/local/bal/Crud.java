/*
 * Thin wrappers over BaseDAL for any table, with a caller-supplied where clause and filter values.
 * Any Exception is caught and sent to RestLogger, so callers never see a failure.
 */
package quarolix.local.bal;

import android.database.Cursor;

import quarolix.dal.BaseDAL;
import quarolix.services.RestLogger;

import java.util.HashMap;

public class Crud {

    public static void SaveTableContent(String tableName, HashMap<String, Object> parameters, String where, String[] filters) {
        try {
            BaseDAL.InsertOrUpdate(tableName, parameters, where, filters);
        } catch (Exception e) {
            RestLogger.log(e);
        }
    }

    /**
     * Returns the first column of the fetched row, or "" when no cursor comes back or any step
     * throws, so a missing row and an empty value look the same.
     */
    public static String getTableContent(String tableName, String[] columns, String where, String[] filters) {
        try {
            Cursor cursor = BaseDAL.fetchOne(tableName, columns, where, filters);
            if (cursor != null)
                try {
                    return cursor.getString(0);
                } finally {
                    cursor.close();
                }
        } catch (Exception e) {
            RestLogger.log(e);
        }

        return "";
    }

    public static void cleanTable(String tableName) {
        try {
            BaseDAL.cleanTable(tableName);
        } catch (Exception e) {
            RestLogger.log(e);
        }
    }
}
