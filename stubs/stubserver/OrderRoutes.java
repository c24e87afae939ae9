/*
 * Part of the stand-in server (see GalleryServer): orders: enquiries, prices, orders, payment parameters, shipping, addresses.
 */
package stubserver;

final class OrderRoutes {

    private final GalleryServer server;

    OrderRoutes(GalleryServer server) {
        this.server = server;
    }
}
