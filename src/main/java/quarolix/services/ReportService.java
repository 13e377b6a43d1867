/*
 * Sends a Report as a POST, after Gson serializes it into a JSONObject. The server's reply is
 * ignored and success calls back with null. Request errors and serialization errors are logged and
 * passed to onError.
 */
package quarolix.services;

import com.android.volley.Request;
import com.google.gson.Gson;

import quarolix.constants.ApiConstants;
import quarolix.entities.Report;
import quarolix.local.bal.VolleyResponse;
import quarolix.util.ApiCaller;

import org.json.JSONObject;

public class ReportService {

    private static Gson gson;

    public ReportService() {
        gson = new Gson();
    }

    public void sendReportAsync(Report report, VolleyResponse<JSONObject> callback) {
        try {
            ApiCaller.callObjectApiAsync(Request.Method.POST, ApiConstants.Report, new JSONObject(gson.toJson(report)), result -> {
                try {
                    callback.onSuccess(null);
                } catch (Exception e) {
                    callback.onError(e);
                }
            }, (error) -> {
                RestLogger.log(error);
                callback.onError(error);
            });
        } catch (Exception e) {
            callback.onError(e);
            RestLogger.log(e);
        }
    }
}
