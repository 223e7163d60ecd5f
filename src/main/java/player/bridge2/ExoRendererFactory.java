package player.bridge2;

import android.content.Context;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;

public final class ExoRendererFactory implements DataSource.Factory {
    public final Context context;

    public ExoRendererFactory(Context context) {
        this.context = context;
    }

    /**
     * Builds a new DefaultDataSource on every call, bound to the stored context.
     */
    @Override
    public final DataSource createDataSource() {
        return new DefaultDataSource(this.context, false);
    }
}
