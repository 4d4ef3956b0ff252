/*
 * Wraps a list of Sources and returns null, instead of throwing, for a missing list or an
 * out-of-range index.
 */
package su.calvarel.player;

import java.util.List;

public class Playlist {
    List<Source> items;

    public Source getItem(int index) {
        return isValidIndex(index) ? items.get(index) : null;
    }

    public boolean isValidIndex(int index) {
        return items != null && index > -1 && items.size() > index;
    }
}
