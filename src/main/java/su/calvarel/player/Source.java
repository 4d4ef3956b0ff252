package su.calvarel.player;

import android.net.Uri;

public class Source {
    /**
     * Package-private, so it is set only from within su.calvarel.player. getUri returns null until it
     * is set.
     */
    Uri uri;

    public Uri getUri() {
        return uri;
    }
}
