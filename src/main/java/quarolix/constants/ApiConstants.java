/*
 * Server base address and relative endpoint paths. Templates are filled with String.format: %s
 * takes a language code and %d takes a number.
 */
package quarolix.constants;

public class ApiConstants {
    /**
     * The system property quarolix.api.baseUrl points the app at another server, such as a local one.
     */
    public static final String BaseUrl=System.getProperty("quarolix.api.baseUrl", "http://www.openislamicframework.com/api/");
    /**
     * The plain chapter list, which OfflineManager uses for languages other than en, ur and hi.
     */
    public static final String Chapters="v1/chapters";
    public static final String ChapterTranslation="v1/chapters/translations/languages/%s";
    public static final String SearchVerses="v1/search/verses/languages/%s";
    public static final String Languages="v1/languages/translations";
    public static final String Report="v1/reports/new";
    public static final String AllVerses="v1/allverses/translations/languages/%s";
    /**
     * Takes the chapter number first, then the verse number.
     */
    public static final String Audio="v1/stream/chapters/%d/verses/%d";
    public static final String Search="v1/search/languages/%s";
}
