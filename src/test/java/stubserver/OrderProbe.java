package stubserver;

/** Reads the stand-in server's orders for tests: what was bought, at what price, in which state. */
public final class OrderProbe {

    private OrderProbe() {
    }

    /** The order of the work that is not cancelled. */
    public static OrderRoutes.Order orderOf(GalleryServer server, String createId) {
        synchronized (server.store()) {
            for (OrderRoutes.Order o : server.orders.orders()) {
                if (o.getCreateId().equals(createId) && !o.isCancelled()) {
                    return o;
                }
            }
        }
        throw new AssertionError("no order of the work " + createId);
    }
}
