package d.a.a.a;

import java.util.concurrent.Executor;

/**
 * Runs a kit's initialisation: the pre step on the caller, the work on the executor, then the
 * post step and the kit's callback.
 */
public class k<Result> {

    public final l<Result> kit;

    public k(l<Result> kit) {
        this.kit = kit;
    }

    public void a(Executor executor, Void... params) {
        if (!kit.j()) {
            kit.i();
            kit.e.failure(new IllegalStateException("Initialization cancelled: " + kit.b()));
            return;
        }
        executor.execute(() -> {
            try {
                Result result = kit.a();
                kit.h();
                kit.e.success(result);
            } catch (Exception e) {
                kit.e.failure(e);
            }
        });
    }
}
