package io.fabric.sdk.android;

import android.content.Context;

import util.PathUtils;

import io.fabric.sdk.android.services.common.IdManager;

import io.fabric.sdk.android.services.concurrency.DependsOn;

import java.io.File;

/**
 * Base for kits returning Result; instances sort so that declared dependencies come before the
 * kits that list them.
 */
public abstract class Kit<Result> implements Comparable {

    public Context context;

    public Fabric fabric;

    public IdManager idManager;

    public InitializationCallback<Result> initializationCallback;

    public InitializationTask<Result> initializationTask;

    public final DependsOn dependsOnAnnotation;

    public Kit() {
        this.initializationTask = new InitializationTask<>(this);
        // Null when the class carries no such annotation; hasAnnotatedDependency() reports whether
        // it is present.
        this.dependsOnAnnotation = getClass().getAnnotation(DependsOn.class);
    }

    public void injectParameters(Context context, Fabric fabric, InitializationCallback<Result> callback, IdManager idManager) {
        this.fabric = fabric;
        // The stored context is built from getIdentifier() and the path from getPath(), so both
        // must be usable this early.
        this.context = new KitContext(context, getIdentifier(), getPath());
        this.initializationCallback = callback;
        this.idManager = idManager;
    }

    // True when the annotation on this class lists a type the other instance belongs to.
    public boolean containsAnnotatedDependency(Kit dependency) {
        if (hasAnnotatedDependency()) {
            for (Class<?> kitClass : dependsOnAnnotation.value()) {
                if (kitClass.isAssignableFrom(dependency.getClass())) {
                    return true;
                }
            }
        }

        return false;
    }

    public String getPath() {
        // The result ends with ".Fabric", the separator and then getIdentifier().
        return PathUtils.path(".Fabric").append(File.separator).append(getIdentifier()).toString();
    }

    public final void initialize() {
        initializationTask.executeOnExecutor(fabric.executorService, new Void[]{null});
    }

    public void onPostExecute() {

    }

    public abstract Result doInBackground();

    public void onCancelled() {

    }

    public abstract String getVersion();

    public abstract String getIdentifier();

    public boolean onPreExecute() {
        return true;
    }

    public boolean hasAnnotatedDependency() {
        return dependsOnAnnotation != null;
    }

    // Orders by declared dependencies first, then puts annotated classes after unannotated ones.
    @Override
    public int compareTo(Object other) {
        Kit otherKit = (Kit) other;

        if (containsAnnotatedDependency(otherKit)) {
            return 1;
        } else if (otherKit.containsAnnotatedDependency(this)) {
            return -1;

        } else if (hasAnnotatedDependency() && !otherKit.hasAnnotatedDependency()) {
            return 1;
        } else if (!hasAnnotatedDependency() && otherKit.hasAnnotatedDependency()) {
            return -1;
        }

        // Kits with no dependency relation and the same annotation state compare equal, so their
        // relative order is not fixed.
        return 0;
    }
}
