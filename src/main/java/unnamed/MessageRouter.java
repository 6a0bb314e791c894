package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Carries messages between the managers. Handlers are asked in the order they were added until one
 * takes the message. sendMessage/dispatch deliver at once on the caller's thread; post and
 * sendEmpty deliver later on the main looper.
 */
public final class MessageRouter {
    public static final String LOG_TAG = "MessageRouter";

    /**
     * Receives routed messages.
     */
    public interface MessageHandler {
        /**
         * @return true to take the message, so no later handler sees it.
         */
        boolean handleMessage(Message msg);
    }

    private static final ArrayList handlers = new ArrayList();

    private static final HashMap messageNames = new HashMap();

    private static Handler handler;

    /**
     * Makes the main looper handler that delivers posted messages; handlers already added stay.
     */
    protected static void setup() {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                MessageRouter.sendMessage(msg);
            }
        };
    }

    protected static void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        synchronized (handlers) {
            handlers.clear();
        }
        messageNames.clear();
    }

    public static void addMessageName(int what, String name) {
        messageNames.put(what, name);
    }

    public static void addHandler(MessageHandler messageHandler) {
        synchronized (handlers) {
            handlers.add(messageHandler);
        }
    }

    public static Message obtainMessage(int what, Object obj) {
        return Message.obtain(null, what, obj);
    }

    public static Message obtainMessage(int what, Object obj, int arg1, int arg2) {
        return Message.obtain(null, what, arg1, arg2, obj);
    }

    /**
     * Hands the message to each handler in turn until one takes it.
     *
     * @return true when a handler took it.
     */
    public static boolean sendMessage(Message msg) {
        Object[] current;
        synchronized (handlers) {
            current = handlers.toArray();
        }
        for (int i = 0; i < current.length; i++) {
            if (((MessageHandler) current[i]).handleMessage(msg)) {
                return true;
            }
        }
        if (messageNames.containsKey(msg.what)) {
            Log.w(LOG_TAG, "Nobody took " + messageNames.get(msg.what));
        }
        return false;
    }

    public static boolean dispatch(int what) {
        return sendMessage(obtainMessage(what, null));
    }

    /**
     * Delivers the message later on the main looper.
     */
    public static void post(Message msg) {
        handler.sendMessage(msg);
    }

    public static void sendEmpty(int what) {
        handler.sendEmptyMessage(what);
    }
}
