/*
 * Part of the stand-in server (see GalleryServer): the paths that only the app's older version
 * calls (its HttpUrl), where its requests and replies differ from the new version's.
 */
package stubserver;

final class OldRoutes {

    private final GalleryServer server;

    OldRoutes(GalleryServer server) {
        this.server = server;
    }
}
