/*
 * Creates and hands out the one SQLiteOpenHelper for Quarolix.db at schema version 1. The first
 * getWritableDatabase call on an empty file runs onCreate, which builds the Verses, User and
 * MultiTableContent tables; SQL errors there are logged, not rethrown.
 */
package quarolix.dal;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import quarolix.services.RestLogger;

public class DatabaseHelper extends SQLiteOpenHelper {
	private static DatabaseHelper _instance;
	private static final int DATABASE_VERSION = 1;

	private DatabaseHelper(Context context) {
		super(context, Constants.DATABASENAME, null, DATABASE_VERSION);
	}

	/**
	 * Synchronized so concurrent first calls build only one helper; it keeps the application
	 * context, and later calls ignore their argument.
	 */
	public static synchronized DatabaseHelper getInstance(Context context) {
		if (_instance == null)
			_instance = new DatabaseHelper(context.getApplicationContext());
		return _instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			// Verses and MultiTableContent use two-column primary keys, which is what lets an
			// ignored insert in BaseDAL.InsertOrUpdate fall through to an update.
			db.execSQL("CREATE TABLE " + Tables.Verses + " ("
					+ "LanguageCode Text,"
					+ "ChapterNumber INTEGER,"
					+ "Content Text, "
					+ "PRIMARY KEY ( LanguageCode, ChapterNumber )" + " )");
			
			db.execSQL("CREATE TABLE " + Tables.User + " ("
					+ "Id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "LanguageCode Text,"
					+ "TranslationLanguageCode Text, " 
					+ "TranslationLanguageWritingDirection Text, " 
					+ "ChapterNumber INTEGER,"
					+ "VerseNumber Text,"
					+ "Reminders Text, "
					+ "VerseDate datetime" 
					+ " )");
			
			db.execSQL("CREATE TABLE " + Tables.MultiTableContent + " ("
					+ "LanguageCode Text,"
					+ "TableName Text, "
					+ "Content Text,"
					+ "UpToDate INTEGER DEFAULT  1, "
					+ "PRIMARY KEY ( LanguageCode, TableName )" 
					+ " )");
		} catch (SQLException e) {
			RestLogger.log(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Runs when the stored version is lower than DATABASE_VERSION and drops only the User
		// table.
		db.execSQL("DROP TABLE IF EXISTS User");
	}

}
