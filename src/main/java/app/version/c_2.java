package app.version;

import java.util.Set;

/**
 * Publishes the user agent built from the components' library versions and the registered ones.
 */
public final class c_2 {

    public final Set<e_2> versions;
    public final d_2 registrar;

    public c_2(Set<e_2> versions, d_2 registrar) {
        this.versions = versions;
        this.registrar = registrar;
    }
}
