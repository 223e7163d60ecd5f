/*
 * Adapts a MessageHandler to Handler.Callback by forwarding each message to it.
 */
package app.wake;

import android.os.Handler;
import android.os.Message;

public final class HandlerCallbackAdapter implements Handler.Callback {
    public final MessageHandler delegate;

    public HandlerCallbackAdapter(MessageHandler delegate) {
        this.delegate = delegate;
    }

    /**
     * Returning true tells the Handler that the message is handled, so the Handler's own
     * handleMessage is not called.
     */
    @Override
    public final boolean handleMessage(Message message) {
        delegate.handleMessage(message);
        return true;
    }
}
