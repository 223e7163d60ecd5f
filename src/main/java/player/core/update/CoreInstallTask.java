/*
 * Installs the bundled player core into a folder under the base directory on a background thread,
 * then hands off to an update task when it succeeds. doInBackground first deletes leftover
 * temporary folders. It reinstalls when a debug flag forces it, when the core folder is missing,
 * or when the saved version differs from the requested one: assets are copied into a new temporary
 * folder, that folder is moved into place, and the version is saved. onPostExecute reads the
 * returned StatusResult, where code -1 means success, and through the host CoreManager either
 * starts a CoreUpdateTask with updateFlags or reports the error.
 */
package player.core.update;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import player.DebugFlags;
import player.R;
import player.bridge.EventListener;
import player.util.FileUtils;
import util.PathUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public final class CoreInstallTask extends AsyncTask {
  /**
   * Bit 1 is set when an install ran, and the value goes to the update task, which adds its own
   * bits.
   */
  public byte updateFlags = 0;
  public final Context context;
  public final String baseDir;
  public final String version;
  public final Callback host;

  public CoreInstallTask(Context context, String baseDir, String version, Callback host) {
    this.context = context;
    this.baseDir = baseDir;
    this.version = version;
    this.host = host;
  }

  @Override
  public final Object doInBackground(Object[] params) {
    File base = new File(this.baseDir);
    // Both this task and the update task create jw_tmp_ folders directly in this directory, so a
    // folder left by a crash in either task is removed here.
    if (base.exists()) {
      // Remove temporary folders left over from earlier runs
      for (File child : base.listFiles()) {
        if (child.isDirectory() && child.getName().startsWith("jw_tmp_")) {
          FileUtils.deleteRecursive(child);
        }
      }
    }

    String corePath = PathUtils.build(new StringBuilder(), this.baseDir, "/jw_core");
    String installedVersion = this.context.getSharedPreferences("jw-prefs", Context.MODE_PRIVATE).getString("version", "");
    File coreFolder = new File(corePath);
    // If no version has been saved yet, the lookup returns its default, which differs from any
    // non-empty version, so the first run installs.
    if (DebugFlags.forceReinstall || !coreFolder.exists() || !TextUtils.equals(this.version, installedVersion)) {
      this.updateFlags = (byte)(this.updateFlags | 1);
      // The temporary name carries the current time, so it does not clash with a folder being
      // cleaned above.
      String tmpPath = this.baseDir + "/jw_tmp_" + System.currentTimeMillis();
      File tmpDir = new File(tmpPath);
      if (!tmpDir.mkdirs()) {
        return new StatusResult(3, this.context.getString(R.string.first_run_file_copy_error));
      }

      String[] assetPaths = new String[]{"com/longtailvideo/android", "com/longtailvideo/player"};

      // Both asset trees are copied into the same temporary folder, and the first failure removes
      // it and stops with code 5.
      for(int i = 0; i < 2; ++i) {
        boolean copied;
        try {
          FileUtils.copyAssets(this.context, assetPaths[i], "", tmpPath);
          copied = true;
        } catch (IOException e) {
          e.printStackTrace();
          copied = false;
        }

        if (!copied) {
          FileUtils.deleteRecursive(tmpDir);
          return new StatusResult(5, this.context.getString(R.string.first_run_file_copy_error));
        }
      }

      // The core folder is only touched here, after both copies succeeded, so a copy failure
      // leaves the existing core as it was.
      if (!FileUtils.moveDirectory(tmpPath, corePath)) {
        FileUtils.deleteRecursive(tmpDir);
        return new StatusResult(4, this.context.getString(R.string.first_run_file_copy_error));
      }

      Context appContext = this.context;
      String newVersion = this.version;
      // The version is saved only after the move, so any failure above leaves a mismatch and the
      // install runs again next time.
      appContext.getSharedPreferences("jw-prefs", Context.MODE_PRIVATE).edit().putString("version", newVersion).apply();
    }

    return new StatusResult(-1, "");
  }

  @Override
  public final void onPostExecute(Object result) {
    StatusResult status = (StatusResult)result;
    if (!this.isCancelled()) {
      if (status.code == -1) {
        Callback callback = this.host;
        byte flags = this.updateFlags;
        CoreManager manager = (CoreManager)callback;
        // The manifest URL gets the manager's SDK version in place of its placeholder, and the
        // update task then works on the jw_core folder under the manager's coreDir.
        String manifestUrl = "https://cdn.player.example/android/#SDK_VERSION#/manifest".replace("#SDK_VERSION#", manager.sdkVersion);
        String corePath = PathUtils.build(new StringBuilder(), manager.coreDir, "/jw_core");
        manager.updateTask = new CoreUpdateTask(manager.context, manifestUrl, corePath, manager, flags);
        manager.updateTask.execute(new Void[0]);
      } else {
        CoreManager manager = (CoreManager)this.host;

        for (WeakReference<EventListener> reference : manager.eventListeners) {
          EventListener eventListener = reference.get();
          if (eventListener != null) {
            eventListener.reportError(status.message, null);
          }
        }

        manager.reportError(status);
        // Clearing the task lets the next register call start a new install.
        manager.installTask = null;
      }
    }
  }

  public interface Callback {
  }
}
