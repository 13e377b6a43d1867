/*
 * Gets a chapter's verses in a given language, preferring VerseManager's local copy and calling
 * the chapter translations API when that copy is null or empty. getAllVerses returns the whole
 * chapter and saves a downloaded chapter locally. The getVerses overloads pick a subset, either by
 * a list of verse numbers or by an inclusive range, and they don't save what they download. Local
 * hits call back at once; network results call back later.
 */
package quarolix.services;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import quarolix.bal.VerseManager;
import quarolix.entities.Verse;
import quarolix.local.bal.VolleyResponse;
import quarolix.util.ApiCaller;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class VerseService {
    /**
     * The static Gson is replaced by every constructor call and shared by all instances.
     */
    private static Gson gson;
    private VerseManager verseManager;

    public VerseService() {
        gson = new Gson();
        verseManager = new VerseManager();
    }

    /**
     * A raw VolleyResponse: on success the data is a List of Verse, from storage or from the API.
     */
    public void getAllVerses(int chapterNumber, String languageCode, VolleyResponse callback) {
        try {
            List<Verse> verses = verseManager.getAllVerses(chapterNumber, languageCode);
            if (verses == null || verses.size() == 0) {
                // All three methods use this path; for example, chapter 2 in "en" requests
                // v1/chapters/2/translations/languages/en.
                ApiCaller.callListApiAsync(Request.Method.GET, String.format("v1/chapters/%d/translations/languages/%s", chapterNumber, languageCode), response -> {
                    try {
                        Type collectionType = new TypeToken<ArrayList<Verse>>() {
                        }.getType();
                        List<Verse> verse = gson.fromJson(response.toString(), collectionType);
                        for (Verse v : verse)
                            v.setChapterNumber(chapterNumber);

                        // The callback runs before the save, so a save failure reaches onError
                        // after onSuccess has already fired.
                        callback.onSuccess(verse);
                        verseManager.saveVerses(verse, chapterNumber, languageCode);
                    } catch (Exception e) {
                        RestLogger.log(e);
                        callback.onError(e);
                    }
                }, (error) -> {
                    RestLogger.log(error);
                    callback.onError(error);
                });
            } else {
                callback.onSuccess(verses);
            }
        } catch (Exception e) {
            RestLogger.log(e);
            callback.onError(e);
        }
    }

    /**
     * Unlike getAllVerses, both overloads pass failures to onError without logging them.
     */
    public void getVerses(int chapterNumber, List<Integer> verseNumbers, String languageCode, VolleyResponse<List<Verse>> callback) {
        try {

            List<Verse> cachedVerses = verseManager.getAllVerses(chapterNumber, languageCode);
            if (cachedVerses == null || cachedVerses.size() == 0) {
                ApiCaller.callListApiAsync(Request.Method.GET, String.format("v1/chapters/%d/translations/languages/%s", chapterNumber, languageCode), response -> {
                    try {
                        Type collectionType = new TypeToken<ArrayList<Verse>>() {
                        }.getType();
                        List<Verse> verses= getFilteredVerses(gson.fromJson(response.toString(), collectionType), verseNumbers);

                        // The chapter number is set only on the verses that pass the filter;
                        // verses taken from the local copy are returned without it being set.
                        for (Verse v : verses)
                            v.setChapterNumber(chapterNumber);

                        callback.onSuccess(verses);
                    } catch (Exception e) {
                        callback.onError(e);
                    }
                }, (error) -> {
                    callback.onError(error);
                });
            } else {
                callback.onSuccess(getFilteredVerses(cachedVerses, verseNumbers));
                return;
            }
        } catch (Exception e) {
            callback.onError(e);
            return;
        }
    }

    /**
     * The range filter sets chapterNumber on every verse it scans, and it keeps verse 0 along with
     * the verses from verseFrom to verseTo inclusive.
     */
    public void getVerses(int chapterNumber, int verseFrom, int verseTo, String language, VolleyResponse<List<Verse>> callback) {
        try {

            List<Verse> cachedVerses = verseManager.getAllVerses(chapterNumber, language);
            if (cachedVerses == null || cachedVerses.size() == 0) {
                ApiCaller.callListApiAsync(Request.Method.GET, String.format("v1/chapters/%d/translations/languages/%s", chapterNumber, language), response -> {
                    try {
                        Type collectionType = new TypeToken<ArrayList<Verse>>() {
                        }.getType();
                        List<Verse> verses = getFilteredVerses(gson.fromJson(response.toString(), collectionType), chapterNumber, verseFrom, verseTo);
                        callback.onSuccess(verses);
                    } catch (Exception e) {
                        callback.onError(e);
                    }
                }, (error) -> {
                    callback.onError(error);
                });
            } else {
                callback.onSuccess(getFilteredVerses(cachedVerses, chapterNumber, verseFrom, verseTo));
                return;
            }

        } catch (Exception e) {
            callback.onError(e);
            return;
        }
    }

    /**
     * Maps each requested number to a list position: index is number plus offset minus one. For
     * example, with a leading verse 0 the offset is 1, so number 3 reads index 3; without it,
     * number 3 reads index 2. Numbers past the end are skipped, and duplicate numbers give
     * duplicate verses.
     */
    private List<Verse> getFilteredVerses(List<Verse> verses, List<Integer> verseNumbers) {
        List<Verse> verseList = new ArrayList<>();
        if (verses != null && verses.size() > 0) {
            // a leading verse numbered 0 shifts the positions of the numbered verses by one
            int offset = 0;
            if (verses.get(0).getVerseNumber() == 0)
                offset = 1;

            for (int i = 0; i < verseNumbers.size(); i++) {
                if (verses.size() >= verseNumbers.get(i) + offset)
                    verseList.add(verses.get(verseNumbers.get(i) + offset - 1));
            }
        }
        return verseList;
    }

    /**
     * Keeps the input order; for example, verses 0 to 7 with range 2 to 4 yield 0, 2, 3, 4. Every
     * Verse passed in gets its chapter number set, whether or not it is kept.
     */
    private List<Verse> getFilteredVerses(List<Verse> verses, int chapterNumber, int verseFrom, int verseTo) {
        List<Verse> verseList = new ArrayList<>();
        for (Verse verse : verses) {
            verse.setChapterNumber(chapterNumber);

            if (verse.getVerseNumber() == 0)
                verseList.add(verse);
            else if ((verse.getVerseNumber() >= verseFrom && verse.getVerseNumber() <= verseTo))
                verseList.add(verse);
        }
        return verseList;
    }
}
