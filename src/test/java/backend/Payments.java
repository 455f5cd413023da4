package backend;

import com.google.gson.JsonObject;

/**
 * Test code alone confirms payments: nothing in stubs/ marks an order paid (WeChat pay, the only way
 * to pay, is not here). A test that needs a paid booking, order or policy confirms its order here.
 */
public final class Payments {

    private Payments() {
    }

    /** Marks the stored order paid now, as the payment service's confirmation would. */
    public static void confirm(Backend b, String orderId) {
        synchronized (b) {
            JsonObject o = b.orders.get(orderId);
            if (o == null) {
                throw new IllegalArgumentException("no order " + orderId);
            }
            o.addProperty("state", "PAID");
            o.addProperty("paymentTime", System.currentTimeMillis());
        }
    }
}
