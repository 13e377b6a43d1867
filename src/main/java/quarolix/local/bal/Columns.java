/*
 * Column-name constants for the local database. ManageMultiTableContent uses TableName,
 * LanguageCode, Content and UpToDate both as insert-parameter keys and as where-clause columns.
 */
package quarolix.local.bal;

public class Columns {
    public static final String Id = "Id";
    public static final String LESSON_JSON = "LessonJson";
    public static final String Reminders = "Reminders";
    public static final String TableName = "TableName";
    public static final String LanguageCode = "LanguageCode";
    public static final String Content = "Content";
    public static final String VerseDate = "VerseDate";
    public static final String Chapter = "Chapter";
    public static final String ChapterNumber = "ChapterNumber";
    public static final String Verses = "Verses";
    public static final String VerseNumber = "VerseNumber";
    public static final String TranslationLanguageCode = "TranslationLanguageCode";

    /**
     * Each value is the column name as stored, so changing a string changes which column a query
     * names.
     */
    public static final String TranslationLanguageWritingDirection = "TranslationLanguageWritingDirection";
    public static final String UpToDate = "UpToDate";
}
