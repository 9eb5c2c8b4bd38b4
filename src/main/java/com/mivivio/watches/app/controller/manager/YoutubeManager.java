/*
 * Fetches playlist and playlist-item data from the YouTube Data API through ConnManager and caches
 * it in the shared youtubeLists map, keyed by playlist ID. getInstance returns one lazily created
 * manager, and init must run before either request because both use the connManager it creates.
 * getListData fills or refreshes playlist titles, descriptions and thumbnail URLs.
 * getListVideosData then adds videos to the entry for one playlist, creating that entry if it is
 * absent. Results reach callers through the two abstract callback classes, with null on a non-OK
 * status or a JSON error.
 */
package com.mivivio.watches.app.controller.manager;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.mivivio.watches.R;
import com.mivivio.watches._library.httpConnection.ConnCallback;
import com.mivivio.watches._library.httpConnection.ConnManager;
import com.mivivio.watches.app.controller.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YoutubeManager {

    private final String TAG = YoutubeManager.class.getSimpleName();
    private static YoutubeManager instance;
    private ConnManager connManager;
    /**
     * Both requests share this cache, and YoutubeListsCallback receives it whole. Entries are
     * updated in place, so videos added by getListVideosData survive a later getListData refresh
     * of the same playlist.
     */
    public HashMap<String, YoutubeList> youtubeLists = new HashMap<String, YoutubeList>();

    /**
     * The first call creates the single instance. Later calls return that same object and its
     * cache, and they do not run init again.
     */
    public static YoutubeManager getInstance() {
        if(instance == null) {
            instance = new YoutubeManager();
        }

        return instance;
    }

    /**
     * Must be called before getListData or getListVideosData, because both dereference
     * connManager.
     */
    public void init(Context context){
        connManager = new ConnManager(context);
    }

    //region -------------------- Request

    public void getListData(ArrayList<String> listIDs, final YoutubeListsCallback callback){
        // Joins the IDs with %2C, the URL-encoded comma, into one id parameter: ["a","b","c"]
        // becomes a%2Cb%2Cc, and an empty list leaves id empty.
        final StringBuilder sb = new StringBuilder();
        for(int i=0; i<listIDs.size(); i++){
            sb.append(listIDs.get(i));
            if(i != listIDs.size()-1){
                sb.append("%2C");
            }
        }
        // Builds the playlists request with part=snippet. The base URL and API key are read from
        // the App singleton's string resources on every call.
        final String url = App.getInstance().getString(R.string.server_youtube) + "/playlists?part=snippet&id="+sb+"&key=" + App.getInstance().getString(R.string.google_api_key);
        final HashMap<String, String> params = new HashMap<String, String>();
        connManager.connSingleton.addToRequestQueue(connManager.getRequest(url, null, params, new ConnCallback() {
            @Override
            public void callback(int statusCode, HashMap<String, String> headers, JSONObject json) {
                // Any status other than API_OK skips parsing, reports null and leaves the cache
                // untouched.
                if(statusCode == ConnManager.API_OK){
                    try {
                        // A response without items throws JSONException, which the catch below
                        // turns into a null result.
                        JSONArray listArr = (JSONArray) json.get("items");

                        for(int i=0; i<listArr.length(); i++){
                            JSONObject list = listArr.getJSONObject(i);

                            String id = list.getString("id");
                            JSONObject snippetJson = list.getJSONObject("snippet");

                            // Reuses an existing entry so its videos and drawable thumbnail are
                            // kept. Only the snippet fields are overwritten.
                            YoutubeList dataItem = youtubeLists.get(id);
                            if(dataItem == null){
                                dataItem = new YoutubeList();
                                dataItem.setId(id);
                            }
                            dataItem.setTitle(snippetJson.getString("title"));
                            dataItem.setDescription(snippetJson.getString("description"));
                            // Picks the largest thumbnail offered, preferring maxres, then medium,
                            // then default. If none of those three keys exists, the stored URL is
                            // left unchanged as well.
                            JSONObject thumbnailsJson = snippetJson.optJSONObject("thumbnails");
                            if(thumbnailsJson == null) {
                                // A playlist without thumbnails keeps its previous URL.
                            } else if(thumbnailsJson.has("maxres")) {
                                dataItem.setThumbnailUrl(thumbnailsJson.getJSONObject("maxres").getString("url"));
                            } else if(thumbnailsJson.has("medium")) {
                                dataItem.setThumbnailUrl(thumbnailsJson.getJSONObject("medium").getString("url"));
                            } else if(thumbnailsJson.has("default")) {
                                dataItem.setThumbnailUrl(thumbnailsJson.getJSONObject("default").getString("url"));
                            }

                            // The put is needed for new entries; for a reused entry it rewrites
                            // the same mapping.
                            youtubeLists.put(id, dataItem);
                        }

                        // Passes the whole cache, so the map also holds playlists from earlier
                        // calls that were not part of this request.
                        callback.callback(statusCode, youtubeLists);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Playlists parsed before the failing item stay in the cache even though
                        // the caller receives null.
                        callback.callback(statusCode, null);
                    }
                } else {
                    callback.callback(statusCode, null);
                }
            }
        }));
    }

    /**
     * Requests a single page of at most 50 playlist items (maxResults=50). A listID not yet in
     * youtubeLists from getListData, as after the screen is restored, gets a new entry.
     */
    public void getListVideosData(final String listID, final YoutubeListCallback callback){
        // Requests the playlistItems endpoint for one playlist, with the same base URL and key
        // resources as getListData.
        final String url = App.getInstance().getString(R.string.server_youtube) + "/playlistItems?part=snippet&maxResults=50&playlistId="+listID+"&key=" + App.getInstance().getString(R.string.google_api_key);
        final HashMap<String, String> params = new HashMap<String, String>();
        connManager.connSingleton.addToRequestQueue(connManager.getRequest(url, null, params, new ConnCallback() {
            @Override
            public void callback(int statusCode, HashMap<String, String> headers, JSONObject json) {
                if(statusCode == ConnManager.API_OK){
                    try {
                        // The entry is created and stored before parsing, so it remains in the
                        // cache even if parsing later fails.
                        YoutubeList dataItem = youtubeLists.get(listID);
                        if (dataItem == null) {
                            dataItem = new YoutubeList();
                            dataItem.setId(listID);
                            youtubeLists.put(listID, dataItem);
                        }
                        JSONArray listArr = (JSONArray) json.get("items");

                        for(int i=0; i<listArr.length(); i++){
                            JSONObject list = listArr.getJSONObject(i);

                            JSONObject snippetJson = list.getJSONObject("snippet");

                            // The video ID comes from snippet.resourceId.videoId, not from the
                            // item's own id field.
                            String id = snippetJson.getJSONObject("resourceId").getString("videoId");

                            YoutubeVideo video = new YoutubeVideo();
                            video.setId(id);
                            video.setTitle(snippetJson.getString("title"));
                            video.setDescription(snippetJson.getString("description"));
                            // Only the medium thumbnail is read here. An item without it keeps a
                            // null thumbnail URL.
                            JSONObject thumbnailsJson = snippetJson.optJSONObject("thumbnails");
                            JSONObject mediumJson = thumbnailsJson != null ? thumbnailsJson.optJSONObject("medium") : null;
                            if(mediumJson != null) {
                                video.setThumbnailUrl(mediumJson.optString("url", null));
                            }

                            // The first video stored under an ID is kept, so a repeated ID from
                            // this page or an earlier call is not replaced and its title is not
                            // refreshed. LinkedHashMap keeps the videos in the order they were
                            // first added.
                            if(dataItem.getVideos() == null || !dataItem.getVideos().containsKey(id)){
                                dataItem.addVideo(id, video);
                            }
                        }

                        // Returns this one playlist entry, whose videos have accumulated across
                        // calls.
                        callback.callback(statusCode, dataItem);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.callback(statusCode, null);
                    }
                } else {
                    callback.callback(statusCode, null);
                }
            }
        }));
    }

    //endregion -------------------- Request

    //region -------------------- Class

    public abstract static class YoutubeListsCallback {
        /**
         * The default does nothing, so callers subclass and override it to receive the map, or
         * null on failure.
         */
        public void callback(int statusCode, HashMap<String, YoutubeList> youtubeLists){

        }
    }

    public abstract static class YoutubeListCallback {
        /**
         * Empty by default, so an anonymous subclass overrides only this method; youtubeList is
         * null on any failure.
         */
        public void callback(int statusCode, YoutubeList youtubeList){

        }
    }

    /**
     * This is an inner, non-static class, so instances are created through a YoutubeManager, as
     * the request methods do.
     */
    public class YoutubeList {
        private String id;
        private String title;
        private String description;
        /**
         * No code in YoutubeManager sets this; it is filled only through setThumbnail by callers.
         */
        private Drawable thumbnail;
        private String thumbnailUrl;
        /**
         * Stays null until the first addVideo or setVideos, so getVideos can return null.
         */
        private LinkedHashMap<String, YoutubeVideo> videos;


        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public Drawable getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(Drawable thumbnail) {
            this.thumbnail = thumbnail;
        }

        public String getThumbnailUrl() {
            return thumbnailUrl;
        }

        public void setThumbnailUrl(String thumbnailUrl) {
            this.thumbnailUrl = thumbnailUrl;
        }

        public LinkedHashMap<String, YoutubeVideo> getVideos() {
            return videos;
        }

        public void setVideos(LinkedHashMap<String, YoutubeVideo> videos) {
            this.videos = videos;
        }

        /**
         * Creates the map on first use. Because put replaces any video already stored under id,
         * getListVideosData checks containsKey first.
         */
        public void addVideo(String id, YoutubeVideo video){
            if(this.videos == null){
                this.videos = new LinkedHashMap<String, YoutubeVideo>();
            }

            this.videos.put(id, video);
        }
    }

    /**
     * Holds one playlist item; like YoutubeList, it needs an enclosing YoutubeManager instance.
     */
    public class YoutubeVideo{
        private String id;
        private String title;
        private String description;
        private Drawable thumbnail;
        private String thumbnailUrl;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public Drawable getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(Drawable thumbnail) {
            this.thumbnail = thumbnail;
        }

        public String getThumbnailUrl() {
            return thumbnailUrl;
        }

        public void setThumbnailUrl(String thumbnailUrl) {
            this.thumbnailUrl = thumbnailUrl;
        }
    }

    //endregion -------------------- Class

}
