/*
 * Holds a track mesh built from MeshBuilder's triangle indices and per-point int records, together
 * with its point coordinates and lighting colours. The constructor writes the indices and records
 * into the inherited buffers. When a GL11 handle exists, it uploads the indices to an element
 * array buffer.
 */
package com.brivira.tgcar3d2.car;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public final class ShadedMesh extends BaseModel {

	/**
	 * These colour arrays are public, static and mutable; meshes keep them by reference, so
	 * changing an element affects every mesh that uses that array.
	 */
	public static float[] COLOR_BLACK = new float[] { 0.0F, 0.0F, 0.0F, 1.0F };
	public static float[] COLOR_MID_GRAY = new float[] { 0.5F, 0.5F, 0.5F, 1.0F };
	public static float[] LIGHT_STRONG = new float[] { 2.0F, 2.0F, 2.0F, 1.0F };
	public static float[] LIGHT_SOFT = new float[] { 1.8F, 1.8F, 1.8F, 1.0F };
	public static float[] AMBIENT_DARK = new float[] { 0.16862745F, 0.16862745F, 0.16862745F, 1.0F };
	public static float[] LIGHT_DIM = new float[] { 1.5F, 1.5F, 1.5F, 1.0F };
	public static float[] LIGHT_BRIGHT = new float[] { 4.0F, 4.0F, 4.0F, 1.0F };
	public static float[] LIGHT_MID;
	public int[] indices;
	public boolean visible;
	public boolean lit;
	public float[] ambientColor;
	public float[] diffuseColor;
	public float[] specularColor;
	public float[] emissiveColor;
	public int segmentCount;
	public double[] xs;
	public double[] ys;

	static {
		LIGHT_MID = new float[] { 1.5F, 1.5F, 1.5F, 1.0F };
	}

	public ShadedMesh(GL10 _gl, int _segmentCount, double[] _xs,
			double[] _ys, short[] _indices, int[] _vtx) {
		// Two vertices per point, one triangle per three indices, texture id 0.
		super(_gl, _segmentCount * 2, _indices.length / 3, 0);
		visible = true;
		lit = true;
		ambientColor = AMBIENT_DARK;
		diffuseColor = LIGHT_DIM;
		specularColor = LIGHT_BRIGHT;
		emissiveColor = LIGHT_MID;
		prepare();
		segmentCount = _segmentCount;
		xs = _xs;
		ys = _ys;
		indexBuffer.put(_indices);
		colorBuffer.put(_vtx);
		triangleCount = _indices.length / 3;
		uploadBuffers();
	}

	public final void setAmbientColor(float[] _color) {
		// The array is kept by reference, so later edits by the caller show through.
		ambientColor = _color;
	}

	@Override
	public final void uploadBuffers() {
		// Rewinding to 0 makes the upload read from the start of what the constructor wrote.
		indexBuffer.position(0);
		vertexBuffer.position(0);
		if (gl11 != null) {
			// 将索引写入 GL_ELEMENT_ARRAY_BUFFER
			colorBuffer.position(0);
			vertexBuffer.position(0);
			gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, bufferOffset);
			// The size is triangleCount*3 indices times 2 bytes per short; e.g. 100 triangles
			// upload 600 bytes.
			gl11.glBufferData(GL11.GL_ELEMENT_ARRAY_BUFFER, triangleCount * 3 * 2, indexBuffer, GL11.GL_STATIC_DRAW);
			gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);
		}
	}
	
}
