/*
 * Persists verses per chapter in the Verses table. Each chapter is one row whose Content column
 * holds that chapter's verses as JSON, and rows are selected by chapter number alone. getAllVerses
 * parses a row back into Verse objects with Gson. The List overload of saveVerses serializes with
 * Gson and ignores failures, while the JSONArray overload hands the array object to Crud as it is
 * and rethrows failures.
 */
package quarolix.bal;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import quarolix.dal.Tables;
import quarolix.entities.Verse;
import quarolix.local.bal.Columns;
import quarolix.local.bal.Crud;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class VerseManager {
    /**
     * Static, but every constructor call replaces it, so all instances share the Gson created
     * last.
     */
    private static Gson gson = null;

    public VerseManager() {
        gson = new Gson();
    }

    public List<Verse> getAllVerses(int chapterNumber,String languageCode){
        List<Verse> verses=null;
        try{
            String selection = Columns.ChapterNumber + "=?";
            String[] selectionArgs = {"" + chapterNumber};
            String content=Crud.getTableContent(Tables.Verses,new String[]{Columns.Content},selection,selectionArgs);
            // A missing or empty row, or a parse failure caught below, returns null, and that null
            // makes OfflineSearchService end its whole search.
            if(content!=null && content.length()>0){
                Type listType = new TypeToken<ArrayList<Verse>>(){}.getType();
                verses=gson.fromJson(content,listType);
            }
        }catch (Exception ex){

        }
        return verses;
    }

    public void saveVerses(List<Verse> verses,int chapterNumber, String languageCode){
        try{
            // Null or empty input writes nothing and leaves any existing row for the chapter in
            // place.
            if(verses!=null && verses.size()>0){
                HashMap<String,Object> data=new HashMap<>();
                data.put(Columns.LanguageCode,languageCode);
                data.put(Columns.ChapterNumber,chapterNumber);
                data.put(Columns.Content,gson.toJson(verses));

                String selection = Columns.ChapterNumber + "=?";
                String[] selectionArgs = {"" + chapterNumber};

                Crud.SaveTableContent(Tables.Verses,data,selection,selectionArgs);
            }
        }catch (Exception ex){

        }
    }
    public void saveVerses(JSONArray verses, int chapterNumber, String languageCode){
        try{
            if(verses!=null && verses.length()>0){
                HashMap<String,Object> data=new HashMap<>();
                data.put(Columns.LanguageCode,languageCode);
                data.put(Columns.ChapterNumber,chapterNumber);
                // The JSONArray object is stored in the map without serializing it here; Crud
                // decides how it becomes column content.
                data.put(Columns.Content,verses);

                String selection = Columns.ChapterNumber + "=?";
                String[] selectionArgs = {"" + chapterNumber};

                Crud.SaveTableContent(Tables.Verses,data,selection,selectionArgs);
            }
        }catch (Exception ex){
            // The caller reports the whole download, so a chapter that was not stored fails it.
            throw new RuntimeException(ex);
        }
    }
}
