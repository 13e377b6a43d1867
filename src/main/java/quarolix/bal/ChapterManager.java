/*
 * Caches the full chapter list as one JSON string in the Chapters table, read and written through
 * ManageMultiTableContent under an empty key. Both directions accept exactly 114 chapters: other
 * lists are not saved on write and come back as null on read.
 */
package quarolix.bal;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import quarolix.dal.Tables;
import quarolix.entities.Chapter;
import quarolix.local.bal.ManageMultiTableContent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ChapterManager {
    /**
     * Static, but every constructor call replaces it, so all instances share the Gson that was
     * created last.
     */
    private static Gson gson=null;
    public ChapterManager(){
        gson=new Gson();
    }
    public List<Chapter> getChapters(String language){
        List<Chapter> translations=null;
        try{
            String content=ManageMultiTableContent.getTableContent(Tables.Chapters,"");

            Type listType = new TypeToken<ArrayList<Chapter>>(){}.getType();
            List<Chapter> list=gson.fromJson(content,listType);

            // Lists of any other size, empty content and parse errors all give null, because the
            // exception is swallowed and translations keeps its initial value.
            if(list!=null && list.size()==114){
                translations=list;
            }
        }catch (Exception ex){

        }
        return translations;
    }
    public void saveChapters(List<Chapter> chapters, String language){
        try{
            if(chapters!=null && chapters.size()==114){
                ManageMultiTableContent.SaveTableContent(Tables.Chapters,"",gson.toJson(chapters));
            }
        }catch (Exception ex){

        }
    }
}
