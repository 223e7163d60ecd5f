/*
 * A Firebase component factory that builds a UserAgentPublisher. create passes the set of
 * AbstractLibraryVersion components from the container together with the global registrar
 * instance; INSTANCE is the single shared factory.
 */
package app.version;

import com.google.firebase.components.ComponentFactory;

public final class LibraryVersionComponent implements ComponentFactory<Object> {
    public static final LibraryVersionComponent INSTANCE = new LibraryVersionComponent();

    @Override
    public Object create(com.google.firebase.components.ComponentContainer container) {
        return new UserAgentPublisher(container.setOf(AbstractLibraryVersion.class), GlobalLibraryVersionRegistrar.getInstance());
    }
}
