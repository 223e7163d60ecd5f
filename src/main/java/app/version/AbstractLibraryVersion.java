package app.version;

/**
 * A library's name and version, as reported in the user agent.
 */
public abstract class AbstractLibraryVersion {
}
