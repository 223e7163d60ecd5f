package player.util;

import android.content.Context;

import app.network.request.queue.RequestManager;
import player.core.update.StatusResult;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL into a file. The URL goes through RequestManager.rewrite, so the system
 * property signage.server redirects it like the app's other requests.
 */
public final class FileDownloader {
  public final String url;
  public final String path;
  public final Context context;

  public FileDownloader(String url, String path, Context context) {
    this.url = url;
    this.path = path;
    this.context = context;
  }

  /**
   * Code -1 when the file was saved, 1 on an I/O failure, 2 when the server answers other than 200.
   */
  public final StatusResult download() {
    HttpURLConnection connection = null;
    InputStream in = null;
    OutputStream out = null;
    try {
      connection = (HttpURLConnection) new URL(RequestManager.rewrite(this.url)).openConnection();
      int responseCode = connection.getResponseCode();
      if (responseCode != HttpURLConnection.HTTP_OK) {
        return new StatusResult(2, "Failed to download " + this.url + ": HTTP " + responseCode);
      }

      in = connection.getInputStream();
      out = new FileOutputStream(this.path);
      FileUtils.copy(in, out);
      return new StatusResult(-1, "");
    } catch (IOException e) {
      return new StatusResult(1, "Failed to download " + this.url + ": " + e.getMessage());
    } finally {
      FileUtils.closeQuietly(in, out);
      if (connection != null) {
        connection.disconnect();
      }
    }
  }
}
