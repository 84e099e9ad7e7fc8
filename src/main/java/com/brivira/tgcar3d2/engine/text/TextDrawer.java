package com.brivira.tgcar3d2.engine.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.brivira.tgcar3d2.Texture;

import java.util.Hashtable;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws digits and strings as GL textures rendered from the game's two fonts: digits in the
 * first, text in the second. Each texture is made once per text, size, style and flag and kept
 * until reset. x and y give the top left corner. The style picks the colour: 4 white, 5 red, 6
 * yellow, 7 green; flag 1 draws bold.
 */
public final class TextDrawer {
	public static boolean loaded = false;
	private static FontFile digitFont;
	private static FontFile textFont;
	private static final Hashtable<String, Texture> textures = new Hashtable<String, Texture>();
	private static final int DIGIT_SIZE = 32;

	public static void load(FontFile digits, FontFile text) {
		digitFont = digits;
		textFont = text;
		loaded = true;
	}

	/** Forgets the textures, whose ids die with the GL context. */
	public static void reset() {
		textures.clear();
	}

	private static int color(int style) {
		switch (style) {
		case 5:
			return 0xFFFF3020;
		case 6:
			return 0xFFFFD800;
		case 7:
			return 0xFF40E040;
		default:
			return 0xFFFFFFFF;
		}
	}

	private static int powerOfTwo(int n) {
		int p = 1;
		while (p < n) {
			p <<= 1;
		}
		return p;
	}

	private static Texture make(GL10 gl, String key, String text, FontFile font, int size, int style, int flag, int width) {
		Texture texture = textures.get(key);
		if (texture == null) {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			if (font != null) {
				paint.setTypeface(font.getTypeface());
			}
			paint.setTextSize(size);
			paint.setColor(color(style));
			paint.setFakeBoldText(flag == 1);
			int w = powerOfTwo(Math.max(width, (int) Math.ceil(paint.measureText(text)) + 2));
			int h = powerOfTwo(size + size / 4 + 1);
			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			new Canvas(bitmap).drawText(text, 1, size, paint);
			texture = new Texture(gl, w, h, bitmap, 0, w, h);
			bitmap.recycle();
			textures.put(key, texture);
		}
		return texture;
	}

	private static Texture digit(GL10 gl, int digit, int style) {
		return make(gl, "d" + digit + "_" + style, "" + digit, digitFont, DIGIT_SIZE - 2, style, 0, DIGIT_SIZE);
	}

	private static Texture text(GL10 gl, String text, int size, int style, int flag) {
		return make(gl, text + "_" + size + "_" + style + "_" + flag, text, textFont, size, style, flag, 1);
	}

	public static void createDigit(GL10 gl, int digit, int style) {
		digit(gl, digit, style);
	}

	public static void createText(GL10 gl, String text, int size, int style, int flag) {
		text(gl, text, size, style, flag);
	}

	public static void drawDigit(GL10 gl, int digit, int x, int y, int style) {
		digit(gl, digit, style).drawAt(gl, x, y);
	}

	/** Draws the number's digits left to right from x. */
	public static void drawInt(GL10 gl, int value, int x, int y, int style) {
		String digits = Integer.toString(Math.abs(value));
		for (int i = 0; i < digits.length(); i++) {
			drawDigit(gl, digits.charAt(i) - '0', x + i * DIGIT_SIZE, y, style);
		}
	}

	public static void drawText(GL10 gl, String text, int x, int y, int size, int style, int flag) {
		text(gl, text, size, style, flag).drawAt(gl, x, y);
	}

	public static void drawString(GL10 gl, String text, int x, int y, int size, int style) {
		drawText(gl, text, x, y, size, style, 0);
	}

	public static void drawLabel(GL10 gl, String text, int x, int y, int size, int style) {
		drawText(gl, text, x, y, size, style, 0);
	}
}
