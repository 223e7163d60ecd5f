/*
 * Pairs a result code, -1 for success, with a message to report.
 */
package player.core.update;

public final class StatusResult {
  public int code;
  public String message;

  public StatusResult(int code, String message) {
    this.code = code;
    this.message = message;
  }
}
