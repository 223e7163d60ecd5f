/*
 * Fetches the device advertising ID on an AsyncTask worker thread and hands it to the player.
 * start() runs the task, and doInBackground returns one of three values: the ID held in the static
 * field, a copy cached in shared preferences under 24 hours ago, or a fresh lookup from secure
 * settings or Google Play services, chosen by manufacturer. onPostExecute passes the result to
 * storeResult, which sets the ID on the player's analytics, marks the player ready and sets up any
 * pending media. cancelFetch does the same player work with a null ID when the task is stopped
 * early.
 */
package app.analytics;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;

import player.media.MediaItem;
import player.core.PlayerBridge;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.IOException;

public final class AdvertisingIdFetcher extends AsyncTask {
    /**
     * Shared by every instance and starts as the empty string, the only value that makes
     * doInBackground do a lookup; a non-empty ID, or the null set by cancelFetch, is returned as
     * it is.
     */
    public static String advertisingId = "";
    public SharedPreferences prefs;
    /**
     * Set only by start(); doInBackground throws if it is false, so calling execute() directly
     * fails.
     */
    public boolean started = false;
    /**
     * storeResult and cancelFetch cast this to PlayerBridge, so the listener must be a
     * PlayerBridge or those calls throw ClassCastException.
     */
    public AdvertisingIdFetcher.FetcherListener listener;

    public static void cancelFetchFor(AdvertisingIdFetcher fetcher, Context ctx) {
        fetcher.cancelFetch(ctx);
    }

    /**
     * AsyncTask does not run onPostExecute for a cancelled task, so this method does the player
     * hand-off itself with a null ID; once the task is FINISHED, storeResult has already run and
     * nothing is done.
     */
    private void cancelFetch(Context context) {
        if (this.getStatus() != Status.FINISHED) {
            this.cancel(true);
            // With the static ID null, later doInBackground calls on any instance return null
            // without a lookup.
            advertisingId = null;
            PlayerBridge player = (PlayerBridge) this.listener;
            player.analytics.advertisingId = null;
            player.ready = true;

            // Media queued while the player was not ready is set up now, and the slot is cleared
            // so it is not set up twice.
            MediaItem item = player.pendingMedia;
            if (item != null) {
                player.setupPlayer(item);
                player.pendingMedia = null;
            }

            this.initPrefs(context);
            // 86400000 ms is 24 hours; with no stored time the default 0 makes the difference
            // exceed it, so the first call writes.
            if (System.currentTimeMillis() - this.prefs.getLong("last_cached_time", 0) > 86400000) {
                SharedPreferences.Editor editor = this.prefs.edit();
                editor.putLong("last_cached_time", System.currentTimeMillis());
                // Putting null removes the advertising_id key, so a later cache read falls back to
                // the empty default and a fresh lookup runs.
                editor.putString("advertising_id", null);
                editor.apply();
            }

        }
    }

    public final void initPrefs(Context context) {
        if (this.prefs == null) {
            this.prefs = context.getSharedPreferences("jw_advertising_id_cache", Context.MODE_PRIVATE);
        }
    }

    public AdvertisingIdFetcher(AdvertisingIdFetcher.FetcherListener listener) {
        this.listener = listener;
    }

    /**
     * Starts the fetch for this context; doInBackground expects a Context array.
     */
    public final void start(Context context) {
        // The flag must be set before execute(), because doInBackground checks it on the worker
        // thread.
        this.started = true;
        this.execute(new Context[]{context});
    }

    public final void storeResult(AdvertisingIdFetcher.FetchResult result) {
        // Runs on the UI thread from onPostExecute; the ID, possibly null, goes both to the static
        // field and to the player's analytics.
        advertisingId = result.id;
        PlayerBridge player = (PlayerBridge) this.listener;
        player.analytics.advertisingId = advertisingId;
        player.ready = true;

        MediaItem item = player.pendingMedia;
        if (item != null) {
            player.setupPlayer(item);
            player.pendingMedia = null;
        }

        Context context = result.context;
        if (this.prefs == null) {
            this.prefs = context.getSharedPreferences("jw_advertising_id_cache", Context.MODE_PRIVATE);
        }

        // The cache is written only if its last write is over 24 hours old; a result arriving 2
        // hours after the previous write leaves the stored ID and time unchanged.
        if (System.currentTimeMillis() - this.prefs.getLong("last_cached_time", 0) > 86400000) {
            SharedPreferences.Editor editor = this.prefs.edit();
            editor.putLong("last_cached_time", System.currentTimeMillis());
            editor.putString("advertising_id", result.id);
            editor.apply();
        }

    }

    /**
     * The array is checked before the started flag, so an execute() with no arguments reports the
     * missing Context first. Every path returns a FetchResult carrying the first Context, so
     * storeResult can open the preferences on the UI thread.
     */
    @Override
    public final Object doInBackground(Object[] params) {
        Context[] contexts = (Context[]) params;
        if (contexts.length <= 0) {
            throw new IllegalArgumentException("You must include a Context object with your execute() request");
        } else if (!started) {
            throw new IllegalStateException("You must start the fetcher by calling start() instead of execute()");
        } else {
            Context context = contexts[0];
            String adId = advertisingId;
            // Only the empty string leads to the cache and platform lookups; a null or non-empty
            // static ID is returned directly.
            if (adId != null && adId.isEmpty()) {
                this.initPrefs(context);
                // A cached ID is used only if it was written under 24 hours ago and is non-empty;
                // otherwise the lookup goes on.
                if (System.currentTimeMillis() - this.prefs.getLong("last_cached_time", 0L) < 86400000L) {
                    adId = this.prefs.getString("advertising_id", "");
                    if (!adId.isEmpty()) {
                        return new AdvertisingIdFetcher.FetchResult(context, adId);
                    }
                }

                if (Build.MANUFACTURER.equals("Amazon")) {
                    ContentResolver contentResolver = context.getContentResolver();

                    boolean isTrackingLimited;
                    try {
                        isTrackingLimited = Settings.Secure.getInt(contentResolver, "limit_ad_tracking") != 0;
                    } catch (Settings.SettingNotFoundException e) {
                        e.printStackTrace();
                        // A missing limit_ad_tracking setting counts as not limited, so the ID is
                        // still read.
                        isTrackingLimited = false;
                    }

                    if (!isTrackingLimited) {
                        adId = Settings.Secure.getString(contentResolver, "advertising_id");
                    } else {
                        adId = null;
                    }
                } else {
                    try {
                        // This call must not run on the main thread, which is why it sits in
                        // doInBackground; any caught failure leaves the ID null instead of failing
                        // the task.
                        AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                        adId = adInfo.getId();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        adId = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                        adId = null;
                    } catch (com.google.android.gms.common.GooglePlayServicesNotAvailableException | com.google.android.gms.common.GooglePlayServicesRepairableException e) {
                        e.printStackTrace();
                        adId = null;
                    }
                }

                if (adId != null) {
                    return new AdvertisingIdFetcher.FetchResult(context, adId);
                } else {
                    return new AdvertisingIdFetcher.FetchResult(context, null);
                }
            } else {
                return new AdvertisingIdFetcher.FetchResult(context, advertisingId);
            }
        }
    }

    @Override
    public final void onPostExecute(Object result) {
        this.storeResult((AdvertisingIdFetcher.FetchResult) result);
    }

    public interface FetcherListener {
    }

    /**
     * Pairs the lookup result with the Context from start() so the UI-thread handler can reach the
     * preferences.
     */
    public final class FetchResult {
        public Context context;
        public String id;

        public FetchResult(Context context, String adId) {
            this.context = context;
            this.id = adId;
        }
    }
}
