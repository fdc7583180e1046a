/*
 * A Volley POST that uploads files and text fields as one multipart body and delivers the response
 * as a string. The constructor builds the MultipartEntity once from both maps. getBody writes that
 * entity into a byte array, and getBodyContentType reports the entity's content type with its
 * boundary. If building fails, the error is kept and thrown from getBody instead of from the
 * constructor. Responses are decoded with the charset named in their headers and passed to the
 * listener.
 */
package com.zenrelio.dllw.http;

import com.android.internal.http.multipart.FilePart;
import com.android.internal.http.multipart.MultipartEntity;
import com.android.internal.http.multipart.Part;
import com.android.internal.http.multipart.StringPart;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MultipartRequest extends Request<String> {
    private Map<String, File> files;
    private Map<String, String> params;
    private MultipartEntity entity;
    /** Set when the entity cannot be built; getBody throws it so Volley reports it as the error. */
    private RuntimeException buildError;
    private Response.Listener<String> listener;


    /**
     * @param params 请求body相应的字段参数
     * @param files 请求body相应的文件参数
     * @param errorListener
     * @param listener
     */
    public MultipartRequest(final String url, final Response.Listener<String> listener, Response.ErrorListener errorListener,
                            final Map<String, File> files, final Map<String, String> params) {
        super(Method.POST, url, errorListener);
        this.listener = listener;
        this.files = files;
        this.params = params;
        buildEntity();
    }

    private void buildEntity() {
        try {
            int i = 0;
            int len = 0;
            if (files != null) {
                len = files.size();
            }
            if (params != null) {
                len += params.size();
            }
            // Sized as file count plus param count, with a null map counting as 0; example: 2
            // files and 3 params give 5 slots, with files at 0–1 and text parts at 2–4.
            Part[] parts = new Part[len];
            // 设置文件参数
            if (files != null && files.size() > 0) {

                for (String key : files.keySet()) {
                    parts[i] = new FilePart(key, files.get(key));
                    i++;
                }
            }

            // 设置请求参数值
            if (params != null && params.size() > 0) {

                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Each text field becomes a UTF-8 part, in the map's iteration order.
                    parts[i] = new StringPart(entry.getKey(), entry.getValue(), "UTF-8");

                    i++;
                }
            }
            entity = new MultipartEntity(parts);

            // Any exception from making the parts or from this length computation lands in the
            // catch below.
            entity.getContentLength();
        } catch (Exception e) {
            buildError = new IllegalArgumentException("Cannot build multipart entity", e);
        }
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        if (buildError != null) {
            throw buildError;
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        try {
            entity.writeTo(bos);


        } catch (IOException e) {
        }
        return bos.toByteArray();

    }

    @Override
    public String getBodyContentType() {
        // The boundary carried in this value is what lets the server split the body back into its
        // parts.
        return entity.getContentType().getValue();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = super.getHeaders();

        // equals matches any empty map, so an empty or null header map is swapped for a new
        // mutable HashMap.
        if (headers == null
                || headers.equals(Collections.emptyMap())) {
            headers = new HashMap<String, String>();
        }

        return headers;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString =
                    new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));
            return Response.success(jsonString,
                    HttpHeaderParser.parseCacheHeaders(response));
        }
        catch (UnsupportedEncodingException e) {
            // An unsupported charset falls back to the platform default charset, and the result
            // still counts as success.
            return Response.success(new String(response.data),
                    HttpHeaderParser.parseCacheHeaders(response));
        }
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }
}
