/*
 * Part of the stand-in server (see GalleryServer): exhibitions: list, detail, likes, favourites, publishing.
 */
package stubserver;

final class ExpoRoutes {

    private final GalleryServer server;

    ExpoRoutes(GalleryServer server) {
        this.server = server;
    }
}
