package player.bridge2;

import c.c.a.a.u0.q;
import c.c.a.a.u0.u;

import java.util.UUID;

/**
 * Each overload ends by throwing a NullPointerException on every call.
 */
public final class DrmRequestStub implements u {
    public final byte[] a(UUID uuid, q.a_2 request) {
        throw null;
    }

    public final byte[] a(UUID uuid, q.c_2 request) {
        throw null;
    }
}
