package app.version;

import com.google.firebase.components.ComponentFactory;
import app.version.c_2;
import app.version.d_2;
import app.version.e_2;

public final class LibraryVersionComponent implements ComponentFactory<Object> {
    /**
     * The component holds no state, so one shared instance serves every call.
     */
    public static final LibraryVersionComponent INSTANCE = new LibraryVersionComponent();

    @Override
    public Object create(com.google.firebase.components.ComponentContainer container) {
        return new c_2(container.setOf(e_2.class), d_2.b());
    }
}
