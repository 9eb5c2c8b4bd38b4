/*
 * Fetches AGPS data from a server at a configurable base address and saves the named file into the
 * app's private storage. The shared instance needs init first, because both request methods read
 * the ConnManager and base address it sets. getAGPSAccessToken and getAGPSFileData each queue a
 * POST and pass the reply to the caller's ConnCallback. downloadAGPSFile streams a given URL on an
 * AsyncTask into an "agps" folder and reports progress, success, failure or cancellation to an
 * AppCallback on the main thread.
 */
package com.mivivio.watches.app.controller.manager;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.mivivio.watches.R;
import com.mivivio.watches._library.httpConnection.ConnCallback;
import com.mivivio.watches._library.httpConnection.ConnManager;
import com.mivivio.watches._library.util.FileUtil;
import com.mivivio.watches.app.controller.App;
import com.mivivio.watches.app.controller.AppCallback;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

public class AGPSManager {

    private final String TAG = AGPSManager.class.getSimpleName();

    private static AGPSManager instance;

    /**
     * Created on the first call and reused afterwards, so the state set by init is shared by every
     * caller.
     */
    public static AGPSManager getInstance(){
        if(instance == null)
            instance = new AGPSManager();
        return instance;
    }

    private ConnManager connManager;

    private String ip;

    /**
     * Each call replaces the connection manager and base address, and later requests use the
     * newest values.
     */
    public void init(Context context, String ip){
        connManager = new ConnManager(context);
        this.ip = ip;
    }

    public void getAGPSAccessToken(ConnCallback connCallback){
        String url = ip + "/auth/getAccessToken";
        HashMap<String, String> data = new HashMap<>();
        data.put("username", "YOUR_AGPS_USERNAME");
        data.put("password", "YOUR_AGPS_PASSWORD");
        HashMap<String, String> headers = new HashMap<>();
        // The credentials go as POST form fields with empty headers, and the result arrives only
        // through connCallback.
        connManager.connSingleton.addToRequestQueue(
                connManager.postRequest(
                        url,
                        data,
                        headers,
                        connCallback
                ));
    }

    public void getAGPSFileData(String accessToken, ConnCallback connCallback){
        String url = ip + "/gps/getLatestAgpsInfo";
        HashMap<String, String> data = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        // The token travels in the "token" header while the POST body stays empty.
        headers.put("token", accessToken);
        connManager.connSingleton.addToRequestQueue(
                connManager.postRequest(
                        url,
                        data,
                        headers,
                        connCallback
                ));
    }

    public void downloadAGPSFile(String url, AppCallback appCallback){
        // The anonymous wrapper passes each of the four callbacks unchanged to appCallback.
        new DownloadFile(new AppCallback() {
            @Override
            public void ok() {
                appCallback.ok();
            }

            @Override
            public void connectionError(String error) {
                appCallback.connectionError(error);
            }

            @Override
            public void onProgress(float percentage) {
                appCallback.onProgress(percentage);
            }

            @Override
            public void onCancel() {
                appCallback.onCancel();
            }
        }).execute(url);
    }

    /**
     * Static, so the task holds no reference to the manager; agps keeps the target file so that a
     * failed or cancelled download can be removed.
     */
    private static class DownloadFile extends AsyncTask<String, Float, Boolean> {

        File agps;
        AppCallback appCallback;

        public DownloadFile(AppCallback appCallback){
            this.appCallback = appCallback;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Returns true only when the stream is read to its end without cancellation; any exception
         * is logged and yields false.
         */
        @Override
        protected Boolean doInBackground(String... strings) {
            URLConnection conn = null;
            InputStream is = null;
            OutputStream output = null;
            try {
                String url = strings[0];
                URL u = new URL(url);
                conn = u.openConnection();
                conn.connect();
                // The content length is -1 when the server does not send it, and that turns off
                // progress reporting below.
                int lenghtOffFile = conn.getContentLength();

                is = new BufferedInputStream(u.openStream(), 8192);

                String fileName = url.substring(url.lastIndexOf('/') + 1, url.length());

                File folder = new File(App.getInstance().getApplicationContext().getFilesDir(), "agps");

                // Files already in the folder are deleted first, so only the newest download
                // remains.
                if (!folder.exists())
                    folder.mkdir();
                else
                    for (File file: folder.listFiles())
                        file.delete();

                agps = new File(folder, fileName);

                output = new FileOutputStream(agps);

                byte data[] = new byte[1024];
                long total = 0;
                int count;
                while ((count = is.read(data)) != -1) {
                    // Returning early after a cancel makes AsyncTask call onCancelled instead of
                    // onPostExecute.
                    if(isCancelled()) {
                        output.flush();
                        output.close();
                        is.close();
                        return false;
                    }
                    total += count;
                    // Gives the percentage of bytes read so far, e.g. 512 of 2048 gives 25.0; the
                    // guard skips it when the length is unknown or zero.
                    if (lenghtOffFile > 0)
                        publishProgress(total * 100.0F / lenghtOffFile);

                    output.write(data, 0, count);
                }

                // flush output
                output.flush();

                // close streams
                output.close();
                is.close();
                return true;

            } catch (Exception e) {
                Log.e("Error: ", String.valueOf(e.getMessage()));
                return false;
            } finally {
                // Closing again here covers the exception path, and for HTTP the connection is
                // also released.
                FileUtil.closeQuietly(output);
                FileUtil.closeQuietly(is);
                if (conn instanceof HttpURLConnection)
                    ((HttpURLConnection) conn).disconnect();
            }

        }

        @Override
        protected void onProgressUpdate(Float... values) {
            appCallback.onProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Boolean downloadStatus) {
            // A failed download deletes any partial file and reports a generic unable-to-connect
            // message rather than the exception text.
            if(!downloadStatus) {
                if(agps != null && agps.exists())
                    agps.delete();
                appCallback.connectionError(App.getInstance().getApplicationContext().getString(R.string.TEXT_api_unable_to_connect));
            }else{
                appCallback.ok();
            }
        }

        @Override
        protected void onCancelled(Boolean downloadStatus) {
           if(agps != null && agps.exists())
               agps.delete();
            appCallback.onCancel();
        }
    }
}
