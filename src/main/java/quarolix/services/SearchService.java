/*
 * Searches verse text locally when the requested language is the user's translation language, and
 * through the API otherwise. A remote search POSTs a JSON body carrying searchText to a
 * language-specific URL and deserializes the returned array into Verse objects. Each failure is
 * logged and passed to onError.
 */
package quarolix.services;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import quarolix.bal.OfflineSearchService;
import quarolix.constants.ApiConstants;
import quarolix.entities.Verse;
import quarolix.local.bal.ManageUsers;
import quarolix.local.bal.VolleyResponse;
import quarolix.util.ApiCaller;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchService {
    private Gson gson;

    public SearchService() {
        gson = new Gson();
    }

    public void searchVerses(String searchText, String languageCode,VolleyResponse<List<Verse>> callback){
        try {
            // A stored user is required: with none, getUser returns null, this line throws, and
            // the outer catch reports the error through onError.
            if (languageCode.equals(ManageUsers.getUser().getTranslationLanguageCode())){
                new OfflineSearchService().searchVerses(searchText, languageCode, callback);
                return;
            }

            JSONObject jsonObject = new JSONObject().put("searchText", searchText);
            // SearchVerses is a format string whose placeholder is filled with the language code.
            ApiCaller.makeVolleyListRequest(Request.Method.POST, String.format(ApiConstants.SearchVerses,languageCode) , jsonObject, response -> {
                try {
                    Type collectionType = new TypeToken<ArrayList<Verse>>() {
                    }.getType();
                    callback.onSuccess(gson.fromJson(response.toString(), collectionType));

                } catch (Exception e) {
                    RestLogger.log(e);
                    callback.onError(e);
                }

            }, error -> {
                RestLogger.log(error);
                callback.onError(error);
            });
        } catch (Exception e) {
            RestLogger.log(e);
            callback.onError(e);
        }
    }
}
