/*
 * Carries one user's language choices, current chapter, selected verses, reminder list, dates and
 * flags through plain getters and setters. Selected verses exist both as the raw versesJson string
 * and as an int array; the static getVersesArray turns a raw list such as "3,5,9" or a range such
 * as "4-7" into that array form. Both constructors set memorizeSmallChapters to true, but only the
 * no-argument one creates an empty reminder list.
 */
package quarolix.entities;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class User {
	
	private int id;
	private String translationLanguageCode;
	private String nativeLanguage;
	private String languageCode;
	private String translationWritingDirection;
	private String versesJson;
	private String reminderDays;
	private boolean memorizeSmallChapters;
	private int chapterNumber;
	private int chapterVerseCount;
	private int verses[];
	
	private List<Reminder> reminders;
	private Date verseDate;
	
	/**
	 * Starts with an empty reminder list so getReminders returns a list rather than null.
	 */
	public User(){
		this.reminders = new ArrayList<Reminder>();
		memorizeSmallChapters = true;
	}
	
	public String getNativeLanguage() {
		return nativeLanguage;
	}

	public void setNativeLanguage(String nativeLanguage) {
		this.nativeLanguage = nativeLanguage;
	}
		
	/**
	 * Fields it does not take, such as id, languageCode and nativeLanguage, stay 0 or null;
	 * reminders keeps the caller's list object.
	 */
	public User(String translationLanguageCode, int chapterNumber,
			String versesJson, List<Reminder> reminders, Date verseDate) {
		
		this.translationLanguageCode = translationLanguageCode;
		this.chapterNumber = chapterNumber;
		this.versesJson = versesJson;
		this.reminders = reminders;
		this.verseDate = verseDate;
		memorizeSmallChapters = true;
	}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	public String getLanguageCode() {
		return languageCode;
	}

	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}
	
	public String getTranslationLanguageCode() {
		return translationLanguageCode;
	}

	public void setTranslationLanguageCode(String translationLanguageCode) {
		this.translationLanguageCode = translationLanguageCode;
	}

	public int getChapterNumber() {
		return chapterNumber;
	}

	public void setChapterNumber(int chapterNumber) {
		this.chapterNumber = chapterNumber;
	}
	
	public String getVersesJson() {
		return versesJson;
	}

	public void setVersesJson(String versesJson) {
		this.versesJson = versesJson;
	}

	public List<Reminder> getReminders() {
		return reminders;
	}

	public void setReminders(List<Reminder> reminders) {
		this.reminders = reminders;
	}

	public Date getVerseDate() {
		return verseDate;
	}

	public void setVerseDate(Date verseDate) {
		this.verseDate = verseDate;
	}

	public String getTranslationWritingDirection() {
		return translationWritingDirection;
	}

	public void setTranslationWritingDirection(
			String translationWritingDirection) {
		this.translationWritingDirection = translationWritingDirection;
	}

	public int[] getVerses() {
		return verses;
	}

	public void setVerses(int[] verses) {
		this.verses = verses;
	}

	public int getChapterVerseCount() {
		return chapterVerseCount;
	}

	public void setChapterVerseCount(int chapterVerseCount) {
		this.chapterVerseCount = chapterVerseCount;
	}

	public boolean isMemorizeSmallChapters() {
		return memorizeSmallChapters;
	}

	public void setMemorizeSmallChapters(boolean memorizeSmallChapters) {
		this.memorizeSmallChapters = memorizeSmallChapters;
	}

	public String getReminderDays() {
		return reminderDays;
	}

	public void setReminderDays(String reminderDays) {
		this.reminderDays = reminderDays;
	}

	/**
	 * Checks for a comma before a dash, so "1-3,5" takes the comma path and parseInt throws
	 * NumberFormatException on "1-3"; spaces, an empty string or null input also throw.
	 */
	public static int[] getVersesArray(String rawVerses) {
		if (rawVerses.contains(",")) {
			String bits[] = rawVerses.split(",");
			int[] verseArray = new int[bits.length];
			for (int i = 0; i < bits.length; i++)
				verseArray[i] = Integer.parseInt(bits[i]);
			return verseArray;
		}
		// The order of the ends does not matter: "7-4" gives [4, 5, 6, 7].
		if (rawVerses.contains("-")) {
			String bits[] = rawVerses.split("-");
			int x = Integer.parseInt(bits[0]);
			int y = Integer.parseInt(bits[1]);
			int lowerLimit = Math.min(x, y);
			int upperLimit = Math.max(x, y);
			int[] verseArray = new int[upperLimit - lowerLimit + 1];
			for (int i = 0; i < verseArray.length; i++) {
				verseArray[i] = lowerLimit;
				lowerLimit++;
				// Filling stops once the next value would pass 286, leaving the rest of the array
				// at 0: "285-290" yields [285, 286, 0, 0, 0, 0].
				if (lowerLimit > 286)
					break;
			}
			return verseArray;
		}
		// Any other input is read as one number, so "12" gives [12].
		int verses[] = new int[1];
		verses[0] = Integer.parseInt(rawVerses);
		return verses;
	}

}
