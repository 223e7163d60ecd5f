package app.version;

import c.c.b.e.h;
import app.version.c_2;
import app.version.d_2;
import app.version.e_2;

public final class LibraryVersionComponent implements h {
    /**
     * The component holds no state, so one shared instance serves every call.
     */
    public static final LibraryVersionComponent INSTANCE = new LibraryVersionComponent();

    @Override
    public Object a(c.c.b.e.a_2 container) {
        return new c_2(container.c(e_2.class), d_2.b());
    }
}
