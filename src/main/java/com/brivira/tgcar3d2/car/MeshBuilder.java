/*
 * Turns per-point level arrays and a list of segment types into a ShadedMesh. Each point yields a
 * four-int record in 16.16 fixed point, the segment types decide which point pairs are stitched
 * into triangles, and records next to breaks or at local extremes are nudged by 128. The static gl
 * must be set before buildMesh runs, because it is handed to the ShadedMesh constructor.
 */
package com.brivira.tgcar3d2.car;

import javax.microedition.khronos.opengles.GL10;

public class MeshBuilder {

	public static GL10 gl;

	public static ShadedMesh buildMesh(double[] _xPoints,
			double[] _yPoints, int[] _widthLevels, float[] _fogLevels,
			int[] _segmentTypes, float[] _shadowLevels) {
		int[] indices = new int[_yPoints.length];
		int len1 = _xPoints.length;
		int len2 = _segmentTypes.length;
		// 类型 1 和 3 不生成三角形
		for (int i = 0; i < _segmentTypes.length; i++) {
			if (_segmentTypes[i] == 1 || _segmentTypes[i] == 3) {
				len2--;
			}
		}
		int[] vtx = new int[len1 * 2 * 2];
		for (int k = 0; k < len1; k++) {
			// Level 8 gives 65536*8/16 = 32768, which is 0.5 in 16.16; levels above 32767 overflow
			// the int product.
			int w = 65536 * _widthLevels[k] / 16;
			vtx[(k * 4)] = w;
			vtx[(k * 4 + 1)] = ((int) (65536.0F * _fogLevels[k]));
			vtx[(k * 4 + 2)] = w;
			vtx[(k * 4 + 3)] = 0;
		}
		ShadedMesh mesh = null;
		int x = 0;
		short[] idx = new short[len2 * 6];
		int vertCount = 0;
		int idxPos = 0;
		for (int seg = 0; seg < _segmentTypes.length; seg++) {
			// Types 2 and 3 consume two points, so x skips one extra and then names the second
			// point of the pair.
			if (_segmentTypes[seg] == 2 || _segmentTypes[seg] == 3) {
				x++;
			}
			// 在断开处前后微调宽度
			if (_segmentTypes[seg] == 3 || _segmentTypes[seg] == 1 || (seg > 1 && (_segmentTypes[(seg - 1)] == 3 || _segmentTypes[(seg - 1)] == 1))) {
				int len = _segmentTypes[seg] == 2 || _segmentTypes[seg] == 3 ? 2 : 1;
				// p is -1 on a break segment (type 1 or 3) and +1 just after one. Entries 0 and 2
				// of the record move by p*128 when the level rises across the break and by -p*128
				// otherwise; e.g. p=-1 with level 10 after 8 subtracts 128. With len 2 the
				// previous point moves too.
				int p = (seg > 1 && (_segmentTypes[(seg - 1)] == 3 || _segmentTypes[(seg - 1)] == 1)) ? 1
						: -1;
				if ((p == -1 && _widthLevels[x] > _widthLevels[(x - len)])
						|| (p == 1 && _widthLevels[(x + len)] > _widthLevels[x]))
				{
					vtx[(x * 4)] += p * 128;
					vtx[(x * 4 + 2)] += p * 128;
					if (len == 2) {
						vtx[(x * 4 - 4)] += p * 128;
						vtx[(x * 4 + 2 - 4)] += p * 128;
					}
				} 
				else 
				{
					vtx[(x * 4)] -= p * 128;
					vtx[(x * 4 + 2)] -= p * 128;
					if (len == 2) {
						vtx[(x * 4 - 4)] -= p * 128;
						vtx[(x * 4 + 2 - 4)] -= p * 128;
					}
				}
			}
			if (seg > 1 && seg < _segmentTypes.length - 1
					&& _segmentTypes[(seg - 1)] == 0 && _segmentTypes[seg] == 0) {
				// Between two type-0 segments, a point higher than both neighbours is lowered by
				// 128 and one lower than both is raised by 128.
				if (_widthLevels[x] > _widthLevels[(x - 1)]
						&& _widthLevels[(x + 1)] < _widthLevels[x]) {
					vtx[(x * 4)] -= 128;
					vtx[(x * 4 + 2)] -= 128;
				} else if (_widthLevels[x] < _widthLevels[(x - 1)]
						&& _widthLevels[(x + 1)] > _widthLevels[x]) {
					vtx[(x * 4)] += 128;
					vtx[(x * 4 + 2)] += 128;
				}
			}
			x++;
			if (_segmentTypes[seg] == 1) {
				vertCount += 2;
			} else if (_segmentTypes[seg] == 3) {
				vertCount += 4;
			} else if (_segmentTypes[seg] == 0) {
				// Type 0 joins this pair with the next pair (vertCount..vertCount+3); type 2 below
				// joins across a double pair at offsets 0, 2, 4 and 6.
				idx[idxPos] = ((short) (vertCount + 1));
				idxPos++;
				idx[idxPos] = ((short) (vertCount + 2));
				idxPos++;
				idx[idxPos] = ((short) vertCount);
				idxPos++;
				idx[idxPos] = ((short) (vertCount + 2));
				idxPos++;
				idx[idxPos] = ((short) (vertCount + 1));
				idxPos++;
				idx[idxPos] = ((short) (vertCount + 3));
				idxPos++;
				vertCount += 2;
			} else if (_segmentTypes[seg] == 2) {
				idx[idxPos] = ((short) (vertCount + 2));
				idxPos++;
				idx[idxPos] = ((short) (vertCount + 4));
				idxPos++;
				idx[idxPos] = ((short) vertCount);
				idxPos++;
				idx[idxPos] = ((short) (vertCount + 4));
				idxPos++;
				idx[idxPos] = ((short) (vertCount + 2));
				idxPos++;
				idx[idxPos] = ((short) (vertCount + 6));
				idxPos++;
				vertCount += 4;
			}
		}
		mesh = new ShadedMesh(gl, len1, _xPoints, _yPoints, idx, vtx);
		mesh.setAmbientColor(_shadowLevels);
		// A fresh zero-filled array sized to _yPoints.
		mesh.indices = indices;
		return mesh;
	}

}
