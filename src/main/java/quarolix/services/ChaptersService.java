/*
 * Delivers a language's chapter list through a VolleyResponse callback. Chapters already in
 * ChapterManager are returned at once, on the calling thread. Otherwise the list is fetched from
 * the chapter translation API, parsed with Gson, saved and then returned. Every failure, whether
 * storage, network or parse, is logged with RestLogger and passed to onError. A static table also
 * gives each chapter's verse count.
 */
package quarolix.services;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import quarolix.bal.ChapterManager;
import quarolix.constants.ApiConstants;
import quarolix.entities.Chapter;
import quarolix.local.bal.VolleyResponse;
import quarolix.util.ApiCaller;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves the chapter list from local storage, and fetches and stores it when nothing is stored.
 */
public class ChaptersService {
    /**
     * The verse count of each chapter, chapter 1 first; 6236 in all.
     */
    private static final int[] TOTAL_VERSES = {7, 286, 200, 176, 120, 165, 206, 75, 129, 109, 123, 111, 43, 52, 99,
            128, 111, 110, 98, 135, 112, 78, 118, 64, 77, 227, 93, 88, 69, 60, 34, 30, 73, 54, 45, 83, 182, 88, 75, 85,
            54, 53, 89, 59, 37, 35, 38, 29, 18, 45, 60, 49, 62, 55, 78, 96, 29, 22, 24, 13, 14, 11, 11, 18, 12, 12, 30,
            52, 52, 44, 28, 28, 20, 56, 40, 31, 50, 40, 46, 42, 29, 19, 36, 25, 22, 17, 19, 26, 30, 20, 15, 21, 11, 8,
            8, 19, 5, 8, 8, 11, 11, 8, 3, 9, 5, 4, 7, 3, 6, 3, 5, 4, 5, 6};
    private Gson gson = new Gson();
    private ChapterManager chapterManager = new ChapterManager();

    /**
     * chapterNumber is 1-based: chapter 1 reads TOTAL_VERSES[0] = 7 and chapter 114 reads the last
     * entry, 6. Chapter 0 or anything above 114 throws ArrayIndexOutOfBoundsException.
     */
    public static int getTotalVerses(int chapterNumber) {
        return TOTAL_VERSES[chapterNumber - 1];
    }

    public void getChaptersAsync(String languageCode, VolleyResponse<List<Chapter>> callback) {
        try {
            List<Chapter> chapters = chapterManager.getChapters(languageCode);
            // Only null means nothing is stored for this language. An empty stored list is
            // returned as it is, without a fetch.
            if (chapters != null) {
                callback.onSuccess(chapters);
                return;
            }
            // The language code is put into the ApiConstants.ChapterTranslation format string to
            // build the request URL.
            ApiCaller.callListApiAsync(Request.Method.GET, String.format(ApiConstants.ChapterTranslation, languageCode), response -> {
                try {
                    // The anonymous TypeToken subclass keeps the full generic type, so Gson builds
                    // Chapter objects rather than maps.
                    Type collectionType = new TypeToken<ArrayList<Chapter>>() {
                    }.getType();
                    List<Chapter> fetched = gson.fromJson(response.toString(), collectionType);
                    // The list is saved before onSuccess, so the next call is served from storage.
                    // If saving throws, the fetched list is not delivered and onError gets the
                    // exception instead.
                    chapterManager.saveChapters(fetched, languageCode);
                    callback.onSuccess(fetched);
                } catch (Exception e) {
                    RestLogger.log(e);
                    callback.onError(e);
                }
            }, (error) -> {
                RestLogger.log(error);
                callback.onError(error);
            });
        } catch (Exception e) {
            // This catches exceptions from the storage read and from starting the request.
            RestLogger.log(e);
            callback.onError(e);
        }
    }
}
