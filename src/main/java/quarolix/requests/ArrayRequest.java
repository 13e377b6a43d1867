/*
 * A Volley request whose response body is parsed as a JSON array rather than an object. The
 * response bytes are decoded with the charset named in the response headers, falling back to the
 * protocol charset. They are then turned into a JSONArray with cache headers attached. Decoding
 * and JSON errors are logged and returned as a ParseError.
 */
package quarolix.requests;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import quarolix.services.RestLogger;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;

public class ArrayRequest extends JsonRequest<JSONArray> {
    /**
     * Held separately so that getBody can encode it; it stays null when the GET-only constructor
     * is used.
     */
    private String requestBody;
    public ArrayRequest(String url, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, null, listener, errorListener);
    }

    public ArrayRequest(int method, String url, String requestBody, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(method, url, requestBody , listener, errorListener);
        this.requestBody = requestBody;
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(
                    response.data,
                    HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET)
            );
            return Response.success(
                    new JSONArray(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response)
            );
        } catch (UnsupportedEncodingException e) {
            RestLogger.log(e);
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            RestLogger.log(je);
            return Response.error(new ParseError(je));
        }
    }

    /**
     * Sends the string given to the second constructor, encoded in the protocol charset; if the
     * charset is unsupported, the error is logged and no body is sent.
     */
    @Override
    public byte[] getBody() {
        try {
            return requestBody.getBytes(PROTOCOL_CHARSET);
        } catch (UnsupportedEncodingException e) {
            RestLogger.log(e);
            return null;
        }
    }
}
