/*
 * Receives player events as JSON text from a WebView page, turns each one into a typed event or a
 * direct field update, and hands it to the listeners registered for that kind. Each kind has its
 * own ArraySet, filled by the add methods; the on methods parse their payload with org.json and
 * the player model parsers, then walk that set in iteration order. Some kinds call onEvent, while
 * others cast each listener to PlaybackState or AdStateHandler and write fields on it, so
 * listeners of those kinds must be of that type. Exceptions cross to the script side as integer
 * ids: reportFailure stores them and onError takes them back out. The viewable field, set by
 * onFullscreenChanged, decides whether onViewable dispatches at all.
 */
package player.bridge;

import android.webkit.JavascriptInterface;

import androidx.collection.ArraySet;

import app.analytics.PlayerEventListener;
import player.bridge2.FullscreenStateBridge;
import player.bridge2.TrackSelectionNotifier;
import player.core.PlayerBridge;
import player.core.DisplayClickHandler;
import player.core.PlaybackState;
import player.core.PlayerEvents;
import player.core.PlayerEventHandler;
import player.core.PlayerState;
import player.core.SafeRegionTarget;
import player.playback.BasePlayer;
import player.playback.ProviderRegistry;
import player.playback.ProviderType;
import player.events.AdBreakEndEvent;
import player.events.AdBreakStartEvent;
import player.events.AdClickEvent;
import player.events.AdCompanionsEvent;
import player.events.AdCompleteEvent;
import player.events.AdErrorEvent;
import player.events.AdImpressionEvent;
import player.events.AdMetaEvent;
import player.events.AdPlayEvent;
import player.events.AdRequestEvent;
import player.events.AdSchedule;
import player.events.AdScheduleEvent;
import player.events.AdSkippedEvent;
import player.events.AdStartedEvent;
import player.events.AdTimeEvent;
import player.events.AdViewableImpressionEvent;
import player.events.AudioTracksEvent;
import player.events.BeforeCompleteEvent;
import player.events.BeforePlayEvent;
import player.events.CompleteEvent;
import player.events.ControlBarVisibilityEvent;
import player.events.ControlsEvent;
import player.events.ErrorEvent;
import player.events.FirstFrameEvent;
import player.events.LevelsEvent;
import player.events.MetaEvent;
import player.events.PauseEvent;
import player.events.PlayEvent;
import player.events.PlaylistCompleteEvent;
import player.events.PlaylistItemEvent;
import player.events.ReadyEvent;
import player.events.RelatedCloseEvent;
import player.events.RelatedOpenEvent;
import player.events.RelatedPlayEvent;
import player.events.SeekEvent;
import player.events.SeekedEvent;
import player.events.SharingClickEvent;
import player.events.SharingCloseEvent;
import player.events.SharingOpenEvent;
import player.events.ViewableEvent;
import player.events.VisualQualityEvent;
import player.events.WarningEvent;
import player.events.listeners.AdBreakEndListener;
import player.events.listeners.AdBreakStartListener;
import player.events.listeners.AdClickListener;
import player.events.listeners.AdCompanionsListener;
import player.events.listeners.AdCompleteListener;
import player.events.listeners.AdErrorListener;
import player.events.listeners.AdImpressionListener;
import player.events.listeners.AdMetaListener;
import player.events.listeners.AdPauseListener;
import player.events.listeners.AdPlayListener;
import player.events.listeners.AdRequestListener;
import player.events.listeners.AdScheduleListener;
import player.events.listeners.AdSkippedListener;
import player.events.listeners.AdStartedListener;
import player.events.listeners.AdTimeListener;
import player.events.listeners.AdViewableImpressionListener;
import player.events.listeners.AudioTrackChangedListener;
import player.events.listeners.AudioTracksListener;
import player.events.listeners.BeforeCompleteListener;
import player.events.listeners.BeforePlayListener;
import player.events.listeners.BufferChangeListener;
import player.events.listeners.BufferListener;
import player.events.listeners.CaptionsChangedListener;
import player.events.listeners.CaptionsListListener;
import player.events.listeners.CompleteListener;
import player.events.listeners.ControlBarVisibilityListener;
import player.events.listeners.ControlsListener;
import player.events.listeners.DisplayClickListener;
import player.events.listeners.ErrorListener;
import player.events.listeners.FirstFrameListener;
import player.events.listeners.FullscreenChangeListener;
import player.events.listeners.IdleListener;
import player.events.listeners.LevelsChangedListener;
import player.events.listeners.LevelsListener;
import player.events.listeners.MetaListener;
import player.events.listeners.MuteListener;
import player.events.listeners.PauseListener;
import player.events.listeners.PlayListener;
import player.events.listeners.PlaybackRateChangedListener;
import player.events.listeners.PlaylistCompleteListener;
import player.events.listeners.PlaylistItemListener;
import player.events.listeners.PlaylistListener;
import player.events.listeners.ReadyListener;
import player.events.listeners.RelatedCloseListener;
import player.events.listeners.RelatedOpenListener;
import player.events.listeners.RelatedPlayListener;
import player.events.listeners.SeekListener;
import player.events.listeners.SeekedListener;
import player.events.listeners.SetupErrorListener;
import player.events.listeners.SharingClickListener;
import player.events.listeners.SharingCloseListener;
import player.events.listeners.SharingOpenListener;
import player.events.listeners.TimeListener;
import player.events.listeners.ViewableListener;
import player.events.listeners.VisualQualityListener;
import player.events.listeners.WarningListener;
import player.events.parsing.EventParser;
import app.util.ActivityUtils;
import player.helpers.AdJsonParser;
import player.helpers.AdStateHandler;
import player.models.ads.AdBreak;
import player.models.ads.AdFormat;
import player.models.ads.AdInfo;
import player.models.ads.Companion;
import player.models.ads.VmapInfo;
import player.models.audio.AudioTrack;
import player.models.captions.CaptionTrack;
import player.models.media.MediaFile;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;
import player.models.metadata.Metadata;
import player.models.quality.QualityLevel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JavascriptPlayerBridge implements EventListener, PlayerEvents, FullscreenStateBridge.FullscreenListener {
   /**
    * Every listener collection is an ArraySet, so registering a listener that is already present
    * (by equals) keeps one copy, and that listener is notified once per event. The dispatch loops
    * still test each element for null before using it.
    */
   public final Set<WarningListener> warningListeners = new ArraySet<>();
   public final Set<ReadyListener> readyListeners = new ArraySet<>();
   public final Set<SetupErrorListener> setupErrorListeners = new ArraySet<>();
   public final Set<PlaylistListener> playlistListeners = new ArraySet<>();
   public final Set<PlaylistItemListener> playlistItemListeners = new ArraySet<>();
   public final Set<PlayListener> playListeners = new ArraySet<>();
   public final Set<PauseListener> pausedListeners = new ArraySet<>();
   public final Set<BufferListener> bufferingListeners = new ArraySet<>();
   public final Set<IdleListener> idleListeners = new ArraySet<>();
   public final Set<ErrorListener> errorListeners = new ArraySet<>();
   public final Set<SeekListener> seekListeners = new ArraySet<>();
   public final Set<TimeListener> timeListeners = new ArraySet<>();
   public final Set<FullscreenChangeListener> fullscreenListeners = new ArraySet<>();
   public final Set<LevelsListener> levelsListeners = new ArraySet<>();
   public final Set<LevelsChangedListener> levelsChangedListeners = new ArraySet<>();
   public final Set<VisualQualityListener> visualQualityListeners = new ArraySet<>();
   public final Set<AudioTracksListener> audioTracksListeners = new ArraySet<>();
   public final Set<AudioTrackChangedListener> audioTrackChangedListeners = new ArraySet<>();
   public final Set<MuteListener> muteListeners = new ArraySet<>();
   public final Set<CaptionsListListener> captionsListListeners = new ArraySet<>();
   public final Set<CaptionsChangedListener> captionsChangedListeners = new ArraySet<>();
   public final Set<AdClickListener> adClickListeners = new ArraySet<>();
   public final Set<AdCompleteListener> adCompleteListeners = new ArraySet<>();
   public final Set<AdSkippedListener> adSkippedListeners = new ArraySet<>();
   public final Set<AdErrorListener> adErrorListeners = new ArraySet<>();
   public final Set<AdImpressionListener> adImpressionListeners = new ArraySet<>();
   public final Set<AdViewableImpressionListener> adViewableImpressionListeners = new ArraySet<>();
   public final Set<AdTimeListener> adTimeListeners = new ArraySet<>();
   public final Set<AdBreakStartListener> adBreakStartListeners = new ArraySet<>();
   public final Set<AdBreakEndListener> adBreakEndListeners = new ArraySet<>();
   public final Set<AdPauseListener> adPauseListeners = new ArraySet<>();
   public final Set<AdPlayListener> adPlayListeners = new ArraySet<>();
   public final Set<MetaListener> metaListeners = new ArraySet<>();
   public final Set<PlaylistCompleteListener> playlistCompleteListeners = new ArraySet<>();
   public final Set<CompleteListener> completeListeners = new ArraySet<>();
   public final Set<BeforePlayListener> beforePlayListeners = new ArraySet<>();
   public final Set<BeforeCompleteListener> beforeCompleteListeners = new ArraySet<>();
   public final Set<FirstFrameListener> firstFrameListeners = new ArraySet<>();
   public final Set<ViewableListener> viewableListeners = new ArraySet<>();
   public final Set<SeekedListener> seekedListeners = new ArraySet<>();
   public final Set<DisplayClickListener> displayClickListeners = new ArraySet<>();
   public final Set<AdRequestListener> adRequestListeners = new ArraySet<>();
   public final Set<AdMetaListener> adMetaListeners = new ArraySet<>();
   public final Set<AdStartedListener> adStartedListeners = new ArraySet<>();
   public final Set<RelatedOpenListener> relatedOpenListeners = new ArraySet<>();
   public final Set<RelatedCloseListener> relatedCloseListeners = new ArraySet<>();
   public final Set<RelatedPlayListener> relatedPlayListeners = new ArraySet<>();
   public final Set<AdScheduleListener> adScheduleListeners = new ArraySet<>();
   public final Set<ControlsListener> controlsListeners = new ArraySet<>();
   public final Set<ControlBarVisibilityListener> controlBarVisibilityListeners = new ArraySet<>();
   public final Set<BufferChangeListener> bufferChangeListeners = new ArraySet<>();
   public final Set<AdCompanionsListener> adCompanionsListeners = new ArraySet<>();
   public final Set<SharingOpenListener> sharingOpenListeners = new ArraySet<>();
   public final Set<SharingCloseListener> sharingCloseListeners = new ArraySet<>();
   public final Set<SharingClickListener> sharingClickListeners = new ArraySet<>();
   public final Set<PlaybackRateChangedListener> playbackRateListeners = new ArraySet<>();
   /**
    * Holds exceptions waiting for their matching onError, keyed by the id that reportFailure
    * returned. An entry leaves the map only when onError removes it with that id.
    */
   public final Map<Integer, Exception> exceptions = new HashMap<>();
   /**
    * Null until onFullscreenChanged first runs; while it is null, onViewable sends nothing to its
    * listeners.
    */
   public Boolean viewable = null;
   /**
    * The id reportFailure hands out next. It starts at 0 and grows by one for each non-null
    * exception stored.
    */
   public int nextExceptionId;
   /**
    * Optional; when set, onLevels matches each reported level against its qualityLevels by key to
    * fill in trackIndex, and when null that step is skipped.
    */
   public TrackSelectionNotifier trackManager;

   /**
    * Parses the player state from the payload and sends a PlayEvent to each play listener. If
    * EventParser.parseState throws JSONException, event stays null and every listener still
    * receives onEvent(null).
    */
   @Override
   @JavascriptInterface
   public final void onPlay(String state) {
      PlayEvent event = null;

      try {
         PlayerState playerState = EventParser.parseState(state);
         event = new PlayEvent(playerState);
      } catch (JSONException e) {
         e.printStackTrace();
      }

      Iterator iterator = this.playListeners.iterator();

      while (iterator.hasNext()) {
         PlayListener listener = (PlayListener)iterator.next();
         if (listener != null) {
            (listener).onEvent(event);
         }
      }
   }

   /**
    * Builds a SeekEvent from the position and offset fields. Position is read before offset, so
    * {"position":12.5} with no offset gives SeekEvent(12.5, 0.0), and a payload missing position
    * leaves both at 0.0 because the second read never runs.
    */
   @Override
   @JavascriptInterface
   public final void onSeek(String data) {
      double offset = 0.0;
      double position = 0.0;

      try {
         JSONObject json = new JSONObject(data);
         position = json.getDouble("position");
         offset = json.getDouble("offset");
      } catch (JSONException e) {
         e.printStackTrace();
      }

      SeekEvent event = new SeekEvent(position, offset);
      Iterator iterator = this.seekListeners.iterator();

      while (iterator.hasNext()) {
         SeekListener listener = (SeekListener)iterator.next();
         if (listener != null) {
            listener.onEvent(event);
         }
      }

   }

   @Override
   @JavascriptInterface
   public final void onSeeked(String data) {
      double position = 0.0;

      try {
         JSONObject json = new JSONObject(data);
         // optDouble returns NaN instead of throwing when position is absent, so a payload of {}
         // gives SeekedEvent(NaN); only text that is not valid JSON leaves the 0.0 default.
         position = json.optDouble("position");
      } catch (JSONException e) {
         e.printStackTrace();
      }

      SeekedEvent event = new SeekedEvent(position);
      Iterator iterator = this.seekedListeners.iterator();

      while (iterator.hasNext()) {
         SeekedListener listener = (SeekedListener)iterator.next();
         if (listener != null) {
            listener.onEvent(event);
         }
      }

   }

   /**
    * Idle listeners get no event object: each one is cast to PlaybackState and its state set to
    * IDLE, so every registered IdleListener must be a PlaybackState or the cast throws
    * ClassCastException. The parsed state is discarded, so a bad payload is only logged and the
    * listeners are still updated.
    */
   @Override
   @JavascriptInterface
   public final void onIdle(String data) {
      try {
         EventParser.parseState(data);
      } catch (JSONException e) {
         e.printStackTrace();
      }

      Iterator iterator = this.idleListeners.iterator();

      while (iterator.hasNext()) {
         IdleListener listener = (IdleListener)iterator.next();
         if (listener != null) {
            ((PlaybackState)listener).state = PlayerState.IDLE;
         }
      }

   }

   /**
    * Sends a ReadyEvent carrying setupTime exactly as the payload gives it. A payload without
    * setupTime, or one that is not valid JSON, gives ReadyEvent(0.0).
    */
   @Override
   @JavascriptInterface
   public final void onReady(String json) {
      double setupTime = 0.0;

      try {
         JSONObject object = new JSONObject(json);
         setupTime = object.getDouble("setupTime");
      } catch (JSONException e) {
         e.printStackTrace();
      }

      ReadyEvent event = new ReadyEvent(setupTime);
      Iterator iterator = this.readyListeners.iterator();

      while (iterator.hasNext()) {
         ReadyListener listener = (ReadyListener)iterator.next();
         if (listener != null) {
            (listener).onEvent(event);
         }
      }

   }

   /**
    * Forwards the setup error message to each listener's tracker, which requires every
    * SetupErrorListener to be a PlayerEventListener. The fixed code string and number passed to
    * trackError are used as given; when parsing fails the message sent is the empty string.
    */
   @Override
   @JavascriptInterface
   public final void onSetupError(String data) {
      String message = "";

      try {
         JSONObject json = new JSONObject(data);
         message = json.getString("message");
      } catch (JSONException e) {
         e.printStackTrace();
      }

      Iterator iterator = this.setupErrorListeners.iterator();

      while (iterator.hasNext()) {
         SetupErrorListener listener = (SetupErrorListener)iterator.next();
         if (listener != null) {
            ((PlayerEventListener)listener).tracker.trackError("sse", 300, message);
         }
      }

   }

   /**
    * Turns a script error into an ErrorEvent through reportError. exceptionIdentifier links back
    * to an Exception stored by reportFailure: with an exception stored under 0,
    * {"message":"x","exceptionIdentifier":0} removes entry 0 and passes it on, and a second call
    * with id 0 finds nothing and passes null. A missing id defaults to -1 and skips the map.
    */
   @Override
   @JavascriptInterface
   public final void onError(String data) {
      try {
         JSONObject json = new JSONObject(data);
         String message = json.optString("message", "");
         int id = json.optInt("exceptionIdentifier", -1);
         // remove rather than get, so each stored exception is handed out at most once and its
         // entry is freed; an id that was never stored also yields null.
         Exception ex = id == -1 ? null : this.exceptions.remove(id);
         this.reportError(message, ex);
      } catch (JSONException e) {
         e.printStackTrace();
      }
   }

   /**
    * Accepts either {"playlist":[...]} or a bare JSON array. If the text parses as an object but
    * has no playlist key, object is non-null, the bare-array fallback below is skipped, and array
    * stays null when handed to parseList.
    */
   @Override
   @JavascriptInterface
   public final void onPlaylist(String playlistData) {
      JSONObject object = null;
      JSONArray array = null;

      try {
         object = new JSONObject(playlistData);
         array = object.getJSONArray("playlist");
      } catch (JSONException ignored) {
      }

      // The payload may also be a bare JSON array
      if (object == null) {
         try {
            array = new JSONArray(playlistData);
         } catch (JSONException e) {
            e.printStackTrace();
         }
      }

      // All playlist listeners, cast to PlaybackState, get the same List instance in their
      // playlist field, so a change one of them makes to the list is seen by the others.
      List playlist = PlaylistItem.parseList(array);
      Iterator iterator = playlist.iterator();

      // Each parsed item is passed to ActivityUtils.sanitizeUrls before any listener sees the list.
      while(iterator.hasNext()) {
         PlaylistItem item = (PlaylistItem)iterator.next();
         ActivityUtils.sanitizeUrls(item);
      }

      iterator = this.playlistListeners.iterator();

      while(iterator.hasNext()) {
         PlaylistListener listener = (PlaylistListener)iterator.next();
         if (listener != null) {
            ((PlaybackState)listener).playlist = playlist;
         }
      }

   }

   /**
    * Parses index and item together; on any JSONException it returns before notifying anyone, so
    * unlike onPlay these listeners never receive a null event.
    */
   @Override
   @JavascriptInterface
   public final void onPlaylistItem(String data) {
      PlaylistItemEvent event = null;

      try {
         JSONObject json = new JSONObject(data);
         int index = json.getInt("index");
         PlaylistItem item = PlaylistItem.parse(json.getJSONObject("item"));
         event = new PlaylistItemEvent(index, item);
      } catch (JSONException e) {
         e.printStackTrace();
         return;
      }

      // Sanitized once before dispatch, so each listener receives the same already processed item
      // object.
      ActivityUtils.sanitizeUrls(event.item);
      Iterator iterator = this.playlistItemListeners.iterator();

      while (iterator.hasNext()) {
         PlaylistItemListener listener = (PlaylistItemListener)iterator.next();
         if (listener != null) {
            (listener).onEvent(event);
         }
      }

   }

   /**
    * The payload is ignored; a new PlaylistCompleteEvent is built on each call and sent to every
    * listener.
    */
   @Override
   @JavascriptInterface
   public final void onPlaylistComplete(String data) {
      PlaylistCompleteEvent event = new PlaylistCompleteEvent();
      Iterator iterator = this.playlistCompleteListeners.iterator();

      while (iterator.hasNext()) {
         PlaylistCompleteListener listener = (PlaylistCompleteListener)iterator.next();
         if (listener != null) {
            listener.onEvent(event);
         }
      }

   }

   /** Stores the exception and returns the id under which onError can look it up, or -1 for null. */
   @Override
   public final int reportFailure(Exception exception) {
      if (exception == null) {
         return -1;
      } else {
         // Example: the first two non-null calls store at 0 and 1 and return 0 and 1, leaving
         // nextExceptionId at 2. A null exception returns -1, the same value onError uses for an
         // absent id, so both paths end with a null exception in the ErrorEvent.
         this.exceptions.put(this.nextExceptionId, exception);
         return this.nextExceptionId++;
      }
   }

   /**
    * The add and remove methods below only change the matching set; nothing is dispatched on
    * registration, so a listener added after an event has fired does not see that event.
    */
   @Override
   public final void addBufferChangeListener(BufferChangeListener listener) {
      this.bufferChangeListeners.add(listener);
   }

   @Override
   public final void addTimeListener(TimeListener listener) {
      this.timeListeners.add(listener);
   }

   @Override
   public final void addAdBreakEndListener(AdBreakEndListener listener) {
      this.adBreakEndListeners.add(listener);
   }

   @Override
   public final void addBufferListener(BufferListener listener) {
      this.bufferingListeners.add(listener);
   }

   @Override
   public final void addCaptionsChangedListener(CaptionsChangedListener listener) {
      this.captionsChangedListeners.add(listener);
   }

   @Override
   public final void addVisualQualityListener(VisualQualityListener listener) {
      this.visualQualityListeners.add(listener);
   }

   @Override
   public final void addCaptionsListListener(CaptionsListListener listener) {
      this.captionsListListeners.add(listener);
   }

   @Override
   public final void addCompleteListener(CompleteListener listener) {
      this.completeListeners.add(listener);
   }

   @Override
   public final void addAdCompleteListener(AdCompleteListener listener) {
      this.adCompleteListeners.add(listener);
   }

   /**
    * Returns true only if the listener was registered and has now been removed.
    */
   @Override
   public final boolean removeControlBarVisibilityListener(ControlBarVisibilityListener listener) {
      return this.controlBarVisibilityListeners.remove(listener);
   }

   /**
    * Adds to the same set as addControlBarVisibilityListener, so a listener registered through
    * either method is notified by onControlBarVisibilityChanged.
    */
   @Override
   public final void onHandled(ControlBarVisibilityListener listener) {
      this.controlBarVisibilityListeners.add(listener);
   }

   /**
    * onDisplayClick casts every listener in this set to DisplayClickHandler and its handler to
    * PlayerBridge, so only listeners of that shape may be registered here.
    */
   public final void addDisplayClickListener(DisplayClickListener listener) {
      this.displayClickListeners.add(listener);
   }

   @Override
   public final void addAdPauseListener(AdPauseListener listener) {
      this.adPauseListeners.add(listener);
   }

   @Override
   public final void addAdPlayListener(AdPlayListener listener) {
      this.adPlayListeners.add(listener);
   }

   @Override
   public final void addFullscreenChangeListener(FullscreenChangeListener listener) {
      this.fullscreenListeners.add(listener);
   }

   /**
    * Idle listeners must also be PlaybackState instances, since onIdle writes their state field
    * directly instead of calling onEvent.
    */
   @Override
   public final void addIdleListener(IdleListener listener) {
      this.idleListeners.add(listener);
   }

   @Override
   public final void addAdSkippedListener(AdSkippedListener listener) {
      this.adSkippedListeners.add(listener);
   }

   @Override
   public final void addLevelsChangedListener(LevelsChangedListener listener) {
      this.levelsChangedListeners.add(listener);
   }

   /**
    * Levels listeners must be PlaybackState instances; onLevels assigns their levels field rather
    * than sending an event.
    */
   @Override
   public final void addLevelsListener(LevelsListener listener) {
      this.levelsListeners.add(listener);
   }

   @Override
   public final void addAdTimeListener(AdTimeListener listener) {
      this.adTimeListeners.add(listener);
   }

   @Override
   public final void addMuteListener(MuteListener listener) {
      this.muteListeners.add(listener);
   }

   /**
    * Pause listeners receive a PauseEvent through onEvent, unlike ad pause listeners, which
    * onAdPause casts to PlaybackState.
    */
   @Override
   public final void addPauseListener(PauseListener listener) {
      this.pausedListeners.add(listener);
   }

   @Override
   public final void addBeforePlayListener(BeforePlayListener listener) {
      this.beforePlayListeners.add(listener);
   }

   @Override
   public final void addPlayListener(PlayListener listener) {
      this.playListeners.add(listener);
   }

   @Override
   public final void addPlaybackRateChangedListener(PlaybackRateChangedListener listener) {
      this.playbackRateListeners.add(listener);
   }

   @Override
   public final void addPlaylistItemListener(PlaylistItemListener listener) {
      this.playlistItemListeners.add(listener);
   }

   /**
    * Playlist listeners must be PlaybackState instances because onPlaylist assigns their playlist
    * field.
    */
   @Override
   public final void addPlaylistListener(PlaylistListener listener) {
      this.playlistListeners.add(listener);
   }

   @Override
   public final void addReadyListener(ReadyListener listener) {
      this.readyListeners.add(listener);
   }

   @Override
   public final void addAudioTrackChangedListener(AudioTrackChangedListener listener) {
      this.audioTrackChangedListeners.add(listener);
   }

   @Override
   public final void addAudioTracksListener(AudioTracksListener listener) {
      this.audioTracksListeners.add(listener);
   }

   @Override
   public final void addSetupErrorListener(SetupErrorListener listener) {
      this.setupErrorListeners.add(listener);
   }

   /**
    * Break-start listeners receive events through onEvent, while break-end listeners must be
    * AdStateHandler instances because onAdBreakEnd casts them.
    */
   @Override
   public final void addAdBreakStartListener(AdBreakStartListener listener) {
      this.adBreakStartListeners.add(listener);
   }

   @Override
   public final void addAdClickListener(AdClickListener listener) {
      this.adClickListeners.add(listener);
   }

   @Override
   public final void addAdCompanionsListener(AdCompanionsListener listener) {
      this.adCompanionsListeners.add(listener);
   }

   @Override
   public final void addAdErrorListener(AdErrorListener listener) {
      this.adErrorListeners.add(listener);
   }

   @Override
   public final void addAdImpressionListener(AdImpressionListener listener) {
      this.adImpressionListeners.add(listener);
   }

   @Override
   public final void addAdMetaListener(AdMetaListener listener) {
      this.adMetaListeners.add(listener);
   }

   @Override
   public final void addAdRequestListener(AdRequestListener listener) {
      this.adRequestListeners.add(listener);
   }

   @Override
   public final void addAdStartedListener(AdStartedListener listener) {
      this.adStartedListeners.add(listener);
   }

   @Override
   public final void addAdViewableImpressionListener(AdViewableImpressionListener listener) {
      this.adViewableImpressionListeners.add(listener);
   }

   @Override
   public final void addBeforeCompleteListener(BeforeCompleteListener listener) {
      this.beforeCompleteListeners.add(listener);
   }

   @Override
   public final void addControlBarVisibilityListener(ControlBarVisibilityListener listener) {
      this.controlBarVisibilityListeners.add(listener);
   }

   @Override
   public final void addControlsListener(ControlsListener listener) {
      this.controlsListeners.add(listener);
   }

   @Override
   public final void addErrorListener(ErrorListener listener) {
      this.errorListeners.add(listener);
   }

   /**
    * Returns true only if the listener was registered before the call.
    */
   @Override
   public final boolean removeAdScheduleListener(AdScheduleListener listener) {
      return this.adScheduleListeners.remove(listener);
   }

   @Override
   public final void addAdScheduleListener(AdScheduleListener listener) {
      this.adScheduleListeners.add(listener);
   }

   /**
    * The only writer of viewable in this class. Autoboxing stores a non-null Boolean, so from the
    * first call on, onViewable compares each incoming event against this value.
    */
   @Override
   public final void onFullscreenChanged(boolean data) {
      this.viewable = data;
   }

   /**
    * Parses the nested metadata object and hands the result to notifyMeta. A payload without a
    * metadata object, or text that is not JSON, makes notifyMeta send a null MetaEvent.
    */
   @Override
   @JavascriptInterface
   public final void onMeta(String data) {
      MetaEvent event = null;

      try {
         Metadata metadata = Metadata.parse(new JSONObject(data).getJSONObject("metadata"));
         event = new MetaEvent(metadata);
      } catch (JSONException e) {
         e.printStackTrace();
      }

      this.notifyMeta(event);
   }

   /**
    * Being public, it lets Java code dispatch a MetaEvent it already has without going through
    * JSON; it calls onEvent on each non-null meta listener in set order.
    */
   public final void notifyMeta(MetaEvent event) {
      Iterator iterator = this.metaListeners.iterator();

      while(iterator.hasNext()) {
         MetaListener listener = (MetaListener)iterator.next();
         if (listener != null) {
            (listener).onEvent(event);
         }
      }
   }

   /**
    * Time updates write position and duration straight into each listener, cast to PlaybackState.
    * Position is read first, so {"position":4.0} without duration sets position 4.0 and duration
    * 0.0. onAdTime writes the same duration field, so whichever of the two runs last decides its
    * value.
    */
   @Override
   @JavascriptInterface
   public final void onTime(String data) {
      double position = 0.0;
      double duration = 0.0;

      try {
         JSONObject json = new JSONObject(data);
         position = json.getDouble("position");
         duration = json.getDouble("duration");
      } catch (JSONException e) {
         e.printStackTrace();
      }

      Iterator iterator = this.timeListeners.iterator();

      while(iterator.hasNext()) {
         TimeListener listener = (TimeListener)iterator.next();
         if (listener != null) {
            ((PlaybackState)listener).position = position;
            ((PlaybackState)listener).duration = duration;
         }
      }

   }

   /**
    * Only bufferPercent is kept. position and duration are read and discarded, but if either is
    * missing the exception comes after bufferPercent was assigned, so the parsed percent is still
    * written: {"bufferPercent":40} gives 40.
    */
   @Override
   @JavascriptInterface
   public final void onBufferChange(String data) {
      int bufferPercent = 0;

      try {
         JSONObject json = new JSONObject(data);
         bufferPercent = json.getInt("bufferPercent");
         json.getDouble("position");
         json.getDouble("duration");
      } catch (JSONException e) {
         e.printStackTrace();
      }

      Iterator iterator = this.bufferChangeListeners.iterator();

      while(iterator.hasNext()) {
         BufferChangeListener listener = (BufferChangeListener)iterator.next();
         if (listener != null) {
            ((PlaybackState)listener).bufferPercent = bufferPercent;
         }
      }

   }

   /**
    * Like onIdle: the payload is parsed and discarded, and each listener, cast to PlaybackState,
    * has its state set to BUFFERING even when parsing fails.
    */
   @Override
   @JavascriptInterface
   public final void onBuffer(String state) {
      try {
         EventParser.parseState(state);
      } catch (JSONException e) {
         e.printStackTrace();
      }

      Iterator iterator = this.bufferingListeners.iterator();

      while(iterator.hasNext()) {
         BufferListener listener = (BufferListener)iterator.next();
         if (listener != null) {
            ((PlaybackState)listener).state = PlayerState.BUFFERING;
         }
      }

   }

   /**
    * Builds one ErrorEvent and hands it to every error listener. onError reaches listeners through
    * this method after looking up the exception, and Java callers can use it directly with any
    * message and exception, including null.
    */
   @Override
   public final void reportError(String message, Exception exception) {
      ErrorEvent event = new ErrorEvent(message, exception);
      Iterator iterator = this.errorListeners.iterator();

      while (iterator.hasNext()) {
         ErrorListener listener = (ErrorListener)iterator.next();
         if (listener != null) {
            (listener).onEvent(event);
         }
      }

   }

   /**
    * A viewable value above 0 means true; 0, a negative value, a missing field or invalid JSON all
    * give false. The event is built every time, but whether listeners see it depends on the
    * viewable field.
    */
   @Override
   public final void onViewable(String json) {
      boolean isViewable = false;

      try {
         JSONObject object = new JSONObject(json);
         if (object.getInt("viewable") > 0) {
            isViewable = true;
         }
      } catch (JSONException e) {
         e.printStackTrace();
      }

      // Example: after onFullscreenChanged(true), {"viewable":1} is dispatched and {"viewable":0}
      // is dropped; before onFullscreenChanged has run once, both are dropped.
      ViewableEvent event = new ViewableEvent(isViewable);
      // Only dispatched once a state is known and the event agrees with it
      if (this.viewable != null && event.viewable == this.viewable) {
         Iterator iterator = this.viewableListeners.iterator();

         while (iterator.hasNext()) {
            ViewableListener listener = (ViewableListener)iterator.next();
            if (listener != null) {
               (listener).onEvent(event);
            }
         }
      }

   }

   /**
    * Sends a FirstFrameEvent whose loadTime is copied from the payload; a missing field or invalid
    * JSON gives 0.0.
    */
   @Override
   @JavascriptInterface
   public final void onFirstFrame(String data) {
      double loadTime = 0.0;

      try {
         JSONObject json = new JSONObject(data);
         loadTime = json.getDouble("loadTime");
      } catch (JSONException e) {
         e.printStackTrace();
      }

      FirstFrameEvent event = new FirstFrameEvent(loadTime);
      Iterator iterator = this.firstFrameListeners.iterator();

      while (iterator.hasNext()) {
         FirstFrameListener listener = (FirstFrameListener)iterator.next();
         if (listener != null) {
            listener.onEvent(event);
         }
      }

   }

   /**
    * Sets fullscreen on each listener cast to PlaybackState. A missing or non-boolean field leaves
    * false, so a bad payload records fullscreen as off. This is separate from onFullscreenChanged,
    * which only changes the viewable gate.
    */
   @Override
   @JavascriptInterface
   public final void onFullscreen(String data) {
      boolean fullscreen = false;

      try {
         JSONObject json = new JSONObject(data);
         fullscreen = json.getBoolean("fullscreen");
      } catch (JSONException e) {
         e.printStackTrace();
      }

      Iterator iterator = this.fullscreenListeners.iterator();

      while(iterator.hasNext()) {
         FullscreenChangeListener listener = (FullscreenChangeListener)iterator.next();
         if (listener != null) {
            ((PlaybackState)listener).fullscreen = fullscreen;
         }
      }

   }

   /**
    * Mirrors onPlay: when parseState fails, a null PauseEvent is still sent to every pause
    * listener.
    */
   @Override
   @JavascriptInterface
   public final void onPause(String state) {
      PauseEvent event = null;

      try {
         PlayerState playerState = EventParser.parseState(state);
         event = new PauseEvent(playerState);
      } catch (JSONException e) {
         e.printStackTrace();
      }

      Iterator iterator = this.pausedListeners.iterator();

      while (iterator.hasNext()) {
         PauseListener listener = (PauseListener)iterator.next();
         if (listener != null) {
            (listener).onEvent(event);
         }
      }

   }

   /**
    * If QualityLevel.parseList fails, the method returns early, so neither the trackIndex mapping
    * nor any listener update runs.
    */
   @Override
   @JavascriptInterface
   public final void onLevels(String json) {
      LevelsEvent event = null;

      try {
         List levels = QualityLevel.parseList(new JSONObject(json));
         event = new LevelsEvent(levels);
      } catch (JSONException e) {
         e.printStackTrace();
         return;
      }

      // Map each reported level to the matching track index of the player, or -1
      if (this.trackManager != null) {
         // Example: reported levels with keys 3 and 5, and a trackManager holding one level with
         // key 5 whose index() is 2: key 5 gets trackIndex 2 and key 3 gets -1. Each reported
         // level scans the whole manager list, and the first matching key wins.
         for(int i = 0; i < event.levels.size(); ++i) {
            QualityLevel level = event.levels.get(i);
            int key = level.key;
            int index = -1;

            for(int j = 0; j < trackManager.qualityLevels.size(); ++j) {
               QualityLevel candidate = trackManager.qualityLevels.get(j);
               if (candidate.key == key) {
                  index = candidate.index();
                  break;
               }
            }

            level.trackIndex = index;
         }
      }

      // When trackManager is null, trackIndex keeps whatever parseList gave it. Every listener,
      // cast to PlaybackState, receives the same levels list.
      Iterator iterator = this.levelsListeners.iterator();

      while(iterator.hasNext()) {
         LevelsListener listener = (LevelsListener)iterator.next();
         if (listener != null) {
            ((PlaybackState)listener).levels = event.levels;
         }
      }

   }

   /**
    * When parsing fails, quality is set to 0, the same value {"currentQuality":0} gives, so
    * listeners cannot tell the two cases apart.
    */
   @Override
   @JavascriptInterface
   public final void onLevelsChanged(String data) {
      int currentQuality = 0;

      try {
         JSONObject json = new JSONObject(data);
         currentQuality = json.getInt("currentQuality");
      } catch (JSONException e) {
         e.printStackTrace();
      }

      Iterator iterator = this.levelsChangedListeners.iterator();

      while(iterator.hasNext()) {
         LevelsChangedListener listener = (LevelsChangedListener)iterator.next();
         if (listener != null) {
            ((PlaybackState)listener).quality = currentQuality;
         }
      }

   }

   /**
    * The rate defaults to 1.0 when parsing fails and is narrowed from double to float, so 1.25
    * stays exact while 0.1 becomes the nearest float value.
    */
   @Override
   @JavascriptInterface
   public final void onPlaybackRateChanged(String data) {
      float rate = 1.0F;

      try {
         JSONObject json = new JSONObject(data);
         rate = (float)json.getDouble("playbackRate");
      } catch (JSONException ex) {
         ex.printStackTrace();
      }

      Iterator iterator = this.playbackRateListeners.iterator();

      while(iterator.hasNext()) {
         PlaybackRateChangedListener listener = (PlaybackRateChangedListener)iterator.next();
         if (listener != null) {
            ((PlaybackState)listener).playbackRate = rate;
         }
      }

   }

   /**
    * Returns early when AudioTrack.parseList fails, so audioTracks is never overwritten with null
    * here. All listeners, cast to PlaybackState, share one tracks list.
    */
   @Override
   @JavascriptInterface
   public final void onAudioTracks(String json) {
      AudioTracksEvent event = null;

      try {
         List tracks = AudioTrack.parseList(new JSONObject(json));
         event = new AudioTracksEvent(tracks);
      } catch (JSONException e) {
         e.printStackTrace();
         return;
      }

      Iterator iterator = this.audioTracksListeners.iterator();

      while(iterator.hasNext()) {
         AudioTracksListener listener = (AudioTracksListener)iterator.next();
         if (listener != null) {
            ((PlaybackState)listener).audioTracks = event.tracks;
         }
      }

   }

   /**
    * Defaults to 0 when the field is missing, the same value a real {"currentTrack":0} produces.
    */
   @Override
   @JavascriptInterface
   public final void onAudioTrackChanged(String data) {
      int currentTrack = 0;

      try {
         JSONObject json = new JSONObject(data);
         currentTrack = json.getInt("currentTrack");
      } catch (JSONException e) {
         e.printStackTrace();
      }

      Iterator iterator = this.audioTrackChangedListeners.iterator();

      while(iterator.hasNext()) {
         AudioTrackChangedListener listener = (AudioTrackChangedListener)iterator.next();
         if (listener != null) {
            ((PlaybackState)listener).audioTrack = currentTrack;
         }
      }

   }

   /**
    * mute defaults to false, so a missing or malformed payload sets each listener's muted field to
    * false.
    */
   @Override
   @JavascriptInterface
   public final void onMute(String data) {
      boolean mute = false;

      try {
         JSONObject json = new JSONObject(data);
         mute = json.getBoolean("mute");
      } catch (JSONException e) {
         e.printStackTrace();
      }

      Iterator iterator = this.muteListeners.iterator();

      while(iterator.hasNext()) {
         MuteListener listener = (MuteListener)iterator.next();
         if (listener != null) {
            ((PlaybackState)listener).muted = mute;
         }
      }

   }

   /**
    * track defaults to 0 when parsing fails and is written into each listener's captionsTrack
    * field.
    */
   @Override
   @JavascriptInterface
   public final void onCaptionsChanged(String data) {
      int track = 0;

      try {
         JSONObject json = new JSONObject(data);
         track = json.getInt("track");
      } catch (JSONException e) {
         e.printStackTrace();
      }

      Iterator iterator = this.captionsChangedListeners.iterator();

      while(iterator.hasNext()) {
         CaptionsChangedListener listener = (CaptionsChangedListener)iterator.next();
         if (listener != null) {
            ((PlaybackState)listener).captionsTrack = track;
         }
      }

   }

   @Override
   @JavascriptInterface
   public final void onCaptionsList(String json) {
      // CaptionTrack.parseList takes the raw string rather than a JSONObject. Sanitizing is
      // skipped for a null result, and listeners, cast to PlaybackState, then receive null as
      // captionsList.
      List captions = CaptionTrack.parseList(json);
      if (captions != null) {
         ActivityUtils.sanitizeUrls(captions);
      }

      Iterator iterator = this.captionsListListeners.iterator();

      while(iterator.hasNext()) {
         CaptionsListListener listener = (CaptionsListListener)iterator.next();
         if (listener != null) {
            ((PlaybackState)listener).captionsList = captions;
         }
      }

   }

   /**
    * The payload is unused and no event is built. Each click repeats the lookup, so every click
    * calls addSafeRegionListener again with whichever player is active at that moment.
    */
   @Override
   @JavascriptInterface
   public final void onDisplayClick(String data) {
      Iterator iterator = this.displayClickListeners.iterator();

      while(iterator.hasNext()) {
         DisplayClickListener listener = (DisplayClickListener)iterator.next();
         if (listener != null) {
            DisplayClickHandler clickHandler = (DisplayClickHandler)listener;
            // Resolves the player currently active in the registry. Only one that implements
            // SafeRegionTarget is passed to addSafeRegionListener. Every listener here must be a
            // DisplayClickHandler whose handler is a PlayerBridge.
            ProviderRegistry registry = ((PlayerBridge)clickHandler.handler).providerRegistry;
            ProviderType activeType = registry.activeType;
            // If no provider is registered for activeType, get returns null, instanceof is false,
            // and nothing is added for that listener.
            BasePlayer basePlayer = registry.providers.get(activeType);
            if (basePlayer instanceof SafeRegionTarget) {
               PlayerEventHandler handler = clickHandler.handler;
               SafeRegionTarget target = (SafeRegionTarget)basePlayer;
               ((PlayerBridge)handler).addSafeRegionListener(target);
            }
         }
      }

   }

   @Override
   @JavascriptInterface
   public final void onVisualQuality(String data) {
      VisualQualityEvent event = null;

      try {
         JSONObject json = new JSONObject(data);
         // Mode is MANUAL only when the mode field equals "manual" in any letter case; any other
         // value, or no mode at all, gives AUTO.
         VisualQualityEvent.Mode mode = json.optString("mode", "").equalsIgnoreCase("manual")
               ? VisualQualityEvent.Mode.MANUAL : VisualQualityEvent.Mode.AUTO;
         String reasonText = json.optString("reason", "");
         // Example mappings: "Initial Choice" gives INITIAL, "API" gives API, "auto" gives AUTO,
         // and anything else, such as "bandwidth" or an empty string, gives UNKNOWN.
         VisualQualityEvent.Reason reason = reasonText.equalsIgnoreCase("initial choice") ? VisualQualityEvent.Reason.INITIAL
               : reasonText.equalsIgnoreCase("api") ? VisualQualityEvent.Reason.API
               : reasonText.equalsIgnoreCase("auto") ? VisualQualityEvent.Reason.AUTO : VisualQualityEvent.Reason.UNKNOWN;
         // A missing label gives a null level. If JSON parsing fails, event stays null and that
         // null is written into each listener's visualQuality field.
         JSONObject label = json.optJSONObject("label");
         QualityLevel level = label != null ? QualityLevel.parse(label) : null;
         event = new VisualQualityEvent(mode, reason, level);
      } catch (JSONException e) {
         e.printStackTrace();
      }

      Iterator iterator = this.visualQualityListeners.iterator();

      while(iterator.hasNext()) {
         VisualQualityListener listener = (VisualQualityListener)iterator.next();
         if (listener != null) {
            ((PlaybackState)listener).visualQuality = event;
         }
      }

   }

   @Override
   @JavascriptInterface
   public final void onControlBarVisibilityChanged(boolean data) {
      // Receives a boolean instead of JSON, so there is no parsing step and the value goes
      // straight into the event.
      ControlBarVisibilityEvent event = new ControlBarVisibilityEvent(data);
      Iterator iterator = this.controlBarVisibilityListeners.iterator();

      while(iterator.hasNext()) {
         ControlBarVisibilityListener listener = (ControlBarVisibilityListener)iterator.next();
         if (listener != null) {
            (listener).onEvent(event);
         }
      }

   }

   /**
    * Returns before any listener when parsing fails. Listeners must be AdStateHandler instances
    * and never receive onEvent; only a VAST break marks them finished, and other formats leave
    * them untouched.
    */
   @Override
   @JavascriptInterface
   public final void onAdBreakEnd(String data) {
      AdBreakEndEvent event = null;

      try {
         JSONObject json = new JSONObject(data);
         AdInfo info = AdJsonParser.parseInfo(json);
         AdFormat format = AdJsonParser.parseFormat(json);
         event = new AdBreakEndEvent(info, format);
      } catch (JSONException ex) {
         ex.printStackTrace();
         return;
      }

      Iterator iterator = this.adBreakEndListeners.iterator();

      while (iterator.hasNext()) {
         AdBreakEndListener listener = (AdBreakEndListener)iterator.next();
         if (listener != null) {
            AdStateHandler handler = (AdStateHandler)listener;
            if (event.format == AdFormat.VAST) {
               handler.setFinished(true);
            }
         }
      }

   }

   @Override
   @JavascriptInterface
   public final void onAdBreakStart(String data) {
      // Unlike onAdBreakEnd, a parse failure here still sends a null event to every break-start
      // listener.
      AdBreakStartEvent event = null;

      try {
         JSONObject json = new JSONObject(data);
         AdInfo info = AdJsonParser.parseInfo(json);
         AdFormat format = AdJsonParser.parseFormat(json);
         event = new AdBreakStartEvent(info, format);
      } catch (JSONException ex) {
         ex.printStackTrace();
      }

      Iterator iterator = this.adBreakStartListeners.iterator();

      while (iterator.hasNext()) {
         AdBreakStartListener listener = (AdBreakStartListener)iterator.next();
         if (listener != null) {
            (listener).onEvent(event);
         }
      }

   }

   @Override
   @JavascriptInterface
   public final void onAdClick(String data) {
      AdClickEvent event = null;

      // tag and creativetype are required; a payload missing either, or failing in parseFormat,
      // sends a null AdClickEvent.
      try {
         JSONObject json = new JSONObject(data);
         AdFormat format = AdJsonParser.parseFormat(json);
         String tag = json.getString("tag");
         String creativeType = json.getString("creativetype");
         event = new AdClickEvent(format, tag, creativeType);
      } catch (JSONException ex) {
         ex.printStackTrace();
      }

      Iterator iterator = this.adClickListeners.iterator();

      while (iterator.hasNext()) {
         AdClickListener listener = (AdClickListener)iterator.next();
         if (listener != null) {
            (listener).onEvent(event);
         }
      }

   }

   @Override
   @JavascriptInterface
   public final void onAdCompanions(String data) {
      AdCompanionsEvent event = null;

      try {
         // Companions are parsed in array order. One bad element aborts the whole list, and a null
         // event is dispatched instead of a partial one.
         JSONObject json = new JSONObject(data);
         String tag = json.getString("tag");
         JSONArray array = json.getJSONArray("companions");
         ArrayList list = new ArrayList();

         for(int i = 0; i < array.length(); ++i) {
            list.add(Companion.parse(array.getJSONObject(i)));
         }

         event = new AdCompanionsEvent(tag, list);
      } catch (JSONException e) {
         e.printStackTrace();
      }

      Iterator iterator = this.adCompanionsListeners.iterator();

      while(iterator.hasNext()) {
         AdCompanionsListener listener = (AdCompanionsListener)iterator.next();
         if (listener != null) {
            listener.onEvent(event);
         }
      }

   }

   @Override
   @JavascriptInterface
   public final void onAdComplete(String data) {
      AdCompleteEvent event = null;

      try {
         // As in onAdClick, missing tag or creativetype gives a null AdCompleteEvent, which is
         // still dispatched.
         JSONObject json = new JSONObject(data);
         AdFormat format = AdJsonParser.parseFormat(json);
         String tag = json.getString("tag");
         String creative = json.getString("creativetype");
         event = new AdCompleteEvent(format, tag, creative);
      } catch (JSONException ex) {
         ex.printStackTrace();
      }

      Iterator iterator = this.adCompleteListeners.iterator();

      while (iterator.hasNext()) {
         AdCompleteListener listener = (AdCompleteListener)iterator.next();
         if (listener != null) {
            (listener).onEvent(event);
         }
      }

   }

   @Override
   @JavascriptInterface
   public final void onAdError(String data) {
      AdErrorEvent event = null;

      try {
         JSONObject json = new JSONObject(data);
         // The tag falls back from tag to vmap to "unknown": {"vmap":"v1"} gives "v1" and {} gives
         // "unknown". The message defaults to "unknown" too, so only invalid JSON yields a null
         // event.
         String tag = json.optString("tag", json.optString("vmap", "unknown"));
         String message = json.optString("message", "unknown");
         event = new AdErrorEvent(tag, message);
      } catch (JSONException ex) {
         ex.printStackTrace();
      }

      Iterator iterator = this.adErrorListeners.iterator();

      while (iterator.hasNext()) {
         AdErrorListener listener = (AdErrorListener)iterator.next();
         if (listener != null) {
            (listener).onEvent(event);
         }
      }

   }

   @Override
   @JavascriptInterface
   public final void onAdImpression(String data) {
      AdImpressionEvent event = null;

      try {
         JSONObject json = new JSONObject(data);
         AdInfo info = AdJsonParser.parseInfo(json);
         // Optional strings here default to null, not to an empty string. tag is the one required
         // field read directly; if it or any nested parser throws, a null event is dispatched.
         String adSystem = json.optString("adsystem", null);
         String adTitle = json.optString("adtitle", null);
         String adId = json.optString("adid", null);
         String clickThroughUrl = json.optString("clickThroughUrl", null);
         AdFormat format = AdJsonParser.parseFormat(json);
         String creativeType = json.optString("creativetype", null);
         String linear = json.optString("linear", null);
         MediaFile mediaFile = MediaFile.parse(json.optJSONObject("mediafile"));
         String tag = json.getString("tag");
         String vastVersion = json.optString("vastversion", null);
         String wrapper = json.optString("wrapper", null);
         VmapInfo vmap = json.has("vmap") ? VmapInfo.parse(json.getJSONObject("vmap")) : null;
         String universalAdIdRegistry = json.optString("universalAdIdRegistry", null);
         String universalAdIdValue = json.optString("universalAdIdValue", null);
         // A boxed Boolean keeps three states: absent gives null, and present gives true or false.
         // A present value that is not a boolean throws and aborts the whole event.
         Boolean conditionalAdOptOut = json.has("conditionalAdOptOut") ? json.getBoolean("conditionalAdOptOut") : null;
         JSONArray categoryArray = json.optJSONArray("categories");
         String[] categories;
         // categories stays null when the field is absent and becomes an empty array for []. Each
         // element is read with getString in order.
         if (categoryArray != null) {
            categories = new String[categoryArray.length()];

            for(int i = 0; i < categoryArray.length(); ++i) {
               categories[i] = categoryArray.getString(i);
            }
         } else {
            categories = null;
         }

         Boolean mediaFileCompliance = json.has("mediaFileCompliance") ? json.getBoolean("mediaFileCompliance") : null;
         // Follows the same rule as categories: null when absent, empty for [], and any unreadable
         // element aborts the event.
         JSONArray reasonArray = json.optJSONArray("nonComplianceReasons");
         String[] nonComplianceReasons;
         if (reasonArray != null) {
            nonComplianceReasons = new String[reasonArray.length()];

            for(int i = 0; i < reasonArray.length(); ++i) {
               nonComplianceReasons[i] = reasonArray.getString(i);
            }
         } else {
            nonComplianceReasons = null;
         }

         event = new AdImpressionEvent(info, adSystem, adTitle, adId, clickThroughUrl, format, creativeType, linear, mediaFile, tag, vastVersion, wrapper, vmap, universalAdIdRegistry, universalAdIdValue, conditionalAdOptOut, categories, mediaFileCompliance, nonComplianceReasons);
      } catch (JSONException e) {
         e.printStackTrace();
      }

      Iterator iterator = this.adImpressionListeners.iterator();

      while (iterator.hasNext()) {
         AdImpressionListener listener = (AdImpressionListener) iterator.next();
         if (listener != null) {
            listener.onEvent(event);
         }
      }

   }

   @Override
   @JavascriptInterface
   public final void onAdMeta(String data) {
      // Requires adBreakId, adPlayId, viewable, companions and type; any of them missing aborts to
      // a null event. Missing ints default to -1 (sequence, witem, wcount, vastversion), except
      // skipOffset, which defaults to 0.
      AdMetaEvent event = null;

      try {
         JSONObject json = new JSONObject(data);
         AdFormat format = AdJsonParser.parseFormat(json);
         String adBreakId = json.getString("adBreakId");
         String adPlayId = json.getString("adPlayId");
         String offset = json.optString("offset", "");
         String id = json.optString("id", null);
         String tag = json.optString("tag", null);
         AdInfo info = AdJsonParser.parseInfo(json);
         int sequence = json.optInt("sequence", -1);
         int witem = json.optInt("witem", -1);
         int wcount = json.optInt("wcount", -1);
         String adsystem = json.optString("adsystem", null);
         int skipOffset = json.optInt("skipOffset", 0);
         JSONObject scheduleJson = json.optJSONObject("adSchedule");
         AdSchedule schedule = null;
         if (scheduleJson != null) {
            // The schedule object is turned back into text because EventParser.parseSchedule takes
            // a string; an absent adSchedule leaves schedule null.
            schedule = EventParser.parseSchedule(scheduleJson.toString());
         }

         String adtitle = json.optString("adtitle", null);
         String description = json.optString("description", null);
         String adId = json.optString("adId", null);
         String creativeId = json.optString("creativeId", null);
         String creativeAdId = json.optString("creativeAdId", null);
         Boolean conditionalAdOptOut = json.has("conditionalAdOptOut") ? json.getBoolean("conditionalAdOptOut") : null;
         int vastversion = json.optInt("vastversion", -1);
         String clickThroughUrl = json.optString("clickThroughUrl", null);
         String linear = json.optString("linear", null);
         Boolean mediaFileCompliance = json.has("mediaFileCompliance") ? json.getBoolean("mediaFileCompliance") : null;
         String[] nonComplianceReasons = EventParser.parseStringArray(json.optJSONArray("nonComplianceReasons"));
         MediaFile mediaFile = MediaFile.parse(json.optJSONObject("mediafile"));
         // Uses the same rule as onViewable: any value above 0 counts as viewable.
         boolean viewable = json.getInt("viewable") > 0;
         String creativetype = json.optString("creativetype", null);
         String adMessage = json.optString("adMessage", null);
         // Unlike onAdCompanions, companions here is required, and one bad element fails the whole
         // AdMetaEvent.
         JSONArray companions = json.getJSONArray("companions");
         ArrayList companion = new ArrayList();

         for(int i = 0; i < companions.length(); ++i) {
            companion.add(Companion.parse(companions.getJSONObject(i)));
         }

         String skipMessage = json.optString("skipMessage", null);
         String skipText = json.optString("skipText", null);
         String type = json.getString("type");
         String universalAdIdRegistry = json.optString("universalAdIdRegistry", null);
         String universalAdIdValue = json.optString("universalAdIdValue", null);
         String[] categories = EventParser.parseStringArray(json.optJSONArray("categories"));
         AdMetaEvent metaEvent = new AdMetaEvent(format, adBreakId, adPlayId, offset, id, tag, info, sequence, witem, wcount, adsystem, skipOffset, schedule, adtitle, description, adId, creativeId, creativeAdId, conditionalAdOptOut, vastversion, clickThroughUrl, linear, mediaFileCompliance, nonComplianceReasons, mediaFile, viewable, creativetype, categories, adMessage, companion, skipMessage, skipText, type, universalAdIdRegistry, universalAdIdValue);
         event = metaEvent;
      } catch (JSONException e) {
         e.printStackTrace();
      }

      Iterator iterator = this.adMetaListeners.iterator();

      while (iterator.hasNext()) {
         AdMetaListener listener = (AdMetaListener) iterator.next();
         if (listener != null) {
            (listener).onEvent(event);
         }
      }

   }

   @Override
   @JavascriptInterface
   public final void onAdPause(String data) {
      // These fields are read only to check the payload; nothing parsed reaches listeners.
      // PlayerState.valueOf throws IllegalArgumentException for an unknown name, which this catch
      // does not handle and which leaves the method before the loop. Otherwise every listener,
      // cast to PlaybackState, gets state PAUSED.
      try {
         JSONObject json = new JSONObject(data);
         json.getString("creativetype");
         PlayerState.valueOf(json.getString("newstate").toUpperCase(Locale.US));
         PlayerState.valueOf(json.getString("oldstate").toUpperCase(Locale.US));
         json.getString("tag");
      } catch (JSONException e) {
         e.printStackTrace();
      }

      Iterator iterator = this.adPauseListeners.iterator();

      while (iterator.hasNext()) {
         AdPauseListener listener = (AdPauseListener)iterator.next();
         if (listener != null) {
            ((PlaybackState)listener).state = PlayerState.PAUSED;
         }
      }

   }

   @Override
   @JavascriptInterface
   public final void onAdPlay(String json) {
      AdPlayEvent event = null;

      try {
         JSONObject object = new JSONObject(json);
         String creativetype = object.getString("creativetype");
         // States are upper-cased with Locale.US before valueOf, so "playing" becomes PLAYING
         // whatever the device locale. An unknown name throws IllegalArgumentException past the
         // JSONException catch.
         PlayerState newState = PlayerState.valueOf(object.getString("newstate").toUpperCase(Locale.US));
         PlayerState oldState = PlayerState.valueOf(object.getString("oldstate").toUpperCase(Locale.US));
         String tag = object.getString("tag");
         event = new AdPlayEvent(creativetype, newState, oldState, tag);
      } catch (JSONException ex) {
         ex.printStackTrace();
      }

      Iterator iterator = this.adPlayListeners.iterator();

      while (iterator.hasNext()) {
         AdPlayListener listener = (AdPlayListener)iterator.next();
         if (listener != null) {
            (listener).onEvent(event);
         }
      }

   }

   @Override
   @JavascriptInterface
   public final void onAdRequest(String data) {
      AdRequestEvent event = null;

      try {
         JSONObject json = new JSONObject(data);
         AdInfo info = AdJsonParser.parseInfo(json);
         AdFormat format = AdJsonParser.parseFormat(json);
         // offset defaults to an empty string, while tag is required; a missing tag sends a null
         // AdRequestEvent.
         String offset = json.optString("offset", "");
         String tag = json.getString("tag");
         event = new AdRequestEvent(info, format, offset, tag);
      } catch (JSONException ex) {
         ex.printStackTrace();
      }

      Iterator iterator = this.adRequestListeners.iterator();

      while (iterator.hasNext()) {
         AdRequestListener listener = (AdRequestListener)iterator.next();
         if (listener != null) {
            (listener).onEvent(event);
         }
      }

   }

   @Override
   @JavascriptInterface
   public final void onAdSchedule(String data) {
      AdScheduleEvent event = null;

      try {
         JSONObject json = new JSONObject(data);
         String tag = json.getString("tag");
         AdFormat format = AdJsonParser.parseFormat(json);
         // Both tag and adbreaks are required; if either is missing, or AdBreak.parseList throws,
         // a null AdScheduleEvent is dispatched.
         List adBreaks = AdBreak.parseList(json.getJSONArray("adbreaks"));
         event = new AdScheduleEvent(format, adBreaks, tag);
      } catch (JSONException ex) {
         ex.printStackTrace();
      }

      Iterator iterator = this.adScheduleListeners.iterator();

      while (iterator.hasNext()) {
         AdScheduleListener listener = (AdScheduleListener)iterator.next();
         if (listener != null) {
            (listener).onEvent(event);
         }
      }

   }

   @Override
   @JavascriptInterface
   public final void onAdSkipped(String data) {
      AdSkippedEvent event = null;

      try {
         JSONObject json = new JSONObject(data);
         AdFormat format = AdJsonParser.parseFormat(json);
         String creative = json.getString("creativetype");
         String tag = json.getString("tag");
         event = new AdSkippedEvent(format, creative, tag);
      } catch (JSONException ex) {
         ex.printStackTrace();
         return;
      }

      // Returns early when parsing fails. For each listener, cast to AdStateHandler, reset runs
      // first, and then, when AdStateHandler.isVast accepts the format, setFinished(true), so the
      // finished flag is written after reset.
      Iterator iterator = this.adSkippedListeners.iterator();

      while (iterator.hasNext()) {
         AdSkippedListener listener = (AdSkippedListener)iterator.next();
         if (listener != null) {
            AdStateHandler handler = (AdStateHandler)listener;
            handler.reset();
            if (AdStateHandler.isVast(event.format)) {
               handler.setFinished(true);
            }
         }
      }

   }

   @Override
   @JavascriptInterface
   public final void onAdStarted(String data) {
      // Both fields default to empty strings. If tag parses but creativetype is missing, tag keeps
      // its parsed value, and an event is built on every call, so listeners never get null here.
      String tag = "";
      String creative = "";

      try {
         JSONObject json = new JSONObject(data);
         tag = json.getString("tag");
         creative = json.getString("creativetype");
      } catch (JSONException e) {
         e.printStackTrace();
      }

      AdStartedEvent event = new AdStartedEvent(tag, creative);
      Iterator iterator = this.adStartedListeners.iterator();

      while (iterator.hasNext()) {
         AdStartedListener listener = (AdStartedListener)iterator.next();
         if (listener != null) {
            (listener).onEvent(event);
         }
      }

   }

   @Override
   @JavascriptInterface
   public final void onAdTime(String data) {
      AdTimeEvent event = null;

      // Returns early when parsing fails. position goes to adPosition rather than position, so the
      // content position written by onTime is kept, while duration shares its field with onTime.
      try {
         JSONObject json = new JSONObject(data);
         AdFormat format = AdJsonParser.parseFormat(json);
         String creativetype = json.optString("creativetype", null);
         double duration = json.getDouble("duration");
         double position = json.getDouble("position");
         int sequence = json.optInt("sequence", -1);
         String tag = json.getString("tag");
         event = new AdTimeEvent(format, creativetype, duration, position, sequence, tag);
      } catch (JSONException e) {
         e.printStackTrace();
         return;
      }

      Iterator iterator = this.adTimeListeners.iterator();

      while (iterator.hasNext()) {
         AdTimeListener listener = (AdTimeListener)iterator.next();
         if (listener != null) {
            PlaybackState playback = (PlaybackState)listener;
            playback.adPosition = event.position;
            playback.duration = event.duration;
         }
      }

   }

   @Override
   @JavascriptInterface
   public final void onAdViewableImpression(String data) {
      AdViewableImpressionEvent event = null;

      try {
         // Defaults differ from onAdMeta: skipoffset, witem and wcount fall back to 0, viewable to
         // 1, strings and adschedule to null. The schedule is passed on as a JSONObject, not
         // parsed.
         JSONObject json = new JSONObject(data);
         JSONObject schedule = json.has("adschedule") ? json.getJSONObject("adschedule") : null;
         int skipOffset = json.has("skipoffset") ? json.getInt("skipoffset") : 0;
         String id = json.optString("id", null);
         String tag = json.optString("tag", null);
         AdFormat format = AdJsonParser.parseFormat(json);
         AdInfo info = AdJsonParser.parseInfo(json);
         String offset = json.optString("offset", null);
         int witem = json.optInt("witem", 0);
         int wcount = json.optInt("wcount", 0);
         String adBreakId = json.optString("adBreakId", null);
         String adPlayId = json.optString("adPlayId", null);
         int viewable = json.optInt("viewable", 1);
         String creativeType = json.optString("creativetype", null);
         String type = json.optString("type", null);
         event = new AdViewableImpressionEvent(skipOffset, schedule, id, tag, format, info, offset, witem, wcount, adBreakId, adPlayId, viewable, creativeType, type);
      } catch (JSONException e) {
         e.printStackTrace();
      }

      Iterator iterator = this.adViewableImpressionListeners.iterator();

      while(iterator.hasNext()) {
         AdViewableImpressionListener listener = (AdViewableImpressionListener)iterator.next();
         if (listener != null) {
            listener.onEvent(event);
         }
      }

   }

   @Override
   @JavascriptInterface
   public final void onRelatedClose(String data) {
      // method defaults to an empty string, and the event is built outside the try, so listeners
      // always receive a non-null RelatedCloseEvent.
      String method = "";

      try {
         JSONObject json = new JSONObject(data);
         method = json.getString("method");
      } catch (JSONException e) {
         e.printStackTrace();
      }

      RelatedCloseEvent event = new RelatedCloseEvent(method);
      Iterator iterator = this.relatedCloseListeners.iterator();

      while (iterator.hasNext()) {
         RelatedCloseListener listener = (RelatedCloseListener)iterator.next();
         if (listener != null) {
            (listener).onEvent(event);
         }
      }

   }

   @Override
   @JavascriptInterface
   public final void onRelatedPlay(String data) {
      RelatedPlayEvent event = null;

      try {
         // item is required; if it is missing or PlaylistItem.parse throws, a null
         // RelatedPlayEvent is dispatched.
         JSONObject json = new JSONObject(data);
         PlaylistItem playlistItem = PlaylistItem.parse(json.getJSONObject("item"));
         // auto defaults to true and position to 0.
         boolean auto = json.optBoolean("auto", true);
         int position = json.optInt("position", 0);
         event = new RelatedPlayEvent(playlistItem, auto, position);
      } catch (JSONException e) {
         e.printStackTrace();
      }

      Iterator iterator = this.relatedPlayListeners.iterator();

      while (iterator.hasNext()) {
         RelatedPlayListener listener = (RelatedPlayListener)iterator.next();
         if (listener != null) {
            (listener).onEvent(event);
         }
      }

   }

   @Override
   @JavascriptInterface
   public final void onSharingClick(String data) {
      // Same shape as onRelatedClose: an empty method on failure, and a non-null event on every
      // call.
      String method = "";

      try {
         JSONObject json = new JSONObject(data);
         method = json.getString("method");
      } catch (JSONException e) {
         e.printStackTrace();
      }

      SharingClickEvent event = new SharingClickEvent(method);
      Iterator iterator = this.sharingClickListeners.iterator();

      while (iterator.hasNext()) {
         SharingClickListener listener = (SharingClickListener)iterator.next();
         if (listener != null) {
            (listener).onEvent(event);
         }
      }

   }

   @Override
   @JavascriptInterface
   public final void onSharingClose(String data) {
      // The payload is ignored, and a new event is built for each call.
      SharingCloseEvent event = new SharingCloseEvent();
      Iterator iterator = this.sharingCloseListeners.iterator();

      while (iterator.hasNext()) {
         SharingCloseListener listener = (SharingCloseListener)iterator.next();
         if (listener != null) {
            (listener).onEvent(event);
         }
      }

   }

   @Override
   @JavascriptInterface
   public final void onSharingOpen(String data) {
      // The payload is ignored, and a new event is built for each call.
      SharingOpenEvent event = new SharingOpenEvent();
      Iterator iterator = this.sharingOpenListeners.iterator();

      while (iterator.hasNext()) {
         SharingOpenListener listener = (SharingOpenListener)iterator.next();
         if (listener != null) {
            (listener).onEvent(event);
         }
      }

   }

   @Override
   @JavascriptInterface
   public final void onRelatedOpen(String data) {
      RelatedOpenEvent event = null;

      try {
         JSONObject json = new JSONObject(data);
         // items is required; method and relatedFile default to empty strings when absent.
         List items = PlaylistItem.parseList(json.getJSONArray("items"));
         String method = json.optString("method", "");
         String relatedFile = json.optString("relatedFile", "");
         event = new RelatedOpenEvent(method, relatedFile, items);
      } catch (JSONException ex) {
         ex.printStackTrace();
      }

      Iterator iterator = this.relatedOpenListeners.iterator();

      while (iterator.hasNext()) {
         RelatedOpenListener listener = (RelatedOpenListener)iterator.next();
         if (listener != null) {
            (listener).onEvent(event);
         }
      }

   }

   @Override
   @JavascriptInterface
   public final void onComplete(String data) {
      // The payload is ignored; each call sends a new CompleteEvent to every non-null listener.
      CompleteEvent event = new CompleteEvent();
      Iterator iterator = this.completeListeners.iterator();

      while (iterator.hasNext()) {
         CompleteListener listener = (CompleteListener)iterator.next();
         if (listener != null) {
            (listener).onEvent(event);
         }
      }

   }

   @Override
   @JavascriptInterface
   public final void onControls(String data) {
      // controls defaults to false, so a missing or malformed payload reports the controls as off.
      boolean controls = false;

      try {
         JSONObject json = new JSONObject(data);
         controls = json.getBoolean("controls");
      } catch (JSONException ex) {
         ex.printStackTrace();
      }

      ControlsEvent event = new ControlsEvent(controls);
      Iterator iterator = this.controlsListeners.iterator();

      while (iterator.hasNext()) {
         ControlsListener listener = (ControlsListener)iterator.next();
         if (listener != null) {
            (listener).onEvent(event);
         }
      }

   }

   @Override
   public final void onWarning(String data) {
      // Listeners are notified inside the try, so text that is not valid JSON notifies nobody,
      // while a missing message gives a warning with an empty string.
      try {
         JSONObject json = new JSONObject(data);
         String warning = json.optString("message", "");
         WarningEvent event = new WarningEvent(warning);
         Iterator iterator = this.warningListeners.iterator();

         while (iterator.hasNext()) {
            WarningListener listener = (WarningListener)iterator.next();
            (listener).onEvent(event);
         }
      } catch (JSONException e) {
         e.printStackTrace();
      }

   }

   @Override
   @JavascriptInterface
   public final void onBeforePlay(String data) {
      // The payload is ignored, and a new BeforePlayEvent is built for each call.
      BeforePlayEvent event = new BeforePlayEvent();
      Iterator iterator = this.beforePlayListeners.iterator();

      while(iterator.hasNext()) {
         BeforePlayListener beforePlayListener = (BeforePlayListener)iterator.next();
         if (beforePlayListener != null) {
            (beforePlayListener).onEvent(event);
         }
      }

   }

   @Override
   @JavascriptInterface
   public final void onBeforeComplete(String data) {
      // The payload is ignored, and a new BeforeCompleteEvent is built for each call.
      BeforeCompleteEvent event = new BeforeCompleteEvent();
      Iterator iterator = this.beforeCompleteListeners.iterator();

      while(iterator.hasNext()) {
         BeforeCompleteListener beforeCompleteListener = (BeforeCompleteListener)iterator.next();
         if (beforeCompleteListener != null) {
            beforeCompleteListener.onEvent(event);
         }
      }

   }
}
