package com.brivira.tgcar3d2.engine.text;

import android.graphics.Typeface;

import com.brivira.tgcar3d2.engine.GlRenderBase;

/**
 * A TrueType font from the assets. The typeface is read on first use.
 */
public final class FontFile {
	private final String assetName;
	private Typeface typeface;

	public FontFile(String assetName) {
		this.assetName = assetName;
	}

	Typeface getTypeface() {
		if (typeface == null) {
			typeface = Typeface.createFromAsset(GlRenderBase.appContext.getAssets(), assetName);
		}
		return typeface;
	}
}
