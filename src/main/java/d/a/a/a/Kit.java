package d.a.a.a;

import android.content.Context;

import util.PathUtils;

import io.fabric.sdk.android.Fabric;

import d.a.a.a.p.b.s;

import d.a.a.a.p.c.e_2;

import java.io.File;

/**
 * Base for kits returning Result; instances sort so that declared dependencies come before the
 * kits that list them.
 */
public abstract class l<Result> implements Comparable {

    public Context d_4;

    public Fabric b;

    public s f;

    public i<Result> e;

    public k<Result> c_4;

    public final e_2 g;

    public l() {
        this.c_4 = new k<>(this);
        // Null when the class carries no such annotation; f() reports whether it is present.
        this.g = getClass().getAnnotation(e_2.class);
    }

    public void a(Context context, Fabric fabric, i<Result> callback, s idManager) {
        this.b = fabric;
        // The stored context is built from b() and the path from d(), so both must be usable this
        // early.
        this.d_4 = new g(context, b(), d());
        this.e = callback;
        this.f = idManager;
    }

    // True when the annotation on this class lists a type the other instance belongs to.
    public boolean a(l dependency) {
        if (f()) {
            for (Class<?> kitClass : g.value()) {
                if (kitClass.isAssignableFrom(dependency.getClass())) {
                    return true;
                }
            }
        }

        return false;
    }

    public String d() {
        // The result ends with ".Fabric", the separator and then b().
        return PathUtils.path(".Fabric").append(File.separator).append(b()).toString();
    }

    public final void g() {
        c_4.a(b.c, new Void[]{null});
    }

    public void h() {

    }

    public abstract Result a();

    public void i() {

    }

    public abstract String e();

    public abstract String b();

    public boolean j() {
        return true;
    }

    public boolean f() {
        return g != null;
    }

    // Orders by declared dependencies first, then puts annotated classes after unannotated ones.
    @Override
    public int compareTo(Object other) {
        l otherKit = (l) other;

        if (a(otherKit)) {
            return 1;
        } else if (otherKit.a(this)) {
            return -1;

        } else if (f() && !otherKit.f()) {
            return 1;
        } else if (!f() && otherKit.f()) {
            return -1;
        }

        // Kits with no dependency relation and the same annotation state compare equal, so their
        // relative order is not fixed.
        return 0;
    }
}
