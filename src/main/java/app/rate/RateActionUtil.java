/*
 * Finds an action's position in RateAction.values() by linear scan, returning -1 for null.
 */
package app.rate;

public class RateActionUtil {

    public static int indexOf(RateAction action){
        RateAction[] vals = RateAction.values();
        int i = -1;
        for (i = 0; i < vals.length ; i++) {
            if (vals[i].equals(action))
                return i;
        }
        return -1;
    }

}
