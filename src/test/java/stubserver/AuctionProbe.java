package stubserver;

/** Moves the stand-in server's auction clock for tests: a lot can be made to have ended. */
public final class AuctionProbe {

    private AuctionProbe() {
    }

    /** Ends the lot now, as if its end time had passed. */
    public static void end(GalleryServer server, String lotId) {
        synchronized (server.store()) {
            server.auctions.lot(lotId).endTime = System.currentTimeMillis() / 1000 - 1;
        }
    }
}
