package player.core.web;

import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The player's WebViewClient. The page is loaded with the base URL https://intercept.jw/ followed
 * by the web core's directory, and requests under that host are answered from local files: the
 * web core files (corePaths) and the whitelisted media URLs (allowedUrls). Anything else under
 * that host gets an empty 404. Listeners hear when the page has loaded and when the WebView's
 * render process is gone.
 */
public final class PlayerConfig extends WebViewClient {
  private static final String INTERCEPT_HOST = "intercept.jw";

  /** Whitelisted media URLs (captions, files, playlist items). */
  public final Set<String> allowedUrls = ConcurrentHashMap.newKeySet();
  /** Absolute paths of the web core files the page may load. */
  public final List<String> corePaths = new CopyOnWriteArrayList<>();
  public final List<Listener> listeners = new CopyOnWriteArrayList<>();

  @Override
  public void onPageFinished(WebView view, String url) {
    for (Listener listener : this.listeners) {
      listener.onWebViewReady(view);
    }
  }

  @Override
  public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
    for (Listener listener : this.listeners) {
      listener.onWebViewReset(view);
    }
    return true;
  }

  @Override
  public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
    Uri uri = request.getUrl();
    if (!"https".equals(uri.getScheme()) || !INTERCEPT_HOST.equals(uri.getHost())) {
      return null;
    }

    // The base URL puts the absolute path after the host, so the path may start with "//".
    String path = uri.getPath() == null ? "/" : "/" + uri.getPath().replaceFirst("^/+", "");
    if (this.corePaths.contains(path) || this.allowedUrls.contains("file://" + path)) {
      try {
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return new WebResourceResponse(mimeType, "UTF-8", new FileInputStream(new File(path)));
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    return new WebResourceResponse("text/plain", "UTF-8", 404, "Not Found", null, new ByteArrayInputStream(new byte[0]));
  }

  /**
   * Told about the page of a WebView this client serves.
   */
  public interface Listener {
    /** The page has finished loading. */
    default void onWebViewReady(WebView webView) {
    }

    /** The WebView's render process is gone; the WebView must be set up again. */
    default void onWebViewReset(WebView webView) {
    }
  }
}
