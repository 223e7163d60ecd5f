/*
 * Holds one process-wide set of library versions; UserAgentPublisher appends its entries,
 * space-separated, after a component's own when it builds the user agent.
 */
package app.version;

import java.util.HashSet;
import java.util.Set;

/**
 * The library versions registered for the whole process.
 */
public final class GlobalLibraryVersionRegistrar {

    public static final GlobalLibraryVersionRegistrar INSTANCE = new GlobalLibraryVersionRegistrar();

    public final Set<AbstractLibraryVersion> versions = new HashSet<>();

    public static GlobalLibraryVersionRegistrar getInstance() {
        return INSTANCE;
    }
}
