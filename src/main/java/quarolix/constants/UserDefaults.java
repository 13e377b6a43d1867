/*
 * Default settings: Arabic language code with English translation, chapter 1 with 7 verses, verse
 * selection "1-2", and a chapter file name.
 */
package quarolix.constants;

public class UserDefaults {
    public static final int Id=1;
    public static final String LanguageCode="ar";
    public static final String TranslationLanguageCode="en";
    public static final int ChapterNumber=1;
    public static final int ChapterVerseCount=7;
    public static final String VerseNumber="1-2";
    public static final String Chapters="ChapterTranslation.dat";
}
