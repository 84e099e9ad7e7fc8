/*
 * Builds a textured four-vertex, two-triangle quad in one of three orientations, and draws it with
 * back-face culling switched off so either side shows.
 */
package com.brivira.tgcar3d2.car;

import javax.microedition.khronos.opengles.GL10;

/**
 * 广告牌,用于渲染使其面向屏幕的主体
 */
public final class Billboard extends BaseModel {

	public Billboard(int _size, int _textureId) {
		super(null, 4, 2, _textureId);
		configure(3840, 3840, 5402, 1024, 1024);
		// Flat quad at y=0, centred on x and spanning z from 0 to 32; integer division truncates
		// odd sizes, e.g. _size 65 gives x from -32 to 32.
		addVertex(-_size / 2, 0, 0, 0, 64);
		addVertex(_size / 2, 0, 0, 64, 64);
		addVertex(-_size / 2, 0, 32, 0, 0);
		addVertex(_size / 2, 0, 32, 64, 0);
		addTriangle(2, 1, 0);
		addTriangle(2, 3, 1);
		uploadBuffers();
	}

	public Billboard(int _z, int _h, int _size, int _textureId) {
		super(null, 4, 2, _textureId);
		configure(3840, 3840, 5402, 1024, 1024);
		// Upright quad in the x-y plane at depth _z, centred on the origin; _size 64 with _h 32
		// spans x -32..32 and y -16..16.
		addVertex(0 - _size / 2, 0 - _h / 2, _z, 0, 0);
		addVertex(0 - _size / 2, _h / 2 + 0, _z, 0, 64);
		addVertex(_size / 2 + 0, 0 - _h / 2, _z, 64, 0);
		addVertex(_size / 2 + 0, _h / 2 + 0, _z, 64, 64);
		addTriangle(2, 1, 0);
		addTriangle(2, 3, 1);
		uploadBuffers();
	}

	public Billboard(int _size, int _textureId, byte _but) {
		super(null, 4, 2, _textureId);
		configure(3840, 3840, 5402, 1024, 1024);
		// Quad in the y-z plane at x=_size, spanning y -6..10 and z -16..16.
		addVertex(_size, -6, -16, 0, 0);
		addVertex(_size, 10, -16, 0, 64);
		addVertex(_size, -6, 16, 64, 0);
		addVertex(_size, 10, 16, 64, 64);
		addTriangle(2, 1, 0);
		addTriangle(2, 3, 1);
		uploadBuffers();
	}

	@Override
	public final void draw(GL10 _gl) {
		// 双面绘制
		_gl.glDisable(GL10.GL_CULL_FACE);
		super.draw(_gl);
		// Culling is switched back on whatever its state was before the draw.
		_gl.glEnable(GL10.GL_CULL_FACE);
	}
}
