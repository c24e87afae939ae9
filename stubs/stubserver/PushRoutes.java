/*
 * Part of the stand-in server (see GalleryServer): push notifications: what was pushed to each user, read and deleted.
 */
package stubserver;

final class PushRoutes {

    private final GalleryServer server;

    PushRoutes(GalleryServer server) {
        this.server = server;
    }
}
