package quarolix.entities;

/**
 * One verse with its translation; Gson reads it by these field names.
 */
public class Verse {
	private int chapterNumber;
	private int verseNumber;
	private String verse;
	private String translation;

	public int getChapterNumber() {
		return chapterNumber;
	}

	public void setChapterNumber(int chapterNumber) {
		this.chapterNumber = chapterNumber;
	}

	public int getVerseNumber() {
		return verseNumber;
	}

	public String getVerse() {
		return verse;
	}

	public String getTranslation() {
		return translation;
	}
}
