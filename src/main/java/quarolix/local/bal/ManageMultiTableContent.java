/*
 * Stores and reads text blobs in the MultiTableContent table, each keyed by a logical table name
 * plus a language code. ManageUsers, LessonService and MessageService keep their data here as
 * JSON, one row per key pair.
 */
package quarolix.local.bal;

import android.database.Cursor;

import quarolix.dal.BaseDAL;
import quarolix.dal.Tables;
import quarolix.services.RestLogger;

import java.util.HashMap;

public class ManageMultiTableContent
{
    public static void SaveTableContent(String tableName, String languageCode, String appContent) {
        try{
            HashMap<String, Object> parameters = new HashMap<>();
            parameters.put(Columns.TableName, tableName);
            parameters.put(Columns.LanguageCode, languageCode);
            parameters.put(Columns.Content, appContent);
            parameters.put(Columns.UpToDate, 1);
            // The where clause matches on both key columns, so InsertOrUpdate targets only the row
            // for this exact name and language pair.
            BaseDAL.InsertOrUpdate(Tables.MultiTableContent, parameters, Columns.TableName + "=? and " + Columns.LanguageCode +"=?", new String[]{tableName, languageCode});
        } catch(Exception e){
            RestLogger.log(e);
        }
    }

    /**
     * Reads the Content column of the matching row. It yields "" when no cursor is returned or the
     * lookup throws, and its callers treat "" as nothing stored.
     */
    public static String getTableContent(String tableName, String languageCode) {
        try {
            Cursor cursor = BaseDAL.fetchOne(Tables.MultiTableContent, new String[]{Columns.Content}, Columns.TableName + "=? and " + Columns.LanguageCode +"=?", new String[]{tableName, languageCode});
            if(cursor != null)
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
}
