/*
 * Serializable sink whose bitmap, string and long handlers all do nothing.
 */
package com.lorvono.whatapp;

import android.graphics.Bitmap;

import java.io.Serializable;

class DataSink implements Serializable {

	void handleBitmap(Bitmap bitmap) {

	}

	public void handleString(String text) {

	}

	public void handleLong(long val) {

	}
}
