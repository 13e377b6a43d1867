/*
 * Holds the database file name, two table names matching Tables, and two fixed integer ids.
 */
package quarolix.dal;

public class Constants {
    public static final String DATABASENAME = "Quarolix.db";
    public static final String Languages = "Languages";
    public static final String Chapters = "ChapterTranslation";

    public static final int ROBERTID = 1;
    public static final int HUMANPLAYERID = 2;
}
