/*
 * Part of the stand-in server (see GalleryServer): works: publish, detail, likes, favourites, comments, sets, categories, recommendations.
 */
package stubserver;

final class WorksRoutes {

    private final GalleryServer server;

    WorksRoutes(GalleryServer server) {
        this.server = server;
    }
}
