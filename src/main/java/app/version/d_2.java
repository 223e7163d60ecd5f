package app.version;

import java.util.HashSet;
import java.util.Set;

/**
 * The library versions registered for the whole process.
 */
public final class d_2 {

    public static final d_2 INSTANCE = new d_2();

    public final Set<e_2> versions = new HashSet<>();

    public static d_2 b() {
        return INSTANCE;
    }
}
