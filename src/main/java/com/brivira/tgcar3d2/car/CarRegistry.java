/*
 * Loads and holds the static assets for nine car slots: meshes, shadows and sprites in parallel
 * arrays, plus the crash, exhaust and explosion textures and the shared Car billboards. loadAssets
 * must run on the GL thread before createCar or refreshCar, because both read these arrays by car
 * index. Meshes are read from raw resources only on the first pass, guarded by loaded; later
 * passes only give them new textures, while sprites and shadows are rebuilt every time. The
 * advance methods step effect animations through the texture arrays, using static frame counters
 * that wrap modulo each array's length.
 */
package com.brivira.tgcar3d2.car;

import android.content.Context;

import com.brivira.tgcar3d2.Car3DActivity;
import com.brivira.tgcar3d2.R;
import com.brivira.tgcar3d2.Car3DConstants;
import com.brivira.tgcar3d2.engine.GlRenderBase;

import javax.microedition.khronos.opengles.GL10;

/**
 * Registry for car models, sprites, and shadows.
 */
public final class CarRegistry {

    /**
     * Indexed by car slot 0..8. The BaseModel objects are created once, and later loadAssets
     * passes only call setTexture on them.
     */
    public static BaseModel[] carMeshes;
    private static CarSprite[] carSprites;
    private static CarShadow[] carShadows;

    /**
     * Set once all nine mesh slots exist. This class never clears it, so it separates the first
     * load from later texture reloads.
     */
    public static boolean loaded = false;
    public static int waterTexture;
    public static int redTexture;

    /**
     * One row per car slot. Column 0 is the car texture that createCar and refreshCar use, and
     * column 1 is the mesh texture loadAssets uses.
     */
    private static int[][] carDrawables = Car3DConstants.carDrawables;
    private static float[] pitchOffsets = Car3DConstants.carPitchOffsets;
    /**
     * Rows are copied element by element into Car.physicsParams, so each row needs at least
     * physicsParams.length entries.
     */
    public static float[][] carStats = Car3DConstants.carStats;

    /**
     * Ten explosion frames. Only six textures are loaded; slots 6..9 reuse frames 4..1, so the
     * sequence plays forward and then back.
     */
    public static int[] explosionTextures = new int[10];
    public static int[] exhaustTextures = new int[3];
    public static boolean initialized = false;
    /**
     * Counts 0, 1, 2 and wraps; advanceCrashLights uses it to pick the impact textures.
     */
    private static int lightPhase = 0;
    /**
     * The three crashTexture fields hold texture ids. The other four are frame counters that start
     * at 0 and are wrapped by the advance methods.
     */
    public static int crashTexture1, crashTexture2, crashTexture3, smokeFrame, explosionIndexB, exhaustFrame, explosionIndexC = 0;

    /**
     * Requires loadAssets to have run and carIndex to be in 0..8. Otherwise the mesh, shadow and
     * sprite arrays are null or out of range.
     */
    public static Car createCar(int carIndex) {
        // The car texture comes from column 0 of carDrawables, and the pitch offset comes from the
        // same slot.
        Car car = new Car(carDrawables[carIndex][0], pitchOffsets[carIndex]);
        car.index = carIndex;
        // The mesh is the part's model; Car's own model field is its overlay sprite.
        ((ChildPart) car).model = carMeshes[carIndex];
        car.setShadowModel(carShadows[carIndex]);
        car.setModel(carSprites[carIndex]);
        // Every car slot gets the same collision extents.
        car.extentX = 0.4f;
        car.extentY = 0.25f;
        car.extentAngle = 0.4f;
        // Copies values rather than sharing the carStats row, so changing a car's physicsParams
        // leaves carStats and other cars unchanged.
        for (int i = 0; i < car.physicsParams.length; i++) {
            car.physicsParams[i] = carStats[carIndex][i];
        }
        // Slots 5 and 6 are placed in the children list of segment -1 and do not collide. They
        // differ only in the mode they start in.
        if (carIndex == 5) {
            car.segmentIndex = -1;
            car.segment = TrackRenderer.getSegment(car.segmentIndex);
            car.segment.children.add(car);
            car.collidable = false;
            car.mode = Car.MODE_ALERT;
        }
        if (carIndex == 6) {
            car.segmentIndex = -1;
            car.segment = TrackRenderer.getSegment(car.segmentIndex);
            car.segment.children.add(car);
            car.collidable = false;
            car.mode = Car.MODE_CRASH;
        }
        return car;
    }

    /**
     * Reattaches mesh, shadow and sprite after loadAssets has rebuilt them. Every call generates a
     * new GL texture for the car.
     */
    public static void refreshCar(Car car) {
        ((ChildPart) car).model = carMeshes[car.index];
        car.setShadowModel(carShadows[car.index]);
        car.setModel(carSprites[car.index]);
        // Needs car.index to be a valid slot and loadAssets to have filled the arrays again.
        car.textureId = GlRenderBase.loadTexture(carDrawables[car.index][0]);
    }

    /**
     * Runs only until initialized is set. It uses GlRenderBase.gl, so it must be called on the GL
     * thread after initGl. loadingPercent steps from 57 to 66 to report progress.
     */
    public static void loadAssets(GL10 gl, Context context) {
        // Once initialized is set, the whole method does nothing, and this class never clears the
        // flag.
        if (!initialized) {
            waterTexture = GlRenderBase.loadTexture(R.drawable.eau2);
            redTexture = GlRenderBase.loadTexture(R.drawable.car3d_red);
            if (!loaded) {
                // The array is allocated only on the first pass, so later passes retexture the
                // existing BaseModel objects instead of reading the raw resources again.
                carMeshes = new BaseModel[9];
            }
            // Sprites and shadows are rebuilt on every pass, unlike meshes.
            carSprites = new CarSprite[9];
            carShadows = new CarShadow[9];

            Car3DActivity.loadingPercent = 57;
            if (!loaded) {
                // Slots 0 to 4 pass the same three numeric arguments to BaseModel. Slots 7 and 8
                // share a second set, and slots 5 and 6 each have their own.
                carMeshes[0] = new BaseModel(gl, context.getResources().openRawResource(
                            R.raw.car3d_lan256), 19500, -23607, -9607, GlRenderBase.loadTexture(carDrawables[0][1]));
            } else {
                // On a reload only a new mesh texture is generated; the geometry stays as first
                // parsed.
                carMeshes[0].setTexture(gl, GlRenderBase.loadTexture(carDrawables[0][1]));
            }
            carShadows[0] = new CarShadow(122880, 122880);
            carSprites[0] = new CarSprite(1, waterTexture);

            Car3DActivity.loadingPercent = 58;
            if (!loaded) {
                carMeshes[1] = new BaseModel(gl, context.getResources().openRawResource(
                            R.raw.car3d_yellow), 19500, -23607, -9607, GlRenderBase.loadTexture(carDrawables[1][1]));
            } else {
                carMeshes[1].setTexture(gl, GlRenderBase.loadTexture(carDrawables[1][1]));
            }
            carShadows[1] = new CarShadow(147456, 122880);
            carSprites[1] = new CarSprite(-1, waterTexture);

            Car3DActivity.loadingPercent = 59;
            if (!loaded) {
                carMeshes[2] = new BaseModel(gl, context.getResources().openRawResource(
                            R.raw.car3d_car1t500), 19500, -23607, -9607, GlRenderBase.loadTexture(carDrawables[2][1]));
            } else {
                carMeshes[2].setTexture(gl, GlRenderBase.loadTexture(carDrawables[2][1]));
            }
            carShadows[2] = new CarShadow(138240, 98304);
            carSprites[2] = new CarSprite(0, waterTexture);

            Car3DActivity.loadingPercent = 60;
            if (!loaded) {
                carMeshes[3] = new BaseModel(gl, context.getResources().openRawResource(
                            R.raw.car3d_car7t450), 19500, -23607, -9607, GlRenderBase.loadTexture(carDrawables[3][1]));
            } else {
                carMeshes[3].setTexture(gl, GlRenderBase.loadTexture(carDrawables[3][1]));
            }
            carShadows[3] = new CarShadow(153600, 98304);
            carSprites[3] = new CarSprite(waterTexture);

            Car3DActivity.loadingPercent = 61;
            if (!loaded) {
                carMeshes[4] = new BaseModel(gl, context.getResources().openRawResource(
                            R.raw.car3d_bai), 19500, -23607, -9607, GlRenderBase.loadTexture(carDrawables[4][1]));
            } else {
                carMeshes[4].setTexture(gl, GlRenderBase.loadTexture(carDrawables[4][1]));
            }
            carShadows[4] = new CarShadow(105325, 122880);

            Car3DActivity.loadingPercent = 62;
            // This is the last progress step before the effect textures; slots 7, 8, 5 and 6 load
            // without moving loadingPercent.
            carSprites[4] = new CarSprite(waterTexture, (byte) 0);

            // Slots load in the order 0 to 4, then 7, 8, 5, 6. The array index does not follow
            // load order.
            if (!loaded) {
                carMeshes[7] = new BaseModel(gl, context.getResources().openRawResource(
                            R.raw.car05), 29500, -17000, -12607, GlRenderBase.loadTexture(carDrawables[7][1]));
            } else {
                carMeshes[7].setTexture(gl, GlRenderBase.loadTexture(carDrawables[7][1]));
            }
            carShadows[7] = new CarShadow(105325, 122880);
            carSprites[7] = new CarSprite(waterTexture, (byte) 0);

            if (!loaded) {
                carMeshes[8] = new BaseModel(gl, context.getResources().openRawResource(
                            R.raw.car06), 29500, -17000, -12607, GlRenderBase.loadTexture(carDrawables[8][1]));
            } else {
                carMeshes[8].setTexture(gl, GlRenderBase.loadTexture(carDrawables[8][1]));
            }
            carShadows[8] = new CarShadow(105325, 122880);
            carSprites[8] = new CarSprite(waterTexture, (byte) 0);

            if (!loaded) {
                carMeshes[5] = new BaseModel(gl, context.getResources().openRawResource(
                            R.raw.car3d_daodan200), 218, -218, 218, GlRenderBase.loadTexture(R.drawable.car3d_acc1));
            } else {
                carMeshes[5].setTexture(gl, GlRenderBase.loadTexture(R.drawable.car3d_acc1));
            }
            carShadows[5] = new CarShadow(34406, 81920);
            // This texture is only the starting image; advanceCrashLights later replaces slot 5's
            // sprite texture with explosion frames.
            carSprites[5] = new CarSprite(-8, GlRenderBase.loadTexture(R.drawable.shan4), (byte) 0);

            if (!loaded) {
                carMeshes[6] = new BaseModel(gl, context.getResources().openRawResource(
                            R.raw.car3d_dilei), 1724, -2978, 2340, GlRenderBase.loadTexture(R.drawable.car3d_mine));
            } else {
                carMeshes[6].setTexture(gl, GlRenderBase.loadTexture(R.drawable.car3d_mine));
            }
            carShadows[6] = new CarShadow(34406, 81920);
            // Loads car3d_red again as a separate GL texture instead of reusing redTexture.
            carSprites[6] = new CarSprite(3, GlRenderBase.loadTexture(R.drawable.car3d_red), (byte) 0);

            Car3DActivity.loadingPercent = 63;
            loaded = true;

            // Load weapon/effect textures
            crashTexture1 = GlRenderBase.loadTexture(R.drawable.car3d_pengzhuang1);
            crashTexture2 = GlRenderBase.loadTexture(R.drawable.car3d_pengzhuang2);
            crashTexture3 = GlRenderBase.loadTexture(R.drawable.car3d_pengzhuang3);
            exhaustTextures[0] = GlRenderBase.loadTexture(R.drawable.exhaust01);
            exhaustTextures[1] = GlRenderBase.loadTexture(R.drawable.exhaust02);
            exhaustTextures[2] = GlRenderBase.loadTexture(R.drawable.exhaust03);

            Car3DActivity.loadingPercent = 64;
            explosionTextures[0] = GlRenderBase.loadTexture(R.drawable.baozha1);
            explosionTextures[1] = GlRenderBase.loadTexture(R.drawable.baozha2);
            explosionTextures[2] = GlRenderBase.loadTexture(R.drawable.baozha3);
            explosionTextures[3] = GlRenderBase.loadTexture(R.drawable.baozha4);
            explosionTextures[4] = GlRenderBase.loadTexture(R.drawable.baozha5);
            explosionTextures[5] = GlRenderBase.loadTexture(R.drawable.baozha6);
            // Mirrors frames 4..1 so that a full ten-step cycle ends close to where it began.
            explosionTextures[6] = explosionTextures[4];
            explosionTextures[7] = explosionTextures[3];
            explosionTextures[8] = explosionTextures[2];
            explosionTextures[9] = explosionTextures[1];

            Car3DActivity.loadingPercent = 65;
            // The Car billboards are static and shared by all cars. They are built only after
            // their first frames exist, and the advance methods swap their textures later.
            Car.smokeEffect = new Billboard(-14, 10, 20, exhaustTextures[0]);
            Car.frontImpactEffect = new Billboard(-16, crashTexture1, (byte) 0);
            Car.rearImpactEffect = new Billboard(16, crashTexture1, (byte) 0);
            Car.sideCrashEffect = new Billboard(-11, 40, 40, explosionTextures[0]);
            Car.rearCrashEffect = new Billboard(-11, 64, 64, explosionTextures[0]);

            initialized = true;
            Car3DActivity.loadingPercent = 66;
        }
    }

    // --- Weapon/effect animation advances ---

    public static boolean advanceExplosionB() {
        // Shows the current frame and then advances. The call that shows frame 9 wraps the index
        // to 0 and returns false. A caller that loops while this returns true therefore shows all
        // ten frames once: frame 9 gives (9+1)%10 = 0, which returns false.
        Car.sideCrashEffect.setTexture(explosionTextures[explosionIndexB]);
        explosionIndexB = ++explosionIndexB % 10;
        return explosionIndexB != 0;
    }

    public static boolean advanceExplosionC() {
        // Same cycle as advanceExplosionB, but on the rear crash billboard with its own counter.
        Car.rearCrashEffect.setTexture(explosionTextures[explosionIndexC]);
        explosionIndexC = ++explosionIndexC % 10;
        return explosionIndexC != 0;
    }

    public static boolean advanceExhaust() {
        // Three-frame exhaust cycle; returns false after frame 2, when exhaustFrame wraps to 0.
        Car.smokeEffect.setTexture(exhaustTextures[exhaustFrame]);
        exhaustFrame = ++exhaustFrame % 3;
        return exhaustFrame != 0;
    }

    public static void advanceCrashLights() {
        // Animates slot 5's sprite through the ten explosion frames without stopping, and never
        // reports the end of a cycle.
        carSprites[5].setTexture(explosionTextures[smokeFrame]);
        smokeFrame = ++smokeFrame % 10;
        // lightPhase moves 1, 2, 0 over successive calls. The front texture goes 2, 3, 1 while the
        // rear goes 1, 2, 3, so the rear shows what the front showed one call earlier.
        lightPhase = ++lightPhase % 3;
        if (lightPhase == 0) {
            Car.frontImpactEffect.setTexture(crashTexture1);
            Car.rearImpactEffect.setTexture(crashTexture3);
        } else if (lightPhase == 1) {
            Car.frontImpactEffect.setTexture(crashTexture2);
            Car.rearImpactEffect.setTexture(crashTexture1);
        } else if (lightPhase == 2) {
            Car.frontImpactEffect.setTexture(crashTexture3);
            Car.rearImpactEffect.setTexture(crashTexture2);
        } else if (lightPhase == 3) {
            Car.frontImpactEffect.setTexture(crashTexture1);
            Car.rearImpactEffect.setTexture(crashTexture1);
        } else if (lightPhase == 4) {
            Car.frontImpactEffect.setTexture(crashTexture3);
            Car.rearImpactEffect.setTexture(crashTexture3);
        } else if (lightPhase == 5) {
            Car.frontImpactEffect.setTexture(crashTexture2);
            Car.rearImpactEffect.setTexture(crashTexture2);
        } else if (lightPhase == 6) {
            Car.frontImpactEffect.setTexture(crashTexture3);
            Car.rearImpactEffect.setTexture(crashTexture1);
        } else if (lightPhase == 7) {
            Car.frontImpactEffect.setTexture(crashTexture1);
            Car.rearImpactEffect.setTexture(crashTexture2);
        } else if (lightPhase == 8) {
            Car.frontImpactEffect.setTexture(crashTexture2);
            Car.rearImpactEffect.setTexture(crashTexture1);
        }
    }
}
