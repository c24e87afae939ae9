/*
 * Part of the stand-in server (see GalleryServer): the discovery home, search and recommendations.
 */
package stubserver;

final class HomeRoutes {

    private final GalleryServer server;

    HomeRoutes(GalleryServer server) {
        this.server = server;
    }
}
