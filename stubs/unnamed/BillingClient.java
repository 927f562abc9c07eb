/*
 * Stand-in for the billing service: nothing is ever bought here, so it answers unpaid with the
 * offer's price. Only a test may call setPaid.
 */
package unnamed;

public class BillingClient {

    private static boolean paid;

    public static void setPaid(boolean paid) {
        BillingClient.paid = paid;
    }

    public boolean isPaid() {
        return paid;
    }

    public String getPrice() {
        return "$1.99";
    }
}
