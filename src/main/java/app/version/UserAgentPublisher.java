package app.version;

import java.util.Set;

/**
 * Publishes the user agent built from the components' library versions and the registered ones.
 */
public final class UserAgentPublisher {

    public final Set<AbstractLibraryVersion> versions;
    public final GlobalLibraryVersionRegistrar registrar;

    public UserAgentPublisher(Set<AbstractLibraryVersion> versions,
                              GlobalLibraryVersionRegistrar registrar) {
        this.versions = versions;
        this.registrar = registrar;
    }

    /**
     * "name/version" for each library, separated by spaces; the registered ones, if any, follow
     * the components' own.
     */
    public String getUserAgent() {
        if (registrar.versions.isEmpty()) {
            return toUserAgent(versions);
        }
        return toUserAgent(versions) + ' ' + toUserAgent(registrar.versions);
    }

    private static String toUserAgent(Set<AbstractLibraryVersion> versions) {
        StringBuilder userAgent = new StringBuilder();
        for (AbstractLibraryVersion version : versions) {
            LibraryVersion library = (LibraryVersion) version;
            if (userAgent.length() > 0) {
                userAgent.append(' ');
            }
            userAgent.append(library.libraryName).append('/').append(library.version);
        }
        return userAgent.toString();
    }
}
