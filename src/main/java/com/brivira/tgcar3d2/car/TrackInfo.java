package com.brivira.tgcar3d2.car;

import java.util.Arrays;

import com.brivira.tgcar3d2.R;
import com.brivira.tgcar3d2.engine.GlRenderBase;

/**
 * A cross-section profile of the track: the meshes its segments take in turn (from loopStart
 * again after the last). trackData's profile column indexes profiles.
 */
public final class TrackInfo {

	public static TrackInfo[] profiles;

	/** Fog (and ambient) colour of each sky type, the colour TrackRenderer clears the sky with. */
	private static final float[][] SKY_COLORS = {
			{ 0.63921569f, 0.74117647f, 0.90980392f, 1.0f },
			{ 0.63921569f, 0.74117647f, 0.90980392f, 1.0f },
			{ 0.58431373f, 0.58431373f, 0.69803922f, 1.0f },
			{ 0.12156863f, 0.20784314f, 0.16078431f, 1.0f },
			{ 0.0f, 0.0f, 0.0f, 1.0f } };

	/** Texture levels (s = level / 16) of the road texture's bands. */
	private static final int ASPHALT = 2;
	private static final int RED = 6;
	private static final int WHITE = 10;
	private static final int GRASS = 14;

	public ShadedMesh[] meshes;
	public int meshCount;
	/** Every mesh of these profiles is in the cycle. */
	public int loopStart;

	/**
	 * Profile 0 is a road with kerbs that change colour from segment to segment, profile 1 a road
	 * with grass verges. Sky type 2 has no walls: cars may leave its road.
	 */
	public static void load(int skyType) {
		float[] color = SKY_COLORS[skyType >= 0 && skyType < SKY_COLORS.length ? skyType : 0];
		boolean walls = skyType != 2;
		int texture = GlRenderBase.loadTexture(R.drawable.car3d_road);
		profiles = new TrackInfo[] {
				new TrackInfo(texture, section(RED, walls, color), section(WHITE, walls, color)),
				new TrackInfo(texture, section(GRASS, walls, color)) };
	}

	private TrackInfo(int texture, ShadedMesh... meshes) {
		this.meshes = meshes;
		this.meshCount = meshes.length;
		for (ShadedMesh mesh : meshes) {
			mesh.setTexture(texture);
		}
	}

	/**
	 * Points run from right to left, so that the faces look up and inward (y grows downward):
	 * right wall, right edge, break, road, break, left edge, left wall.
	 */
	private static ShadedMesh section(int edge, boolean walls, float[] color) {
		double[] xs = { 3.0, 3.0, 2.6, 2.6, -2.6, -2.6, -3.0, -3.0 };
		double[] ys = { -0.6, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, -0.6 };
		int[] levels = { edge, edge, edge, ASPHALT, ASPHALT, edge, edge, edge };
		float[] along = { 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f };
		int[] types = { 0, 0, 1, 0, 1, 0, 0 };
		int from = walls ? 0 : 1;
		int to = walls ? xs.length : xs.length - 1;
		return MeshBuilder.buildMesh(Arrays.copyOfRange(xs, from, to),
				Arrays.copyOfRange(ys, from, to), Arrays.copyOfRange(levels, from, to),
				Arrays.copyOfRange(along, from, to), Arrays.copyOfRange(types, from, to - 1),
				color);
	}
}
