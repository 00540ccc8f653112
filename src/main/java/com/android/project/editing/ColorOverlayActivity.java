/*
 * Color-picker screen that starts from the INIT_COLOR extra, or from white when that extra is
 * absent, and returns the chosen color to its caller. Tapping setColor finishes the activity with
 * result code 1 and the color in the PICKER_COLOR extra.
 */
package com.android.project.editing;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.photostudios.scarymasks.R;

public class ColorOverlayActivity extends promo.StartupActivity {

    private com.rarepebble.colorpicker.ColorPickerView colorPicker;
    private RelativeLayout colorOverlay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Prevent soft keyboard from automatically opening
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		setContentView(R.layout.activity_color_picker);

        Bundle extras= getIntent().getExtras();
        // The picker view is created in code and added to the color_overlay container further
        // down, not declared in the layout.
        colorPicker = new com.rarepebble.colorpicker.ColorPickerView(this);


        if (extras != null && extras.containsKey("INIT_COLOR")) {
            colorPicker.setColor(extras.getInt("INIT_COLOR"));
        } else {
            colorPicker.setColor(Color.WHITE);
        }

        Button setColor = findViewById(R.id.setColor);
        assert setColor != null;
        setColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("PICKER_COLOR", colorPicker.getColor());
                // Result code 1 is neither RESULT_OK (-1) nor RESULT_CANCELED (0), so the caller
                // must compare against 1 to detect a picked color.
                setResult(1,returnIntent);
                finish();
            }
        });

        colorOverlay = findViewById(R.id.color_overlay);
        assert colorOverlay != null;
        colorOverlay.addView(colorPicker);

	}

}
