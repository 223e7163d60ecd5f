package player.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * File helpers for installing and updating the player's web core.
 */
public final class FileUtils {

  /** Deletes the file, or the directory with everything in it. */
  public static void deleteRecursive(File file) {
    File[] children = file.listFiles();
    if (children != null) {
      for (File child : children) {
        deleteRecursive(child);
      }
    }
    file.delete();
  }

  /**
   * Copies the asset directory assetDir/relPath, with its subdirectories, into destDir/relPath.
   */
  public static void copyAssets(Context context, String assetDir, String relPath, String destDir) throws IOException {
    AssetManager assets = context.getAssets();
    String assetPath = relPath.isEmpty() ? assetDir : assetDir + "/" + relPath;
    for (String name : assets.list(assetPath)) {
      String childRel = relPath.isEmpty() ? name : relPath + "/" + name;
      String childAsset = assetPath + "/" + name;
      String[] grandChildren = assets.list(childAsset);
      if (grandChildren != null && grandChildren.length > 0) {
        copyAssets(context, assetDir, childRel, destDir);
      } else {
        // Some asset managers list a nested file by its relative path, so the parent is made here.
        File target = new File(destDir, childRel);
        File parent = target.getParentFile();
        if (!parent.isDirectory() && !parent.mkdirs()) {
          throw new IOException("Cannot create " + parent);
        }
        InputStream in = null;
        OutputStream out = null;
        try {
          in = assets.open(childAsset);
          out = new FileOutputStream(target);
          copy(in, out);
        } finally {
          closeQuietly(in, out);
        }
      }
    }
  }

  /** Moves the directory from to the path to, replacing what is there. Returns false if it fails. */
  public static boolean moveDirectory(String from, String to) {
    File target = new File(to);
    if (target.exists()) {
      deleteRecursive(target);
    }
    return new File(from).renameTo(target);
  }

  /** The file's lines; an empty list if the file does not exist. */
  public static List<String> readLines(File file) {
    List<String> lines = new ArrayList<>();
    if (!file.exists()) {
      return lines;
    }

    BufferedReader reader = null;
    try {
      reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
      String line;
      while ((line = reader.readLine()) != null) {
        lines.add(line);
      }
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      closeQuietly(reader);
    }
    return lines;
  }

  /** The file's text; "" if the file does not exist. */
  public static String readFile(File file) {
    if (!file.exists()) {
      return "";
    }

    InputStream in = null;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      in = new FileInputStream(file);
      copy(in, out);
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      closeQuietly(in);
    }
    return new String(out.toByteArray(), StandardCharsets.UTF_8);
  }

  /** Copies everything left in the stream to out. */
  public static void copy(InputStream in, OutputStream out) throws IOException {
    byte[] buffer = new byte[8192];
    int read;
    while ((read = in.read(buffer)) > 0) {
      out.write(buffer, 0, read);
    }
  }

  /** Closes each non-null stream, ignoring errors. */
  public static void closeQuietly(Closeable... closeables) {
    for (Closeable closeable : closeables) {
      if (closeable != null) {
        try {
          closeable.close();
        } catch (IOException e) {
          // ignored
        }
      }
    }
  }
}
