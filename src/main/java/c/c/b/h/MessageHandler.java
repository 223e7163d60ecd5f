package c.c.b.h;

import android.os.Message;

/**
 * Handles one message.
 */
public interface w0 {
    void a(Message message);
}
