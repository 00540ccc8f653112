/*
 * Holds a sticker's bitmap with its transform state: a current matrix plus initial and original
 * matrices, each stored as a copy of the matrix passed in, along with active and editable flags, a
 * layer and an image id. Getters hand back the stored Matrix itself, so a caller that changes it
 * changes the sticker.
 */
package com.android.project.editing.sticker;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class Sticker {
	public Bitmap bitmap;
	private Matrix matrix;
	private boolean active;
	private boolean editable;

	private int layer;		// to set layer of sticker
	private int index = -1;
	private Matrix initialMatrix = null;
	private Matrix originalMatrix = null;
	private int imageId;

	public Sticker(Bitmap bmp) {
		bitmap = bmp;
		active = false;
	}

	public void activate() {
		active = true;
	}

	public void deactivate() {
		active = false;
	}

	/**
	 * Skips a null bitmap and one already recycled, so calling this more than once does nothing
	 * more.
	 */
	public void recycle() {
		if (bitmap != null && !bitmap.isRecycled())
			bitmap.recycle();
	}

	public void setMatrix(Matrix m) {
		matrix = null;
		// The copy keeps later changes to the caller's matrix from moving this sticker.
		matrix = new Matrix(m);
	}

	public Matrix getMatrix() {
		return matrix;
	}

	public void setEditable(boolean f) {
		editable = f;
	}

	public boolean isEditable() {
		return editable;
	}

	public Matrix getInitialMatrix() {
		return initialMatrix;
	}

	public void setInitialMatrix(Matrix initialMatrix) {
		if(this.initialMatrix != null)
			this.initialMatrix = null;
		this.initialMatrix = new Matrix(initialMatrix);
	}

	public Matrix getOriginalMatrix() {
		return originalMatrix;
	}

	public void setOriginalMatrix(Matrix originalMatrix) {
		if(this.originalMatrix != null)
			this.originalMatrix = null;
		this.originalMatrix = new Matrix(originalMatrix);
	}

	public void setImageId(int imageId) {
		this.imageId = imageId;
	}

	public void setLayer(int layer) {
		this.layer = layer;
	}
}
