/*
 * Refreshes the installed core from a remote manifest, then loads the player page into each
 * registered player. doInBackground reads the local manifest. At most once a day it downloads a
 * new manifest into a temporary folder, copies files that are already listed from the core,
 * downloads new ones, and moves the folder over the core. It returns an UpdateResult with the file
 * names to load and, on failure, a StatusResult along with the current file names. onPostExecute
 * reports any error through the CoreManager, builds and loads each player's page from those names,
 * records the update kind in analytics and clears the manager's installTask.
 */
package player.core.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.internal.StringResourceValueReader;
import player.R;
import app.analytics.AnalyticsEvent;
import app.analytics.PlayerEventListener;
import app.analytics.TimingEvent;
import player.core.PlayerBridge;
import player.bridge.EventListener;
import player.core.web.PlayerConfig;
import player.util.FileDownloader;
import player.util.FileUtils;
import util.PathUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class CoreUpdateTask extends AsyncTask {
  public Context context;
  public String manifestUrl;
  public String coreDir;
  public Listener listener;
  /**
   * Bit 1 comes from the install task. This task adds 2 when the manifest is fetched and 4 when at
   * least one entry is new.
   */
  public byte updateFlags;

  public CoreUpdateTask(Context context, String manifestUrl, String coreDir, Listener listener, byte updateFlags) {
    this.context = context;
    this.manifestUrl = manifestUrl;
    this.coreDir = coreDir;
    this.listener = listener;
    this.updateFlags = updateFlags;
  }

  @Override
  public final Object doInBackground(Object[] params) {
    // The same time is used for the daily check and saved as the fetch time.
    long now = System.currentTimeMillis();
    SharedPreferences prefs = this.context.getSharedPreferences("jw-prefs", Context.MODE_PRIVATE);
    // If nothing was saved the value is 0, so now minus 0 passes the check and the first run
    // fetches.
    long lastFetch = prefs.getLong("lastManifestFetch", 0L);
    String manifestName = getFileName(this.manifestUrl);
    // These entries are compared with the new manifest and are also the file list returned on
    // every failure.
    List<String> currentEntries = parseEntries(FileUtils.readLines(new File(this.coreDir + "/" + manifestName)));
    // The manifest is fetched again at most once a day
    if (now - lastFetch > 86400000L) {
      this.updateFlags = (byte)(this.updateFlags | 2);
      // The temporary folder sits in the core's parent, where the install task clears jw_tmp_
      // folders.
      String tmpPath = (new File(this.coreDir)).getParentFile().getAbsolutePath() + "/jw_tmp_" + System.currentTimeMillis();
      File tmpDir = new File(tmpPath);
      File cssDir = new File(PathUtils.join(tmpPath, "/css"));
      // Stylesheets go into the css subfolder, so it must exist before any copy or download. If
      // the first mkdirs fails, the second is not tried.
      if (!tmpDir.mkdirs() || !cssDir.mkdirs()) {
        return new UpdateResult(getFileNames(currentEntries), new StatusResult(3, this.context.getString(R.string.core_update_fs_error)));
      }

      String manifestPath = PathUtils.join(tmpPath, "/", manifestName);
      StatusResult manifestStatus = (new FileDownloader(this.manifestUrl, manifestPath, this.context)).download();
      // Download success is code -1. Any other status is returned as the error along with the
      // current names.
      if (manifestStatus.code != -1) {
        FileUtils.deleteRecursive(tmpDir);
        return new UpdateResult(getFileNames(currentEntries), manifestStatus);
      }

      List<String> newEntries = parseEntries(FileUtils.readLines(new File(manifestPath)));
      List<String> unchanged = new ArrayList<>();
      List<String> added = new ArrayList<>();

      // Entries are compared as whole lines, so the same file name under a different URL counts as
      // added and is downloaded again.
      for (String entry : newEntries) {
        if (currentEntries.contains(entry)) {
          unchanged.add(entry);
        } else {
          added.add(entry);
        }
      }

      // Files already in the current core are copied instead of downloaded again
      for (String entry : unchanged) {
        String fileName = getFileName(entry);
        // Example: an entry ending in a.css is copied from and to css/a.css, matching the folder
        // made above.
        if (fileName.endsWith(".css")) {
          fileName = "css/" + fileName;
        }

        String source = this.coreDir + "/" + fileName;
        String target = tmpPath + "/" + fileName;
        BufferedInputStream in = null;
        BufferedOutputStream out = null;

        try {
          in = new BufferedInputStream(new FileInputStream(new File(source)));
          out = new BufferedOutputStream(new FileOutputStream(new File(target)));
          byte[] buffer = new byte[1024];

          int read;
          // Copies in chunks of up to 1024 bytes until read reports the end of the file.
          while((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
          }
        } catch (IOException e) {
          e.printStackTrace();
          // A copy failure drops the whole temporary folder and leaves the core folder untouched.
          FileUtils.deleteRecursive(tmpDir);
          return new UpdateResult(getFileNames(currentEntries), new StatusResult(5, this.context.getString(R.string.core_update_fs_error)));
        } finally {
          FileUtils.closeQuietly(in, out);
        }
      }

      if (added.size() > 0) {
        this.updateFlags = (byte)(this.updateFlags | 4);
      }

      for (String entry : added) {
        String fileName = getFileName(entry);
        if (fileName.endsWith(".css")) {
          fileName = "css/" + fileName;
        }

        String target = tmpPath + "/" + fileName;
        // The whole entry is the download URL, while only its last path segment names the target
        // file.
        StatusResult status = (new FileDownloader(entry, target, this.context)).download();
        if (status.code != -1) {
          FileUtils.deleteRecursive(tmpDir);
          return new UpdateResult(getFileNames(currentEntries), status);
        }
      }

      List<String> newFileNames = getFileNames(newEntries);
      // The new names are taken first. After the move, the manifest downloaded into the temporary
      // folder becomes the local manifest read on the next run.
      if (!FileUtils.moveDirectory(tmpPath, this.coreDir)) {
        FileUtils.deleteRecursive(tmpDir);
        return new UpdateResult(getFileNames(currentEntries), new StatusResult(4, this.context.getString(R.string.core_update_fs_error)));
      }

      // The fetch time is saved only after success, so a failed fetch is tried again on the next
      // run instead of a day later.
      prefs.edit().putLong("lastManifestFetch", now).apply();
      return new UpdateResult(newFileNames);
    } else {
      // Within a day of the last fetch, nothing is downloaded and the current names are returned.
      return new UpdateResult(getFileNames(currentEntries));
    }
  }

  @Override
  public final void onPostExecute(Object result) {
    CoreUpdateTask.UpdateResult updateResult = (CoreUpdateTask.UpdateResult)result;
    if (!this.isCancelled()) {
      StatusResult error = updateResult.error;
      // Error results also carry the current names, so after reporting, the block below still
      // loads players with the existing core.
      if (error != null) {
        CoreManager manager = (CoreManager)this.listener;

        for (WeakReference<EventListener> reference : manager.eventListeners) {
          EventListener eventListener = reference.get();
          if (eventListener != null) {
            eventListener.reportError(error.message, null);
          }
        }

        manager.reportError(error);
        manager.installTask = null;
      }

      List<String> files = updateResult.files;
      if (files != null) {
        byte flags = this.updateFlags;
        CoreManager manager = (CoreManager)this.listener;

        for (WeakReference<PlayerBridge> reference : manager.players) {
          PlayerBridge player = reference.get();
          if (player != null) {
            // The core path is rebuilt from each player's own context, matching the CoreManager
            // folder. Prefixing it to the base URL lets relative script and css references in the
            // page resolve under the core folder.
            String corePath = player.context.getFilesDir().getAbsolutePath() + "/jwplayer/jw_core";
            String baseUrl = "https://intercept.jw/" + corePath + "/";
            Context playerContext = player.context;

            String licenseKey;
            try {
              // 128 is PackageManager.GET_META_DATA, without which metaData is not filled.
              Bundle metaData = playerContext.getPackageManager().getApplicationInfo(playerContext.getPackageName(), 128).metaData;
              if (metaData != null) {
                licenseKey = metaData.getString("JW_LICENSE_KEY");
              } else {
                licenseKey = "";
              }
            } catch (PackageManager.NameNotFoundException e) {
              Log.e("", "Failed to load meta-data, NameNotFound: " + e.getMessage());
              licenseKey = "";
            }

            // The key is taken from the manifest meta-data first, then from a string resource.
            if (TextUtils.isEmpty(licenseKey)) {
              licenseKey = new StringResourceValueReader(playerContext).getString("jw-license");
            }

            // TextUtils.isEmpty is also true for null, so this makes sure the key is never null
            // when it is put into the page.
            if (TextUtils.isEmpty(licenseKey)) {
              licenseKey = "";
            }

            String html = FileUtils.readFile(new File(PathUtils.join(corePath, "/jwplayer_container.html")));
            List<String> scripts = Arrays.asList("mobile_workarounds.js", "jwplayer.js", "jwplayer.compatibility.js", "controlbar.js", "html5_provider_mobile.js", "native-intersection-observer.js");

            // Each new tag is inserted just before the closing head tag, after earlier ones, so
            // manifest order decides script order. Only listed scripts and stylesheets get tags,
            // but every file is added to the whitelist.
            for (String file : files) {
              if (scripts.contains(file)) {
                html = html.replace("</head>", "<script type=\"text/javascript\" src=\"" + file + "\"></script></head>");
              } else if (file.endsWith(".css")) {
                html = html.replace("</head>", "<link rel=\"stylesheet\" type=\"text/css\" href=\"css/" + file + "\" /></head>");
              }

              PlayerConfig whitelist = player.urlWhitelist;
              StringBuilder pathBuilder = new StringBuilder();
              pathBuilder.append(corePath);
              pathBuilder.append("/");
              if (file.endsWith(".css")) {
                file = "css/" + file;
              }

              pathBuilder.append(file);
              String path = pathBuilder.toString();
              whitelist.corePaths.add(path);
            }

            player.tokenStore.clear();
            player.tokenStore.reload();
            String page = html.replace("</head>", "<script>jwplayer.key=mk.mtp(\"" + licenseKey + "\", \"\u014fPupR\u038c\u0242\u0118\u00bc\u0105\u01fa\u16eb\u16de\u012e\u0226\u16b7\u2c61\u018d\u00ac\u0191\u0231\u01d4U\u0109\", \"48viMBoCGDnap1Qe\");</script></head>");
            String analyticsValues = player.analytics.toJson().toString();
            // Each replace inserts before the closing head tag, so these scripts follow every tag
            // added earlier.
            page = page.replace("</head>", "<script>analyticsValues=" + analyticsValues + ";</script></head>");
            page = page.replace("</head>", "<script type=\"text/javascript\" src=\"jw_pings.js\"></script></head>");
            player.webView.loadDataWithBaseURL(baseUrl, page, "text/html", "UTF-8", "about:blank");
          }
        }

        // Report the kind of update on the setup timing event
        for (WeakReference<CoreManager.ViewListener> reference : manager.viewListeners) {
          CoreManager.ViewListener viewListener = reference.get();
          if (viewListener != null) {
            AnalyticsEvent event = (TimingEvent)((PlayerEventListener)viewListener).tracker.timers.get("se");
            if (event != null) {
              String updateType;
              // Only the flag values 0, 2, 3, 6 and 7 are reported; for example, an install
              // followed by a fetch with new files gives 1|2|4 = 7 and type "4". Other values,
              // such as 1 for an install without a fetch, leave the event unchanged.
              switch(flags) {
              case 0:
                updateType = "0";
                break;
              case 2:
                updateType = "1";
                break;
              case 3:
                updateType = "3";
                break;
              case 6:
                updateType = "2";
                break;
              case 7:
                updateType = "4";
                break;
              default:
                continue;
              }

              event.params.put("ut", updateType);
            }
          }
        }

        manager.installTask = null;
      }
    }
  }

  /**
   * Drops empty lines and lines starting with #. Lines holding only spaces are kept.
   */
  public static List<String> parseEntries(List<String> lines) {
    List<String> entries = new ArrayList<>();

    for (String line : lines) {
      if (!line.isEmpty() && !line.startsWith("#")) {
        entries.add(line);
      }
    }

    return entries;
  }

  /**
   * Example: a/b/c.js gives c.js. With no slash, lastIndexOf returns -1 and the whole string is
   * returned.
   */
  public static String getFileName(String path) {
    return path.substring(path.lastIndexOf("/") + 1);
  }

  public static List<String> getFileNames(List<String> paths) {
    List<String> names = new ArrayList<>();

    for (String path : paths) {
      names.add(getFileName(path));
    }

    return names;
  }

  /**
   * error stays null on success, and files is set on every path in doInBackground.
   */
  public final class UpdateResult {
    public List<String> files;
    public StatusResult error;

    public UpdateResult(List<String> files, StatusResult error) {
      this.files = files;
      this.error = error;
    }

    public UpdateResult(List<String> files) {
      this.files = files;
    }
  }

  public interface Listener {
  }
}
