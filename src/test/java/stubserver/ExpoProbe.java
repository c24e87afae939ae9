package stubserver;

import java.lang.reflect.Field;
import java.util.Map;

/** What the stand-in server keeps of an exhibition, for tests to wait on. */
public final class ExpoProbe {

    private ExpoProbe() {
    }

    /** The exhibition with this theme, reviewed or not. */
    @SuppressWarnings("unchecked")
    private static ExpoRoutes.Expo byTheme(GalleryServer server, String theme) {
        try {
            Field field = ExpoRoutes.class.getDeclaredField("expos");
            field.setAccessible(true);
            for (ExpoRoutes.Expo e : ((Map<String, ExpoRoutes.Expo>) field.get(server.expos)).values()) {
                if (e.theme.equals(theme)) {
                    return e;
                }
            }
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(ex);
        }
        throw new IllegalArgumentException(theme);
    }

    /** How many users like the listed exhibition with this theme. */
    public static int likes(GalleryServer server, String theme) {
        synchronized (server.store()) {
            return byTheme(server, theme).diggers.size();
        }
    }

    /** How many users keep it as a favourite. */
    public static int favourites(GalleryServer server, String theme) {
        synchronized (server.store()) {
            return byTheme(server, theme).collectors.size();
        }
    }
}
