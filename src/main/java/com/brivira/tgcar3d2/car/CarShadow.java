package com.brivira.tgcar3d2.car;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A car's shadow: a flat quad of the car's half width and half length (16.16) under its centre.
 * It is drawn with whatever texture is bound, which Car.drawShadow sets to the car's shadow.
 */
public final class CarShadow {

	private final IntBuffer vertices;
	private final IntBuffer texCoords;

	public CarShadow(int _halfWidth, int _halfLength) {
		// A strip facing up (y grows downward): near left, near right, far left, far right.
		vertices = buffer(new int[] { -_halfWidth, 0, -_halfLength, _halfWidth, 0, -_halfLength,
				-_halfWidth, 0, _halfLength, _halfWidth, 0, _halfLength });
		texCoords = buffer(new int[] { 0, 65536, 65536, 65536, 0, 0, 65536, 0 });
	}

	private static IntBuffer buffer(int[] values) {
		IntBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asIntBuffer();
		buffer.put(values).position(0);
		return buffer;
	}

	public void draw(GL10 _gl) {
		_gl.glVertexPointer(3, GL10.GL_FIXED, 0, vertices);
		_gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, texCoords);
		_gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}
}
