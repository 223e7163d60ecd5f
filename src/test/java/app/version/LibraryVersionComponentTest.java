/*
 * Tests LibraryVersionComponent as a Firebase component factory. A ComponentRuntime is built from
 * library versions registered into a set and a UserAgentPublisher component that depends on that
 * set, and the user agent string it produces is checked.
 */
package app.version;

import static org.junit.Assert.assertEquals;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.components.Dependency;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LibraryVersionComponentTest {

    /** The publisher as a container running LibraryVersionComponent makes it, from these versions. */
    static UserAgentPublisher publisher(LibraryVersion... versions) {
        // There is one slot per version plus a final slot for the publisher.
        Component<?>[] components = new Component<?>[versions.length + 1];
        for (int n = 0; n < versions.length; n++) {
            // intoSet makes each version a member of the AbstractLibraryVersion set, which the
            // publisher's setOf dependency receives whole.
            components[n] = Component.intoSet(versions[n], AbstractLibraryVersion.class);
        }
        components[versions.length] = Component.builder(UserAgentPublisher.class).add(Dependency.setOf(AbstractLibraryVersion.class))
                .factory((ComponentFactory) LibraryVersionComponent.INSTANCE).build();
        // Runnable::run runs work on the calling thread, and no registrars are passed, so only
        // these components exist.
        return new ComponentRuntime(Runnable::run, List.of(), components).get(UserAgentPublisher.class);
    }

    @Test
    public void userAgentJoinsTheContainersLibraryVersions() {
        // fire-core is given twice yet appears once, because the versions arrive as a set. Entries
        // are name/version joined by spaces in no fixed order, hence the sort.
        String[] agent = publisher(new LibraryVersion("fire-core", "19.3.0"), new LibraryVersion("fire-iid", "20.1.5"),
                new LibraryVersion("fire-core", "19.3.0")).getUserAgent().split(" ");
        Arrays.sort(agent);
        assertEquals(List.of("fire-core/19.3.0", "fire-iid/20.1.5"), List.of(agent));
    }

    @Test
    public void registeredVersionsFollowTheContainers() {
        // Versions in the global registrar follow the container's ones in the agent. They are
        // cleared in finally so other tests do not see them.
        GlobalLibraryVersionRegistrar.getInstance().versions.add(new LibraryVersion("kotlin", "1.4.32"));
        try {
            assertEquals("fire-core/19.3.0 kotlin/1.4.32", publisher(new LibraryVersion("fire-core", "19.3.0")).getUserAgent());
        } finally {
            GlobalLibraryVersionRegistrar.getInstance().versions.clear();
        }
    }
}
