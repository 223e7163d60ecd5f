/*
 * Process-wide coordinator that starts the core install when a player registers and keeps weak
 * references to players and their listeners, so registering does not keep them alive. register
 * adds the manager to the player's URL whitelist listeners, stores four references and starts a
 * CoreInstallTask only if none is recorded. The install and update tasks cast their callback to
 * this class to reach these lists and to clear installTask when they finish or fail. reportError
 * turns a StatusResult code into an analytics error code, and onWebViewReset asks each live
 * refreshable to refresh.
 */
package player.core.update;

import android.content.Context;
import android.webkit.WebView;

import app.analytics.AnalyticsTracker;
import app.analytics.PlayerEventListener;
import player.core.PlayerBridge;
import player.bridge.EventListener;
import player.core.web.PlayerConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CoreManager
  implements CoreUpdateTask.Listener,
             CoreInstallTask.Callback,
             PlayerConfig.Listener {
  public static CoreManager instance;
  /**
   * Non-null while an install and update chain runs. The tasks clear it on error and on
   * completion, and onWebViewReset clears it too, which lets the next register start a new chain.
   */
  public CoreInstallTask installTask;
  public CoreUpdateTask updateTask;
  public final Context context;
  public final String sdkVersion;
  public final List<WeakReference<Refreshable>> refreshables;
  public final List<WeakReference<PlayerBridge>> players;
  public final List<WeakReference<EventListener>> eventListeners;
  public final List<WeakReference<ViewListener>> viewListeners;
  public final String coreDir;

  public CoreManager(Context context, String sdkVersion) {
    this.context = context;
    this.sdkVersion = sdkVersion;
    // Only refreshables is a CopyOnWriteArrayList, so iterating it sees a snapshot. The other
    // three are plain ArrayLists and must not change while being iterated.
    this.refreshables = new CopyOnWriteArrayList<>();
    this.players = new ArrayList<>();
    this.eventListeners = new ArrayList<>();
    this.viewListeners = new ArrayList<>();
    // The core lives in the jw_core subfolder of this directory, and both tasks create their
    // temporary folders here.
    this.coreDir = this.context.getFilesDir() + "/jwplayer";
  }

  /**
   * Synchronized so concurrent first calls create one instance. The application context is stored,
   * and the sdkVersion passed to later calls is ignored once the instance exists.
   */
  public static synchronized CoreManager getInstance(Context context, String sdkVersion) {
    if (instance == null) {
      instance = new CoreManager(context.getApplicationContext(), sdkVersion);
    }

    return instance;
  }

  @Override
  public final void onWebViewReset(WebView view) {
    for (WeakReference<Refreshable> reference : this.refreshables) {
      Refreshable refreshable = reference.get();
      if (refreshable != null) {
        refreshable.refresh();
      }
    }

    this.installTask = null;
  }

  public final void register(PlayerBridge player, EventListener eventListener, Refreshable refreshable, ViewListener viewListener) {
    player.urlWhitelist.listeners.add(this);
    this.players.add(new WeakReference<>(player));
    this.eventListeners.add(new WeakReference<>(eventListener));
    this.refreshables.add(new WeakReference<>(refreshable));
    this.viewListeners.add(new WeakReference<>(viewListener));
    // A player registered while a chain is running starts nothing new. It is still served, because
    // the update task's onPostExecute loops over all registered players.
    if (this.installTask == null) {
      this.installTask = new CoreInstallTask(this.context, this.coreDir, this.sdkVersion, this);
      this.installTask.execute(new Void[0]);
    }
  }

  /**
   * Each list is searched for a reference whose target is the given object, and the last match is
   * removed. With no match, remove(null) finds nothing, since only WeakReference objects are
   * stored.
   */
  public final void unregister(PlayerBridge player, EventListener eventListener, Refreshable refreshable, ViewListener viewListener) {
    player.urlWhitelist.listeners.remove(this);

    WeakReference<PlayerBridge> playerReference = null;
    for (WeakReference<PlayerBridge> reference : this.players) {
      if (reference.get() == player) {
        playerReference = reference;
      }
    }

    this.players.remove(playerReference);

    WeakReference<EventListener> eventListenerReference = null;
    for (WeakReference<EventListener> reference : this.eventListeners) {
      if (reference.get() == eventListener) {
        eventListenerReference = reference;
      }
    }

    this.eventListeners.remove(eventListenerReference);

    WeakReference<Refreshable> refreshableReference = null;
    for (WeakReference<Refreshable> reference : this.refreshables) {
      if (reference.get() == refreshable) {
        refreshableReference = reference;
      }
    }

    this.refreshables.remove(refreshableReference);

    WeakReference<ViewListener> viewListenerReference = null;
    for (WeakReference<ViewListener> reference : this.viewListeners) {
      if (reference.get() == viewListener) {
        viewListenerReference = reference;
      }
    }

    this.viewListeners.remove(viewListenerReference);
  }

  /**
   * Codes 1 to 5 map to 100 to 104 and any other code to -1; for example, a failed move, code 4,
   * is tracked as 103. Each live view listener must be a PlayerEventListener, since it is cast to
   * reach its tracker.
   */
  public final void reportError(StatusResult status) {
    for (WeakReference<ViewListener> reference : this.viewListeners) {
      ViewListener viewListener = reference.get();
      if (viewListener != null) {
        AnalyticsTracker tracker = ((PlayerEventListener)viewListener).tracker;
        int code = status.code;
        int errorCode;
        if (code != 1) {
          if (code != 2) {
            if (code != 3) {
              if (code != 4) {
                if (code != 5) {
                  errorCode = -1;
                } else {
                  errorCode = 104;
                }
              } else {
                errorCode = 103;
              }
            } else {
              errorCode = 102;
            }
          } else {
            errorCode = 101;
          }
        } else {
          errorCode = 100;
        }

        tracker.trackError("sse", errorCode, "");
      }
    }
  }

  public interface ViewListener {
  }

  public interface Refreshable {
    void refresh();
  }
}
