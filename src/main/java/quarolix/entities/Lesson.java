/*
 * Holds one chapter number, a verse range from verseFrom to verseTo, and the matching Verse
 * objects.
 */
package quarolix.entities;

import java.util.List;

public class Lesson {
	private int chapterNumber;
	private int verseFrom;
	private int verseTo;
	private List<Verse> verses;
	
	public Lesson() {
	}
	
	/**
	 * Stores the caller's list as given; the empty constructor instead leaves the numbers at 0 and
	 * the list null.
	 */
	public Lesson(int chapterNumber, int verseFrom, int verseTo, List<Verse> verses) {
	  this.chapterNumber = chapterNumber;
	  this.verseFrom = verseFrom;
	  this.verseTo = verseTo;
	  this.verses = verses;
	}
	
	public int getChapterNumber() {
		return chapterNumber;
	}
	public void setChapterNumber(int chapterNumber) {
		this.chapterNumber = chapterNumber;
	}
	public List<Verse> getVerses() {
		return verses;
	}
	public void setVerses(List<Verse> verses) {
		this.verses = verses;
	}

	public int getVerseFrom() {
		return verseFrom;
	}

	public void setVerseFrom(int verseFrom) {
		this.verseFrom = verseFrom;
	}

	public int getVerseTo() {
		return verseTo;
	}

	public void setVerseTo(int verseTo) {
		this.verseTo = verseTo;
	}	
}
