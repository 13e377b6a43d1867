/*
 * Holds one chapter's counts, title texts and optional verse list, filled from JSON by Gson. Both
 * static factories turn a JSONObject into its string and let Gson match JSON keys to the private
 * field names, so a key must be spelled like the field, for example "chapterNumber", to be read.
 * Unknown keys are skipped and missing ones leave the field at 0 or null.
 */
package quarolix.entities;

import com.google.gson.Gson;

import quarolix.constants.AppConstants;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class Chapter {
	private int chapterNumber;
	private int rukus;
	private int verses;
	private String descendLocation;
	private String title;
	private String translation;
	private String transliteration;

	/**
	 * Package-private; Gson fills it from a JSON array of verse objects when one is present and
	 * leaves it null otherwise.
	 */
	List<Verse> verseList;

	public int getChapterNumber() {
		return chapterNumber;
	}

	public void setChapterNumber(int chapterNumber) {
		this.chapterNumber = chapterNumber;
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTranslation() {
		return translation;
	}

	public void setTranslation(String translation) {
		this.translation = translation;
	}

	public int getRukus() {
		return rukus;
	}

	public void setRukus(int rukus) {
		this.rukus = rukus;
	}

	public int getVerses() {
		return verses;
	}

	public void setVerses(int verses) {
		this.verses = verses;
	}

	public String getDescendLocation() {
		return descendLocation;
	}

	public void setDescendLocation(String descendLocation) {
		this.descendLocation = descendLocation;
	}

	public List<Verse> getVerseList() {
		return verseList;
	}

	public void setVerseList(List<Verse> verseList) {
		this.verseList = verseList;
	}
	
	/**
	 * On any parse failure the exception is logged under AppConstants.LoggerName and null is
	 * returned, so callers must check for null.
	 */
	public static Chapter parse(JSONObject json) {
        Chapter chapter = null;
        try {
            Gson gson = new Gson();
            chapter = gson.fromJson(json.toString(), Chapter.class);
        } catch (Exception ex) {
            Logger.getAnonymousLogger(AppConstants.LoggerName).log(Level.SEVERE, ex.getStackTrace().toString());
        }
        return chapter;
    }
	
	/**
	 * Runs the same Gson conversion as parse, so verseList is still filled whenever the JSON
	 * carries it.
	 */
	public static Chapter WithoutVerses(JSONObject json) {
        Chapter chapter = null;
        try {
            Gson gson = new Gson();
            chapter = gson.fromJson(json.toString(), Chapter.class);
        } catch (Exception ex) {
            Logger.getAnonymousLogger(AppConstants.LoggerName).log(Level.SEVERE, ex.getStackTrace().toString());
        }
        return chapter;
    }

	public String getTransliteration() {
		return transliteration;
	}

	public void setTransliteration(String transliteration) {
		this.transliteration = transliteration;
	}
}
