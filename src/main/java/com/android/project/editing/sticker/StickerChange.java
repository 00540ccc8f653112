/*
 * Pairs a sticker with a matrix and a change kind; the matrix is kept as given, not copied.
 */
package com.android.project.editing.sticker;

import android.graphics.Matrix;

public class StickerChange {
	Sticker sticker;
	Matrix matrix;
	ChangeType type;

	public enum ChangeType {
		NEW, ADD, DELETE
	};

	public StickerChange(Sticker sticker, Matrix matrix, ChangeType type) {
		this.sticker = sticker;
		this.matrix = matrix;
		this.type = type;
	}
}
