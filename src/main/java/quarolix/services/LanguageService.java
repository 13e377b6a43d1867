/*
 * Loads the language list from the Languages API once, then serves it from a static list shared by
 * all instances. getLanguages answers from memory when the list holds at least one entry.
 * Otherwise it sends a GET and deserializes the JSON array into Language objects before calling
 * back. Each failure path logs the error and reports it through onError.
 */
package quarolix.services;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import quarolix.constants.ApiConstants;
import quarolix.entities.Language;
import quarolix.local.bal.VolleyResponse;
import quarolix.util.ApiCaller;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class LanguageService {
    private static Gson gson;
    private static List<Language> languages;
    /**
     * Each new instance replaces the static Gson, and the response lambda reads whichever Gson is
     * current when the response arrives.
     */
    public LanguageService() {
        gson = new Gson();
    }

    public void getLanguages(VolleyResponse callback){

            try {

                if(languages!= null && languages.size()>0){
                    callback.onSuccess(languages);
                    return;
                }
                ApiCaller.callListApiAsync(Request.Method.GET, ApiConstants.Languages, response -> {
                    try {
                        Type collectionType = new TypeToken<ArrayList<Language>>() {
                        }.getType();
                        languages = gson.fromJson(response.toString(), collectionType);
                        callback.onSuccess(languages);
                    }catch (Exception e){
                        RestLogger.log(e);
                        callback.onError(e);
                    }
                }, (error) -> {
                    RestLogger.log(error);
                    callback.onError(error);

                });
            }catch (Exception e){
                RestLogger.log(e);
                callback.onError(e);
            }
    }
}
