/*
 * A Volley POST request that uploads one bitmap as a multipart form and expects a JSON reply. The
 * constructor picks a random boundary once; getBody rebuilds the multipart entity with that
 * boundary on each call, and getBodyContentType and getHeaders name the same boundary, so the
 * parts and the header stay in step. parseNetworkResponse turns the reply into a JSONObject for
 * deliverResponse and the success listener, while parse failures become ParseError for the error
 * listener.
 */
package com.mivivio.watches._library.httpConnection;

import android.graphics.Bitmap;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.json.JSONException;
import org.json.JSONObject;

public class ConnMultiPartRequest extends Request<JSONObject> {

    /** The multipart entity builder. */
    private MultipartEntityBuilder entityBuilder = MultipartEntityBuilder.create();

    /** The listener. */
    private final Response.Listener<JSONObject> mListener;

    /** The Bitmap to send along. */
    private final Bitmap mBitmap;

    /**
     * The 64 characters a boundary is drawn from: letters, digits, '-' and '_'.
     */
    private char[] MULTIPART_CHARS = "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
            .toCharArray();

    /**
     * Set once in the constructor and never regenerated, since the body and the Content-Type
     * header must name the same boundary.
     */
    private String boundary;


    /**
     * Instantiates a new multipart request.
     *
     * @param url the URL of the request
     * @param bitmap the Bitmap to be sent with the request
     * @param mListener the listener for a successful response
     * @param mErrorListener the error listener
     */
    public ConnMultiPartRequest(String url, Bitmap bitmap,
                                Response.Listener<JSONObject> mListener, Response.ErrorListener mErrorListener) {
        // Always a POST; the error listener goes to Volley's Request, which delivers failures to
        // it.
        super(Method.POST, url, mErrorListener);

        this.mListener = mListener;
        this.mBitmap = bitmap;

        // create a boundary string
        entityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        boundary = generateBoundary();
        entityBuilder.setBoundary(boundary);
    }

    @Override
    public byte[] getBody() throws AuthFailureError {

        // start from an empty builder with the same boundary each time the body is requested
        entityBuilder = MultipartEntityBuilder.create();
        // Rebuilding the builder means a repeated call, for example on a retry, does not add a
        // second file part.
        entityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        entityBuilder.setBoundary(boundary);

        // convert Bitmap to ByteArrayBody
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The bitmap is re-encoded as JPEG at quality 85 each time the body is built.
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 85, bos);
            // The form field is named file and carries the file name photo.jpg.
            entityBuilder.addPart("file", new ByteArrayBody(bos.toByteArray(), "photo.jpg"));
            bos.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try {
                entityBuilder.build().writeTo(bos);
            } catch (IOException e) {
                // On failure only a log line is written, and whatever bytes were written so far
                // are returned.
                VolleyLog.e("IOException writing to ByteArrayOutputStream");
            }

            return bos.toByteArray();
    }


    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The text is decoded with the charset named in the reply's headers.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // A reply that is not a JSON object, such as a JSON array or plain text, fails here
            // and becomes a ParseError.
            return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        mListener.onResponse(response);
    }

    @Override
    public String getBodyContentType(){
        return "multipart/form-data; boundary=" + boundary + "; charset=utf-8";
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();
        // Same value as getBodyContentType; ConnManager's anonymous subclass overrides this method
        // with its own header map.
        headers.put("Content-Type", "multipart/form-data; boundary=" + boundary + "; charset=utf-8");
        return headers;
    }

    // Method to generate boundary string
    private String generateBoundary() {
        final StringBuilder buffer = new StringBuilder();
        final Random rand = new Random();
        final int count = rand.nextInt(11) + 30;   // a random size from 30 to 40

        for (int i = 0; i < count; i++) {
            buffer.append(MULTIPART_CHARS[rand.nextInt(MULTIPART_CHARS.length)]);
        }
        return buffer.toString();
    }
}
