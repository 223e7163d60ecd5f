package player.errors;

/**
 * Kinds of playback error; name() is sent to the page, so the names stay as they are.
 */
public enum ErrorType {
    cantPlayVideo,
    technicalError,
    cantLoadPlayer,
    badConnection,
    liveStreamDown,
    protectedContent
}
