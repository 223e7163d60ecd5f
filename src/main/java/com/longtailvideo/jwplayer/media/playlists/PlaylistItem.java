/*
 * Holds one media entry's fields plus optional captions, ad sources and request headers, and maps
 * them to the web player's JSON keys: url becomes file, mediaId becomes mediaid, feedId becomes
 * feedid, captions become tracks and adSources become adschedule. toJson and parse use the same
 * keys, so an entry survives the round trip except where noted below. The copy constructor, and
 * through it filterAdItems, shares the lists and the map with the source, so editing a copy's
 * caption list also changes the original's.
 */
package com.longtailvideo.jwplayer.media.playlists;

import app.model.JsonSerializable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import player.models.ads.AdSource;
import player.models.captions.SubtitleEntry;

/**
 * One entry of a playlist; url is the media file to play. toJson writes the entry for the web
 * player's setup, and parse reads an entry the web player sends back.
 */
public class PlaylistItem implements JsonSerializable {

    public String title;
    public String description;
    /**
     * Written and read under the JSON key "file"; ActivityUtils.sanitizeUrls trims it in place.
     */
    public String url;
    public String image;
    public String mediaId;
    public String feedId;
    public String recommendations;
    /**
     * There is no setter; callers reach the entries through getCaptions and may change them in
     * place.
     */
    private List<SubtitleEntry> captions;
    public List<AdSource> adSources;
    public Map<String, String> headers;

    public PlaylistItem(String title, String description, String file, String image, String mediaId,
                        String feedId, String recommendations, List<SubtitleEntry> captions,
                        List<AdSource> adSources, Map<String, String> headers) {
        this.title = title;
        this.description = description;
        this.url = file;
        this.image = image;
        this.mediaId = mediaId;
        this.feedId = feedId;
        this.recommendations = recommendations;
        this.captions = captions;
        this.adSources = adSources;
        this.headers = headers;
    }

    /**
     * A shallow copy: captions, adSources and headers are the source's own list and map objects.
     */
    public PlaylistItem(PlaylistItem item) {
        this(item.title, item.description, item.url, item.image, item.mediaId, item.feedId, item.recommendations,
                item.captions, item.adSources, item.headers);
    }

    public List<SubtitleEntry> getCaptions() {
        return captions;
    }

    /** Null for null; otherwise a copy of each item that is not null. */
    public static List<PlaylistItem> filterAdItems(List<PlaylistItem> playlist) {
        // null is returned for null input so the caller can tell no playlist apart from an empty
        // one.
        if (playlist == null) {
            return null;
        }
        List<PlaylistItem> items = new ArrayList<>();
        for (PlaylistItem item : playlist) {
            if (item != null) {
                // Each copy is a new object, but it shares its lists with the item it was copied
                // from; for example, [a, null, b] gives [copy of a, copy of b].
                items.add(new PlaylistItem(item));
            }
        }
        return items;
    }

    /** Reads what toJson writes; an absent mediaid gives "", other absent keys null. */
    public static PlaylistItem parse(JSONObject json) {
        // Stays null when there is no "tracks" key, so toJson again omits the key; elements that
        // are not objects are skipped, so [{...}, "x"] gives one caption.
        List<SubtitleEntry> captions = null;
        JSONArray tracks = json.optJSONArray("tracks");
        if (tracks != null) {
            captions = new ArrayList<>();
            for (int i = 0; i < tracks.length(); i++) {
                JSONObject track = tracks.optJSONObject(i);
                if (track != null) {
                    captions.add(SubtitleEntry.parse(track));
                }
            }
        }
        List<AdSource> adSources = null;
        // Handled like tracks: a missing key leaves adSources null, and non-object elements are
        // dropped.
        JSONArray schedule = json.optJSONArray("adschedule");
        if (schedule != null) {
            adSources = new ArrayList<>();
            for (int i = 0; i < schedule.length(); i++) {
                JSONObject source = schedule.optJSONObject(i);
                if (source != null) {
                    adSources.add(AdSource.parse(source));
                }
            }
        }
        Map<String, String> headers = null;
        JSONObject headerJson = json.optJSONObject("headers");
        if (headerJson != null) {
            headers = new HashMap<>();
            Iterator<String> names = headerJson.keys();
            while (names.hasNext()) {
                String name = names.next();
                // optString turns a non-string value into its text, so a header value of 5 is read
                // as "5".
                headers.put(name, headerJson.optString(name));
            }
        }
        return new PlaylistItem(json.optString("title", null), json.optString("description", null),
                json.optString("file", null), json.optString("image", null), json.optString("mediaid", ""),
                json.optString("feedid", null), json.optString("recommendations", null), captions, adSources, headers);
    }

    /** Parses each object of the array; a null array gives an empty list. */
    public static List<PlaylistItem> parseList(JSONArray array) {
        // Elements that are not JSON objects are skipped; for example, [{...}, 3] gives a list of
        // one.
        List<PlaylistItem> items = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.optJSONObject(i);
                if (json != null) {
                    items.add(parse(json));
                }
            }
        }
        return items;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // org.json's put with a null value removes the key, so null fields are left out;
            // mediaId null therefore comes back from parse as "", not null.
            json.put("title", title);
            json.put("description", description);
            json.put("file", url);
            json.put("image", image);
            json.put("mediaid", mediaId);
            json.put("feedid", feedId);
            json.put("recommendations", recommendations);
            // A null list writes no key, while an empty list writes an empty array; parse gives
            // back null and an empty list respectively.
            if (captions != null) {
                JSONArray tracks = new JSONArray();
                for (SubtitleEntry caption : captions) {
                    tracks.put(caption.toJson());
                }
                json.put("tracks", tracks);
            }
            if (adSources != null) {
                JSONArray schedule = new JSONArray();
                for (AdSource source : adSources) {
                    schedule.put(source.toJson());
                }
                json.put("adschedule", schedule);
            }
            if (headers != null) {
                // JSONObject copies the map's entries into the new object.
                json.put("headers", new JSONObject(headers));
            }
        } catch (JSONException e) {
            // The keys put before the failure stay, and that partial object is returned.
            e.printStackTrace();
        }
        return json;
    }
}
