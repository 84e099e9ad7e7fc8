/*
 * Holds static lookup tables for the race: per-car pitch offsets, stats and drawable resource
 * triples, plus a few fixed colors. Each of the three per-car tables has nine entries, so a car
 * index from 0 to 8 is valid in all of them, and an index of 9 or more throws
 * ArrayIndexOutOfBoundsException.
 */
package com.brivira.tgcar3d2;

public final class Car3DConstants {
    /**
     * Nine offsets: entries 2 and 3 are 5.0, entry 4 is -5.0 and the rest are 0.0.
     */
    public static final float[] carPitchOffsets = new float[] { 0.0f, 0.0f, 5.0f, 5.0f, -5.0f, 0.0f, 0.0f, 0.0f, 0.0f };
    /**
     * Four components in the 0..1 range with the last at 1.0; colorSlate holds the same values.
     */
    public static final float[] colorBlueGray = new float[] { 0.4235294f, 0.4784314f, 0.6078432f, 1.0f };
    public static final float[] colorGray = new float[] { 0.5f, 0.5f, 0.5f, 1.0f };
    public static final float[] colorSlate = new float[] { 0.4235294f, 0.4784314f, 0.6078432f, 1.0f };
    public static final float[] colorLightSlate = new float[] { 0.5843138f, 0.5843138f, 0.6980392f, 1.0f };

    // per-vehicle stats, one row per car
    public static final float carStats[][] = {
		{ 6.5f, 0.17f, 0.0f, 1.4f, 0.12f },
        { 6.5f, 0.18f, 0.0f, 1.5f, 0.15f },
        { 6.4f, 0.19f, 0.0f, 1.65f, 0.13f },
        { 6.0f, 0.18f, 0.0f, 1.85f, 0.16f },
        { 6.0f, 0.19f, 0.0f, 2.00f, 0.18f },
        { 6.0f, 100.22f, 0.0f, 3.5f, 0.3f },
        { 6.0f, 0.0f, 0.0f, 3.5f, 0.3f },
        { 6.0f, 0.0f, 0.0f, 2.15f, 0.195f },
        { 6.0f, 0.0f, 0.0f, 2.35f, 0.20f },
    };
	/**
	 * Each row lists three drawable resource IDs, and rows 0 to 4 all share eau2 as the third.
	 */
	public static final int[][] carDrawables = {
    	{ R.drawable.car3d_lansh,R.drawable.car3d_lan,R.drawable.eau2},
    	{ R.drawable.car3d_huangsh,R.drawable.car3d_huang,R.drawable.eau2},
    	{ R.drawable.car3d_car3sh,R.drawable.car3d_hong,R.drawable.eau2},
    	{ R.drawable.car3d_car4sh,R.drawable.car3d_hei,R.drawable.eau2},
    	{ R.drawable.car3d_huangsh,R.drawable.car3d_bai,R.drawable.eau2},
    	{ R.drawable.car3d_huangsh,R.drawable.duo,R.drawable.shan2},
    	{ R.drawable.car3d_car4sh,R.drawable.duo,R.drawable.car3d_red},
    	{ R.drawable.car3d_car4sh,R.drawable.moto05,R.drawable.car3d_red},
    	{ R.drawable.car3d_car4sh,R.drawable.moto06,R.drawable.car3d_red},
    } ;
}
