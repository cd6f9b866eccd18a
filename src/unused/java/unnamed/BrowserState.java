/*
 * Combines four capability interfaces with a readiness flag and a raw item list.
 */
package unnamed;

import java.util.List;

public interface BrowserState extends Scrollable, Selectable, Refreshable, Dismissable {
    boolean isReady();
    List getItems();
}
