package quarolix.entities;

/**
 * A problem reported on a verse; Gson sends it by these field names.
 */
public class Report {
	private int chapter;
	private int verse;
	private String description;
	private String languageCode;

	public Report(int chapter, int verse, String description) {
		this.chapter = chapter;
		this.verse = verse;
		this.description = description;
	}

	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}
}
