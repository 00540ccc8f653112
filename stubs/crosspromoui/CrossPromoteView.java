// Stand-in for the cross-promotion service (plain, loads no items): an empty row that never gets items.
package crosspromoui;

import android.content.Context;
import android.widget.LinearLayout;

import crosspromo.CrossPromoteListener;

public class CrossPromoteView extends LinearLayout {

    private CrossPromoteListener listener;

    public CrossPromoteView(Context context) {
        super(context);
        setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public void setCrossPromoteListener(CrossPromoteListener listener) {
        this.listener = listener;
    }
}
