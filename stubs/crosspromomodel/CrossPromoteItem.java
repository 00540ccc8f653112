// Stand-in for the cross-promotion service (plain, loads no items): a promoted item, carrying nothing.
package crosspromomodel;

public class CrossPromoteItem {
}
