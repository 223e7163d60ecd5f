package c.c.b.h;

import android.os.Message;

/**
 * Handles one message.
 */
public interface MessageHandler {
    void handleMessage(Message message);
}
