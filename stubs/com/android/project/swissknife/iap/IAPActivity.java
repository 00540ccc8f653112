// Stand-in for the in-app billing service (plain, always answers unpaid): a screen saying premium can't be bought
// in this build.
package com.android.project.swissknife.iap;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class IAPActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Premium can't be bought in this build.");
        setContentView(text);
    }
}
