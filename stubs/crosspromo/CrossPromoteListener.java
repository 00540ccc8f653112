// Stand-in for the cross-promotion service (plain, loads no items): callbacks for item clicks and loading.
package crosspromo;

import crosspromomodel.CrossPromoteItem;

public interface CrossPromoteListener {

    void onItemClick(CrossPromoteItem item);

    void onItemsLoaded();
}
