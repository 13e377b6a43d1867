/*
 * Downloads data for offline use and writes it to local tables. saveAllVersesOffline fetches one
 * flat array holding all verses for a language, clears the Verses table, cuts the array into
 * chapters 1 to 114 by each chapter's verse count, stores each slice through VerseManager and then
 * reports through the callback. saveChaptersOffline fetches the chapter list and hands it to
 * ChapterManager, which keeps it only at exactly 114 entries. Both methods return at once, and
 * their work runs later in ApiCaller's success and error callbacks.
 */
package quarolix.bal;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import quarolix.constants.ApiConstants;
import quarolix.dal.Tables;
import quarolix.entities.Chapter;
import quarolix.local.bal.Crud;
import quarolix.local.bal.VolleyResponse;
import quarolix.services.ChaptersService;
import quarolix.services.RestLogger;
import quarolix.util.ApiCaller;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OfflineManager {
    Gson gson=new Gson();
    VerseManager verseManager=new VerseManager();
    public void saveAllVersesOffline(String langCode, VolleyResponse response){
        try{
            String languageUrl= String.format(ApiConstants.AllVerses,langCode);
            ApiCaller.callListApiAsync(Request.Method.GET,languageUrl,(JSONArray array)->{
                try {
                    // Arrays shorter than 6236 entries end in onError before the table is cleared.
                    // Entries past the last chapter's slice are never read.
                    if(array!=null && array.length()>=6236){
                        Crud.cleanTable(Tables.Verses);
                        // getJSONObject returns the array's own element, so the put below changes
                        // that same object to verseNumber 0, and each later chapter receives that
                        // one shared entry.
                        JSONObject singleVerse=array.getJSONObject(0);
                        int chapterNumber=1;
                        int index=0;
                        // index is not reset between chapters: if getTotalVerses(1) returns 7,
                        // chapter 2 starts reading at array index 7.
                        while(chapterNumber<=114){
                            int chapterVerseCount=ChaptersService.getTotalVerses(chapterNumber);
                            JSONArray verses=new JSONArray();
                            // every chapter after the first starts with the first verse as verse 0
                            if(chapterNumber>1){
                                singleVerse.put("verseNumber",0);
                                verses.put(singleVerse);
                            }
                            for(int i=0;i<chapterVerseCount;i++){
                                verses.put(array.get(index));
                                index++;
                            }

                            // This overload rethrows storage failures, so one failed chapter jumps
                            // to the catch below and onError. Chapters saved before it stay in the
                            // table, because it was already cleared.
                            verseManager.saveVerses(verses,chapterNumber,langCode);
                            chapterNumber++;
                        }//while
                        // Reports the number of chapters stored, not the number of verses.
                        response.onSuccess(114);
                    }//if
                    else{
                        response.onError(new Exception("No records"));
                    }
                }catch (Exception ex){
                    RestLogger.log(ex);
                    response.onError(ex);
                }
            },(VolleyError error)->{
                RestLogger.log(error);
                response.onError(error);
            });
        }catch (Exception ex){
            RestLogger.log(ex);
            response.onError(ex);
        }
    }
    public void saveChaptersOffline(String langCode){
        try {
            String chapterUrl=ApiConstants.Chapters;
            // Only en, ur and hi use the translation endpoint, and always with "en". Every other
            // code loads the plain chapter list.
            if("en".equals(langCode)|| "ur".equals(langCode) || "hi".equals(langCode)){
                chapterUrl= String.format(ApiConstants.ChapterTranslation,"en");
            }
            ApiCaller.callListApiAsync(Request.Method.GET,chapterUrl,(JSONArray array)->{
                try{
                    // Failures here are only logged, so the caller gets no signal about whether
                    // the chapters were saved.
                    if(array!=null && array.length()>=114){
                        Type listType = new ChapterListType().getType();
                        List<Chapter> chapters=gson.fromJson(array.toString(),listType);
                        new ChapterManager().saveChapters(chapters,"");
                    }
                }catch (Exception ex){
                    RestLogger.log(ex);
                }
            },(VolleyError error)->{
                RestLogger.log(error);
            });
        }catch(Exception ex){
            RestLogger.log(ex);
        }
    }
}
