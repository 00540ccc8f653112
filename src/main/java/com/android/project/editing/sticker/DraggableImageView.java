/*
 * A custom ImageView that fits the photo in the center and draws a list of sticker bitmaps over
 * it, in list order. A touch-down hit-tests the stickers from top to bottom. A move shifts the
 * focused sticker's initial matrix by the finger's delta, and flip and zoom also change only that
 * matrix. Each focus change is reported to the EditActivity set as listener, and onDraw paints a
 * white frame around the focused sticker.
 */
package com.android.project.editing.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.android.project.editing.EditActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the photo with the stickers drawn over it. A tap focuses the topmost sticker under the
 * finger, a drag moves the focused one. Each sticker's initial matrix is its whole transform in
 * view coordinates; its matrix is the view's image matrix, whose translation is the photo's
 * offset in the view.
 */
public class DraggableImageView extends ImageView {

	public enum ZoomDirection {
		IN, OUT
	}

	private static final float ZOOM_STEP = 1.1f;

	private final List<Sticker> stickers = new ArrayList<>();
	private final Paint focusPaint = new Paint();
	private Sticker focused;
	private EditActivity focusListener;
	private float lastX, lastY;

	public DraggableImageView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_CENTER);
		focusPaint.setStyle(Paint.Style.STROKE);
		focusPaint.setColor(Color.WHITE);
		focusPaint.setStrokeWidth(2);
	}

	public void setStickerFocusListener(EditActivity listener) {
		focusListener = listener;
	}

	/**
	 * Places the sticker, scaled, over the middle of the photo and focuses it.
	 */
	public void addSticker(Sticker sticker, float scale) {
		RectF photo = getInnerBitmapSize();
		Matrix matrix = new Matrix();
		// Scales first, then translates so the scaled bitmap's center lands on the photo's center;
		// a 200x100 bitmap at scale 0.5, in a photo centered at (540,800), is placed at (490,775).
		matrix.postScale(scale, scale);
		matrix.postTranslate(photo.centerX() - sticker.bitmap.getWidth() * scale / 2,
				photo.centerY() - sticker.bitmap.getHeight() * scale / 2);
		sticker.setInitialMatrix(matrix);
		sticker.setMatrix(getImageMatrix());
		stickers.add(sticker);
		setFocus(sticker);
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			setFocus(findSticker(x, y));
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && focused != null) {
			focused.getInitialMatrix().postTranslate(x - lastX, y - lastY);
		}
		// Stored on every event, including the touch-down, so the first move's delta is measured
		// from where the finger landed.
		lastX = x;
		lastY = y;
		invalidate();
		return true;
	}

	private Sticker findSticker(float x, float y) {
		Matrix inverse = new Matrix();
		for (int i = stickers.size() - 1; i >= 0; i--) {
			Sticker sticker = stickers.get(i);
			float[] point = {x, y};
			// Maps the touch point back into the sticker's bitmap pixels, so the test follows its
			// scale, flip and position; with scale 0.5 and offset (100,200), a touch at (150,260)
			// maps to (100,120).
			sticker.getInitialMatrix().invert(inverse);
			inverse.mapPoints(point);
			if (point[0] >= 0 && point[1] >= 0
					&& point[0] < sticker.bitmap.getWidth() && point[1] < sticker.bitmap.getHeight()) {
				return sticker;
			}
		}
		return null;
	}

	private void setFocus(Sticker sticker) {
		// The old sticker is deactivated before the new one is activated, and the color button is
		// hidden on every change, losing focus included.
		if (focused != null) focused.deactivate();
		focused = sticker;
		if (sticker != null) sticker.activate();
		if (focusListener != null) {
			focusListener.hideColorButton();
			if (sticker != null) focusListener.onStickerFocusChanged(sticker);
		}
	}

	public Sticker getFocusedItem() {
		return focused;
	}

	public boolean hasFocusedItem() {
		return focused != null;
	}

	public void deleteFocusedItem() {
		if (focused != null) {
			stickers.remove(focused);
			setFocus(null);
		}
	}

	/**
	 * Mirrors the focused sticker around its own middle.
	 */
	public void flip() {
		if (focused != null) {
			// preScale acts in bitmap coordinates, before the rest of the transform, so mirroring
			// about the bitmap's middle leaves the sticker where it was.
			focused.getInitialMatrix().preScale(-1, 1,
					focused.bitmap.getWidth() / 2f, focused.bitmap.getHeight() / 2f);
		}
	}

	public void zoom(ZoomDirection direction) {
		if (focused != null) {
			float factor = direction == ZoomDirection.IN ? ZOOM_STEP : 1 / ZOOM_STEP;
			float[] middle = {focused.bitmap.getWidth() / 2f, focused.bitmap.getHeight() / 2f};
			// The middle is mapped into view coordinates first, so postScale keeps the sticker's
			// center fixed on screen while it grows or shrinks.
			focused.getInitialMatrix().mapPoints(middle);
			focused.getInitialMatrix().postScale(factor, factor, middle[0], middle[1]);
			invalidate();
		}
	}

	/**
	 * The stickers in drawing order.
	 */
	public List<Sticker> getOverlayList() {
		return stickers;
	}

	/**
	 * The rectangle the photo takes in the view.
	 */
	public RectF getInnerBitmapSize() {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return new RectF(0, 0, getWidth(), getHeight());
		}
		RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		getImageMatrix().mapRect(bounds);
		return bounds;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Sticker sticker : stickers) {
			// Keeps each sticker's matrix equal to the current image matrix; the sticker itself is
			// drawn with its initial matrix only.
			sticker.getMatrix().set(getImageMatrix());
			canvas.drawBitmap(sticker.bitmap, sticker.getInitialMatrix(), null);
		}
		if (focused != null) {
			RectF bounds = new RectF(0, 0, focused.bitmap.getWidth(), focused.bitmap.getHeight());
			focused.getInitialMatrix().mapRect(bounds);
			canvas.drawRect(bounds, focusPaint);
		}
	}
}
