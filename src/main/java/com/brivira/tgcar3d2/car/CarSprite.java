package com.brivira.tgcar3d2.car;

/**
 * A car's overlay sprite, drawn in the car's own space behind its body: the water spray of a car,
 * the flame of a missile, the blinking light of a mine. Built like Billboard.
 */
public final class CarSprite extends BaseModel {

	/**
	 * Two upright quads behind the rear wheels; _shift moves them along the car (5402 units each).
	 */
	public CarSprite(int _shift, int _textureId) {
		super(null, 8, 4, _textureId);
		configure(3840, 3840, 5402, 1024, 1024);
		addQuad(-10, _shift - 24);
		addQuad(10, _shift - 24);
		uploadBuffers();
	}

	public CarSprite(int _textureId) {
		this(0, _textureId);
	}

	/**
	 * One upright quad on the centre line; the byte only selects this overload.
	 */
	public CarSprite(int _shift, int _textureId, byte _single) {
		super(null, 4, 2, _textureId);
		configure(3840, 3840, 5402, 1024, 1024);
		addQuad(0, _shift - 24);
		uploadBuffers();
	}

	public CarSprite(int _textureId, byte _single) {
		this(0, _textureId, _single);
	}

	/** A 12 by 8 quad standing on the ground (y grows downward) in the plane z = _z. */
	private void addQuad(int _x, int _z) {
		int first = vertexCount;
		addVertex(_x - 6, 0, _z, 0, 64);
		addVertex(_x + 6, 0, _z, 64, 64);
		addVertex(_x - 6, -8, _z, 0, 0);
		addVertex(_x + 6, -8, _z, 64, 0);
		// Wound to face backward, toward the camera behind the car.
		addTriangle(first, first + 1, first + 2);
		addTriangle(first + 1, first + 3, first + 2);
	}
}
