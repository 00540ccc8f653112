/*
 * Renders multi-line text into the sticker bitmap at a fixed text size of 60 in a sans-serif
 * typeface. build measures the lines, creates an ARGB bitmap of that size and draws each line into
 * it. setColor rebuilds the whole bitmap in the new color rather than recoloring the existing one.
 */
package com.android.project.editing.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.image.CameraBitmapUtils;

public class TextSticker extends Sticker {
	private String text;
	private Paint paint;
	private int color;
	private int textSize;
	private int textX, baselineY;

	public TextSticker(String text, int color) {
		super(null);

		this.text = text;
		build(text, color);
	}

	private void rebuild(int color) {
		build(text, color);
	}

	private void drawLines(Canvas canvas, Paint paint, String text) {
		String[] lines = text.split("\\n+");

		canvas.drawText(lines[0], textX, baselineY, paint);

		for(int i = 0; i < lines.length; i++) {
			if(i != 0) {
				// Line i is drawn i*(textSize+20) below the first baseline, the height measureLines
				// gives each line. With textSize 60, the second line sits 80 pixels lower.
				float top = i * (textSize + 20);
				canvas.drawText(lines[i], textX, top + baselineY, paint);
			}
		}
	}

	private void build(String text, int color) {
		this.text = text;
		this.color = color;

		textSize = 60;

		// paint must be set up before measureLines runs, because the widths are measured with it.
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		paint.setTextSize(textSize);
		paint.setTypeface(CameraBitmapUtils.sansSerifTypeface);

		int[] dims = measureLines(text);
		int height = dims[1];
		int width = dims[0];
		textX = 10;
		// The first baseline sits at half a line's height: (60 + 20) / 2 = 40 pixels.
		baselineY = (textSize + 20) / 2;

		bitmap = android.graphics.Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);

		drawLines(canvas, paint, text);
	}

	private int[] measureLines(String text) {
		int width = 0, height = 0;
		int[] dims = new int[2];

		String[] lines = text.split("\\n+");

		height = lines.length * (textSize + 20);
		for(String line : lines) {
			int w = (int) paint.measureText(line) + 20;
			width = width > w ? width : w;
		}
		dims[0] = width;
		dims[1] = height;
		return dims;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		rebuild(color);
	}
}
