/*
 * Builds Volley JSON requests against ApiConstants.BaseUrl and hands them to the application's
 * shared request queue. Results go to the caller's success and error listeners. The two public
 * async methods prepend the base URL and then delegate to private builders. The public
 * makeVolleyListRequest overload builds the URL itself, sends a JSON body and expects an array
 * back. Every request returns the same static header map from getHeaders and uses the same retry
 * policy.
 */
package quarolix.util;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;

import quarolix.constants.ApiConstants;
import quarolix.controllers.QuarolixApplication;
import quarolix.requests.ArrayRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiCaller {

    public static final String CLIENT_KEY = "Client-Key";

    private static final String CLIENT_KEY_VALUE = "YOUR_CLIENT_KEY";
    /**
     * Shared by every request built here. getHeaders returns this map itself, so a change to it
     * affects all requests that read their headers afterwards.
     */
    private static HashMap headers = new HashMap<>();
    static {
        // Filled once when the class loads, so the client key header is present before any request
        // can be built.
        headers.put(CLIENT_KEY,CLIENT_KEY_VALUE);
    }

    public static void callListApiAsync(int method, String urlPart, Response.Listener<JSONArray> successCallback, Response.ErrorListener errorCallback){

        try{
            String url = ApiConstants.BaseUrl + urlPart;

            makeVolleyListRequest(method, url, successCallback, errorCallback);
        }
        catch (Exception e){
            // The private builder catches and prints its own exceptions, so only a failure that
            // escapes it reaches errorCallback here, wrapped as a VolleyError carrying the
            // exception's message.
            errorCallback.onErrorResponse(new VolleyError(e.getMessage()));
        }

    }
    public static void callObjectApiAsync(int method, String urlPart, JSONObject jobj, Response.Listener successCallback, Response.ErrorListener errorCallback){

        try{
            String url = ApiConstants.BaseUrl + urlPart;

            makeVolleyObjectRequest(method, url, jobj, successCallback, errorCallback);
        }
        catch (Exception e){
            errorCallback.onErrorResponse(new VolleyError(e.getMessage()));
        }

    }

    private static void makeVolleyObjectRequest(int method, String url, JSONObject jobj, Response.Listener successCallback, Response.ErrorListener errorCallback) {

        try {
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(method, url, jobj, successCallback, errorCallback) {
                @Override
                public Map getHeaders() {
                    return headers;
                }
            };
            // The policy sets a 50000 ms initial timeout, one retry and the default backoff
            // multiplier. With that multiplier of 1, the retry's timeout grows from 50000 to
            // 100000 ms.
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                    1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            QuarolixApplication.getInstance().addToRequestQueue(jsObjRequest);
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    private static void makeVolleyListRequest(int method, String url,
                                              Response.Listener successCallback,
                                              Response.ErrorListener errorCallback) {
        try{
            // A null body makes this a request with no payload, and Volley parses the response as
            // a JSONArray for the listener.
            JsonArrayRequest jsArrayRequest = new JsonArrayRequest(method, url, null, successCallback, errorCallback){
                @Override
                public Map getHeaders() {
                    return headers;
                }
            };

            // Setting default timeout to 50 seconds
            jsArrayRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                    1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            QuarolixApplication.getInstance().addToRequestQueue(jsArrayRequest);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Unlike the private overload, this takes a URL part, prepends BaseUrl itself and sends jobj
     * as a string body. Exceptions, including a null jobj failing at toString, are only printed,
     * and neither callback runs.
     */
    public static void makeVolleyListRequest(int method,String urlPart, JSONObject jobj, Response.Listener successCallback, Response.ErrorListener errorCallback) {
        String url = ApiConstants.BaseUrl + urlPart;

        try {
            ArrayRequest arrayRequest = new ArrayRequest(method, url, jobj.toString(),successCallback, errorCallback){
                @Override
                public Map getHeaders() {
                    return headers;
                }
            };
            arrayRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                    1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            QuarolixApplication.getInstance().addToRequestQueue(arrayRequest);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
