package billing;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the operator billing service that charges the trial activation; the real service
 * can't be had here. It answers unpaid: only a test's own setPaid(true) makes a charge succeed.
 */
public final class BillingService {
    public static final String LOG_TAG = "BillingService";

    private static boolean paid = false;

    /**
     * Charges the item.
     *
     * @return Whether the item was paid.
     */
    public static boolean charge(Context context, String item) {
        Log.w(LOG_TAG, "Charge " + item + (paid ? ": paid" : ": unpaid"));
        return paid;
    }

    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }
}
