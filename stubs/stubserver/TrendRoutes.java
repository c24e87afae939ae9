/*
 * Part of the stand-in server (see GalleryServer): the feed: statuses, likes, comments, forwards; follows and friends.
 */
package stubserver;

final class TrendRoutes {

    private final GalleryServer server;

    TrendRoutes(GalleryServer server) {
        this.server = server;
    }
}
