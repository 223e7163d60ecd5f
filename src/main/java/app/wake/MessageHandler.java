package app.wake;

import android.os.Message;

/**
 * Handles one message.
 */
public interface MessageHandler {
    void handleMessage(Message message);
}
