/*
 * Part of the stand-in server (see GalleryServer): auctions: lots, venues, deposits (bail), bids, follows, joins.
 */
package stubserver;

final class AuctionRoutes {

    private final GalleryServer server;

    AuctionRoutes(GalleryServer server) {
        this.server = server;
    }
}
