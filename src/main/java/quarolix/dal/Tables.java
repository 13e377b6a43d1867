/*
 * Table names used to build SQL; Verses, User and MultiTableContent are the ones DatabaseHelper
 * creates.
 */
package quarolix.dal;

public class Tables {
	public static final String Languages = "Languages";
	public static final String Chapters = "ChapterTranslation";
	public static final String User = "User";
	public static final String Verses = "Verses";
	public static final String MultiTableContent = "MultiTableContent";
	
	public static final String MESSAGES = "Messages";
	public static final String LESSON = "Lesson";
}
