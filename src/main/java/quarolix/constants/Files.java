/*
 * Names for local storage: a root directory, base names for cached data such as chapters and
 * languages, and a .dat extension.
 */
package quarolix.constants;

public class Files {
    public static final String VerseOfTheDay ="VerseOfTheDay";
    public static final String Languages="Languages";
    public static final String ChaptersFileName="chapters";
    public static final String Chapter="chapter";
    public static final String RootDirectory="Quarolix";
    public static final String FileExtension=".dat";
}
