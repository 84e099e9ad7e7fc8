/*
 * Simulates and draws one car on a track made of segments. Its position is lateralPos across the
 * track, trackPos as a 0..1 fraction inside segment segmentIndex, and heightPos; updateCamera
 * copies these into frontPoint after each change so that collideWith sees current values. Each
 * frame drive applies steering, throttle, drag, edge clamping, falling and item effects, then
 * moves the car along the track through advance, which carries any overflow into the next segment
 * and re-registers the car in that segment's children. A held item is stored in action and fired
 * by changeState, which launches linkedCar; drive then moves linkedCar and tests it against every
 * car in RaceScene.cars. draw and drawShadow undo their GL transforms in reverse order, and shared
 * static state in RaceScene and CarRegistry is read and written throughout.
 */
package com.brivira.tgcar3d2.car;

import com.brivira.tgcar3d2.RaceScene;
import com.brivira.tgcar3d2.engine.GamePrefs;
import com.brivira.tgcar3d2.engine.GlRenderBase;
import com.brivira.tgcar3d2.engine.Vec3;

import javax.microedition.khronos.opengles.GL10;

public final class Car extends ChildPart {

    /**
     * Effect billboards shared by every car. draw dereferences each one whenever its flag is set,
     * so each must be assigned before such a frame is drawn.
     */
    public static Billboard sideCrashEffect;
    public static Billboard rearCrashEffect;
    public static Billboard smokeEffect;
    public static Billboard frontImpactEffect;
    public static Billboard rearImpactEffect;
    /**
     * Static flag that each constructor resets to false; while it is true, drive stops advancing
     * the player's exhaust animation.
     */
    public static boolean paused = false;

    /**
     * The static block below overwrites these initial zeros, giving SPECIAL 5, CRASH 4, ALERT 2,
     * SPIN 3, NONE 0 and IDLE 1; the same values are used for both mode and action.
     */
    public static int MODE_SPECIAL=0;
    public static int MODE_CRASH=0;
    public static int MODE_ALERT=0;
    public static int MODE_SPIN=0;
    public static int MODE_NONE=0;
    
    public static int MODE_IDLE=0;
    /**
     * Drawn in draw; only the default-mode branch checks it for null.
     */
    public CarSprite model;
    public int index;
    /**
     * changeState launches this car for a MODE_CRASH action, and ghostCar for the other actions.
     * Whichever was launched becomes linkedCar, which drive steps while hasTarget is true.
     */
    public Car spawnedCar;
    public Car linkedCar;
    public Car ghostCar;
    private CarShadow shadowModel;
    /**
     * Chooses how draw renders the car (CRASH blinks, SPIN draws two copies, ALERT draws plainly);
     * in MODE_CRASH drive skips all physics.
     */
    public int mode;
    public boolean hasTarget;
    /**
     * Held item, MODE_NONE when empty. advance sets it on pickup and changeState fires it.
     */
    public int action;
    /**
     * Enables spin decay, random spins on segment change, item pickup and AI item use. When it is
     * false and mode is MODE_SPIN, drive instead spins the car continuously.
     */
    public boolean autoSpin;
    /**
     * One-frame flags: drive sets them when it clamps the car against an edge, and draw shows the
     * impact effect and then clears them.
     */
    public boolean atLowerBound;
    public boolean atUpperBound;
    /**
     * Set when a launched linkedCar hits this car. drive advances the CarRegistry explosion frames
     * until the advance call returns false.
     */
    public boolean sideCrash;
    public boolean rearCrash;
    public boolean smoking;
    /**
     * Across-track position. Unless the car may leave the track, drive keeps it 0.4 inside
     * lerpLower..lerpUpper of the current segment.
     */
    public float lateralPos;
    /**
     * drive copies heightPos into this field every frame.
     */
    public float renderYaw;
    public float heightPos;
    public float heading;
    /**
     * Eased toward 1.5 by drive. Its sign picks the direction of a random spin in advance, and
     * draw adds it to the roll rotation.
     */
    public float tilt;
    private float pitchOffset;
    /**
     * Fraction of the current segment already covered. advance keeps it within 0..1 and restarts
     * it at 0 on entering the next segment.
     */
    public float trackPos;
    float speedLimit;
    /**
     * Segment of the last edge scrape, so hitPoints drops by at most 1 per segment while the car
     * keeps scraping.
     */
    int lastSegment;//最后一段
    /**
     * Starts at 10 and loses 1 for each new segment in which the car scrapes an edge; drive sets
     * it to -1 when the player falls in gameMode 2.
     */
    public float hitPoints;
    /**
     * Degrees subtracted from the roll in draw. A random spin starts it at ±360, and drive then
     * decays it to 0.
     */
    public float spinSpeed;
    /**
     * Read by drive as [0] steering-to-angle gain, [1] and [2] self-centering factors, [3]
     * throttle speed cap and [4] acceleration; changeState's boost also reads [3].
     */
    public float[] physicsParams;//物理参数
	/** 是否在轨道上 */
    private boolean onTrack;
    /**
     * Texture bound in drawShadow before the shadow model is drawn.
     */
    int textureId;

    static{
    	// These assignments run once when the class is loaded and replace the field initializers
    	// above.
    	MODE_SPECIAL = 5;
    	MODE_CRASH = 4;
    	MODE_ALERT = 2;
    	MODE_SPIN = 3;
    	MODE_NONE = 0;
    	MODE_IDLE = 1;
    }

    /**
     * Sets only the mode and flag fields. Position, physicsParams, segment and texture keep their
     * Java defaults.
     */
    public Car() {
    	paused = false;
        this.mode = MODE_IDLE;
        this.hasTarget = false;
        this.action = MODE_NONE;
        this.autoSpin = true;
        this.atLowerBound = false;
        this.atUpperBound = false;
        this.sideCrash = false;
        this.rearCrash = false;
        this.smoking = false;
    }

    /**
     * Loads resId as the shadow texture and places the car in segment 1 at trackPos 0 with 10 hit
     * points. pitchOffset is the fixed X rotation that draw applies to the model.
     */
    public Car(int resId, float pitchOffset) {
    	super();
    	paused = false;
        this.mode = MODE_IDLE;
        this.hasTarget = false;
        this.action = MODE_NONE;
        this.autoSpin = true;
        this.atLowerBound = false;
        this.atUpperBound = false;
        this.sideCrash = false;
        this.rearCrash = false;
        this.smoking = false;
        this.lateralPos = 0.0f;
        this.renderYaw = 0.0f;
        this.heightPos = 0.0f;
        this.heading = 0.0f;
        this.tilt = 0.0f;
        this.pitchOffset = 0.0f;
        this.trackPos = 0.0f;
        this.speedLimit = 20.0f;
        this.lastSegment = 0;
        this.hitPoints = 10.0f;
        this.spinSpeed = 0.0f;
        this.physicsParams = new float[5];
        this.onTrack = true;
        this.textureId = GlRenderBase.loadTexture(resId);
        this.frontPoint.set((double) this.lateralPos,
                (double) ((-0.50d) - this.heightPos), (double) this.trackPos);
        // Segment 1 rather than 0, because collideWith ignores a car whose segmentIndex is 0.
        this.segmentIndex = 1;
        this.pitchOffset = pitchOffset;
    }

    /**
     * Along-track distance between two points whose x is lateral position and z is segment
     * fraction, using the segment length at the given lateral offset. In the same segment it is
     * (a.z-b.z) times the length at the mean x; for example 0.7-0.4 with length 10 gives 3.0. When
     * i > j it adds a's part of segment i to b's remainder of segment j; for example 0.2*10 +
     * (1-0.9)*10 = 3.0. This treats the segments as adjacent, and callers take the absolute value.
     */
    private static double trackDistance(Vec3 a, int i, Vec3 b, int j) {
        double distance;
        if (i == j) {
            distance = (a.z - b.z)
                    * TrackRenderer.getSegment(i).distanceAt(
                            0.5f * (float) (a.x + b.x));
        } else if (i > j) {
            distance = a.z
                    * TrackRenderer.getSegment(i).distanceAt((float) a.x)
                    + (1.0f - b.z)
                    * TrackRenderer.getSegment(j).distanceAt((float) b.x);
        } else {
            distance = (1.0f - a.z)
                    * TrackRenderer.getSegment(i).distanceAt((float) a.x)
                    + b.z
                    * TrackRenderer.getSegment(j).distanceAt((float) b.x);
        }
        return distance;
    }

    /**
     * A non-player car that is not ahead of the player, by segmentIndex plus trackPos, gets its front
     * point at -0.40 rather than -0.50.
     */
    private void updateCamera() {
        if (!(this.isPlayer)
                && !(this.segmentIndex + this.trackPos > RaceScene.player.segmentIndex
                        + RaceScene.player.trackPos)) {
            this.frontPoint.set((double) this.lateralPos,
                    (double) ((-0.40d) - this.heightPos), (double) this.trackPos);
        } else {
            this.frontPoint.set((double) this.lateralPos,
                    (double) ((-0.50d) - this.heightPos), (double) this.trackPos);
        }
    }

    @Override
    public final void applyOffset(double dist) {
        this.lateralPos = (float) (this.lateralPos + dist);
        this.heading = this.angle;
        updateCamera();
    }

    /**
     * Advances one frame of length dt. throttleInput and steerInput are angles in degrees that are
     * fed through sin, so 90 gives full effect and 30 gives half.
     */
    public final void drive(float throttleInput, float steerInput, float dt) {
        if (!(this.isPlayer)
                && !(this.segmentIndex + this.trackPos > RaceScene.player.segmentIndex
                        + RaceScene.player.trackPos)) {
            // Records the position before this frame's move into rearPoint and rearSegment.
            // collideWith compares it with frontPoint so that only overlap gained since the last
            // frame pushes cars apart.
            this.rearPoint.set((double) this.lateralPos,
                    (double) ((-0.40d) - this.heightPos), (double) this.trackPos);
            this.rearSegment = this.segmentIndex;
        } else {
            this.rearPoint.set((double) this.lateralPos,
                    (double) ((-0.50d) - this.heightPos), (double) this.trackPos);
            this.rearSegment = this.segmentIndex;
        }
        // Caches the segment for the edge bounds here and for advance.
        this.segment = TrackRenderer.getSegment(this.segmentIndex);
        if (this.mode == MODE_CRASH) {
            updateCamera();
        } else {
            // Steering against the current turn first bleeds steerRate toward 0 without crossing
            // it, then adds 1.2*|sin(steer)|*(1+|speed|)*dt. For example, steer 30, speed 2 and dt
            // 0.1 add 0.18.
            if (steerInput > 0.0f) {
                if (this.steerRate < 0.0f) {
                    this.steerRate = Math.max(Math.min(this.steerRate + (0.075f * dt) - (1.0f * this.steerRate * dt), 0.0f), -4.0f);
                }
                this.steerRate = (float) (this.steerRate + 1.2d * Math.abs(Math.sin(Math.toRadians((double) steerInput))) * (1.0f + (1.0f * Math.abs(this.speed))) * dt);
            } else if (steerInput < -0.0f) {
                if (this.steerRate > 0.0f) {
                    this.steerRate = Math.min(Math.max(this.steerRate - (0.075f * dt) - (1.0f * this.steerRate * dt), 0.0f), 4.0f);
                }
                this.steerRate = (float) (this.steerRate - 1.2d * Math.abs(Math.sin(Math.toRadians((double) steerInput))) * (1.0f + (1.0f * Math.abs(this.speed))) * dt);
            }
            // Decay applied every frame: steerRate loses 0.075*dt plus 0.45*rate*dt and is kept
            // within [-4, 4] on its own side of 0. For example, rate 2 with dt 0.1 becomes 1.9025.
            if (this.steerRate > 0.0f) {
                this.steerRate = Math.min(Math.max(this.steerRate - (0.075f * dt) - (0.45f * this.steerRate * dt), 0.0f), 4.0f);
            } else {
                this.steerRate = Math.max(Math.min(this.steerRate + (0.075f * dt) - (0.45f * this.steerRate * dt), 0.0f), -4.0f);
            }
            float turnRate = this.steerRate;
            // Positive throttle adds |sin*params[4]|*dt but never more than the gap to params[3];
            // for example, speed 9.9, cap 10, params[4] 5 and dt 0.1 add only 0.1. Negative
            // throttle brakes by 0.9*|sin|*dt.
            double sinF = Math.sin(Math.toRadians((double) throttleInput));
            if (sinF > 0.0d) {
                this.speed = (float) (((double) this.speed) + Math.min(Math.max(this.physicsParams[3] - this.speed, 0.0f), Math.abs(sinF * this.physicsParams[4]) * dt));
            } else if (sinF < -0.0d) {
                this.speed = (float) (((double) this.speed) - (Math.abs(0.9d * sinF)*dt));
            }
            // Rolling drag plus a turning drag that grows with steerRate and speed. The floor at 0
            // means speed is never negative after this step.
            if (this.speed > 0.0f) {
                this.speed = Math.max(this.speed - (0.05f*dt) - (0.02f * (Math.abs((0.15f * this.steerRate) * (3.0f + this.speed))*dt)), 0.0f);
            } else {
                this.speed = 0.0f;
            }
            // Turns by turnRate*params[0]*0.75*dt and wraps the angle into (-180, 180].
            this.angle -= (turnRate * this.physicsParams[0]) * dt*0.75f;
            while (this.angle > 180.0f) {
                this.angle -= 360.0f;
            }
            while (this.angle <= -180.0f) {
                this.angle += 360.0f;
            }
            // Self-centering amount with the same sign as angle, since the speed term is
            // non-negative after the drag step. Subtracting it and clamping at 0 eases angle
            // toward straight without overshooting.
            float turnForce = (((this.angle*dt)) * this.physicsParams[1]) * (this.speed + (Math.abs(this.lateralPos) * this.physicsParams[2]));
            // Within ±5 of RaceScene.lastSteer, only non-player cars self-center; the player's
            // angle is kept and wheelAngle receives the centering amount. With larger steering
            // every car on the track self-centers, and the player's wheelAngle is reduced by the
            // same amount, capped at the angle.
            if (RaceScene.lastSteer <= 5.0f && RaceScene.lastSteer >= -5.0f) {
                if (this.angle > 0.0f && this.onTrack) {
                    if (this.isPlayer) {
                        RaceScene.wheelAngle = Math.min(this.angle, turnForce);
                        this.angle = Math.max((this.angle), 0.0f);
                    } else {
                        this.angle = Math.max((this.angle) - turnForce, 0.0f);
                    }
                } else if (this.angle < 0.0f && this.onTrack) {
                    if (this.isPlayer) {
                        RaceScene.wheelAngle = Math.max(this.angle, turnForce);
                        this.angle = Math.min((this.angle), 0.0f);
                    } else {
                        this.angle = Math.min((this.angle) - turnForce, 0.0f);
                    }
                }
            } else if (this.angle > 0.0f && this.onTrack) {
                if (this.isPlayer) {
                    RaceScene.wheelAngle -= Math.min(this.angle, turnForce);
                }
                this.angle = Math.max((this.angle) - turnForce, 0.0f);
            } else if (this.angle < 0.0f && this.onTrack) {
                if (this.isPlayer) {
                    RaceScene.wheelAngle -= Math.max(this.angle, turnForce);
                }
                this.angle = Math.min((this.angle) - turnForce, 0.0f);
            }
            // Edge clamping is skipped only for the player when skyType is 2, which lets the
            // player leave the track and fall.
            if (TrackRenderer.skyType != 2 || !this.isPlayer) {
                if (this.lateralPos >= this.segment.lerpUpper(this.trackPos)-0.4) {
                   
                    this.lateralPos = (float) (this.segment.lerpUpper(this.trackPos)-0.4);
                    this.atUpperBound = true;
                    // Scraping costs speed*dt*sin(|angle|), so a head-on scrape loses more. For
                    // example, speed 4, dt 0.1 and angle 30 give 3.8.
                    this.speed = (float) (((double) this.speed) - ((((double) this.speed) * dt) * Math.sin(Math.toRadians((double)(Math.abs(this.angle))))));
                    if (this.lastSegment != this.segmentIndex) {
                        this.hitPoints -= 1.0f;
                    }
                    this.lastSegment = this.segmentIndex;
                    if (this.isPlayer) {
                        GamePrefs.vibrate();
                    }
                }
                if (this.lateralPos <= 0.4 + this.segment.lerpLower(this.trackPos)) {
                   
                    this.lateralPos = (float) (0.4 + this.segment.lerpLower(this.trackPos));
                    this.atLowerBound = true;
                    this.speed = (float) (((double) this.speed) - ((((double) this.speed) * dt) * Math.sin(Math.toRadians((double)(Math.abs(this.angle))))));
                    if (this.lastSegment != this.segmentIndex) {
                        this.hitPoints -= 1.0f;
                    }
                    this.lastSegment = this.segmentIndex;
                    if (this.isPlayer) {
                        GamePrefs.vibrate();
                    }
                }
            }
            if (!paused && this.isPlayer) {
                this.smoking = CarRegistry.advanceExhaust();
            }
            // Each time interval 11 reports 50 elapsed, the side explosion moves one frame on; the
            // flag clears when CarRegistry reports the animation is finished.
            if (this.sideCrash && GlRenderBase.isIntervalElapsed(11, 50)) {
                this.sideCrash = CarRegistry.advanceExplosionB();
            }
            if (this.rearCrash && GlRenderBase.isIntervalElapsed(12, 50)) {
                this.rearCrash = CarRegistry.advanceExplosionC();
            }
            // Splits the step 1.5*speed*dt by angle into a lateral part here and a forward part
            // for advance. For example, speed 2, dt 0.1 and angle 30 move -0.15 across and about
            // 0.26 along the track.
            this.lateralPos = (float) (((double) this.lateralPos)
            		+ (1.5f * (this.speed * dt))
                            * Math.sin(Math.toRadians((double) (-(this.angle)))));
            this.heading = this.angle;
            updateCamera();
            advance((double) (1.5f * (this.speed * dt))
                    * Math.cos(Math.toRadians((double) (-(this.angle)))));
            // Decays a spin toward 0 by 0.2*(550-|spin|)*dt, so it slows at first and speeds up
            // near 0. For example, 360 with dt 0.1 becomes 356.2. tilt resets when the spin ends
            // exactly at 0.
            if (this.autoSpin) {
                if (this.spinSpeed != 0.0f) {
                    if (this.spinSpeed > 0.0f) {
                        this.spinSpeed = Math.max(0.0f, this.spinSpeed - ((0.2f * (550.0f - this.spinSpeed)*dt)));
                    } else {
                        this.spinSpeed = Math.min(0.0f, this.spinSpeed + ((0.2f * (550.0f + this.spinSpeed)*dt)));
                    }
                    if (this.spinSpeed == 0.0f) {
                        this.tilt = 0.0f;
                    }
                }
            } else if (this.mode == MODE_SPIN) {
                this.spinSpeed += 100.5f*dt;
                if (this.spinSpeed > 360.0f) {
                    this.spinSpeed -= 360.0f;
                }
            }
            // Eases tilt a fraction 0.5*dt of the way toward 1.5 each frame.
            this.tilt = (float) (((double) this.tilt) + 0.5d * (1.5f - this.tilt) * dt);
            float floatTrackY = TrackSegment.groundHeight((double) this.trackPos);
            // climbRate is capped at 0.14 upward, and the -1 floor applies only on track, so a car
            // off the track can fall faster.
            this.climbRate = Math.min(this.climbRate, 0.14f);
            if (this.onTrack) {
                this.climbRate = Math.max(this.climbRate, -1.0f);
            }
            // More than 15 below the ground counts as fallen. In gameMode 2 the player is marked
            // dead and parked at -16; otherwise the car is reset to the ground at the centre of
            // the track, pointing straight.
            if (this.heightPos < -15.0f + floatTrackY) {
                this.climbRate = 0.0f;
                this.heightPos = 0.0f + floatTrackY;
                this.steerRate = 0.0f;
                this.speed = 0.0f;
                if (this.isPlayer && RaceScene.gameMode == 2) {
                    this.hitPoints = -1.0f;
                    this.heightPos = -16.0f + floatTrackY;
                } else {
                    this.lateralPos = 0.0f;
                    this.angle = 0.0f;
                }
            }
            // Once RaceScene.crashed is set, a player who has not fallen far is pinned just above
            // the ground.
            if (this.isPlayer && RaceScene.crashed && this.heightPos > -10.0f + floatTrackY) {
                this.heightPos = -0.12f + floatTrackY;
            }
            this.renderYaw = this.heightPos;
            // onTrack can only turn false with skyType 2, when the car is more than 0.4 beyond
            // either edge or more than 1.5 below the ground.
            if (TrackRenderer.skyType == 2
                    && (this.lateralPos > 0.4 + this.segment.lerpUpper(this.trackPos)
                            || this.lateralPos < this.segment.lerpLower(this.trackPos) - 0.4 || this.heightPos < floatTrackY + -1.5f)) {
                this.onTrack = false;
            } else {
                this.onTrack = true;
            }
            updateCamera();
            // A launched car is removed once it is more than 50 segments ahead of its owner.
            // Otherwise it drives with the owner's throttle and no steering, and is tested against
            // every car except the owner. A hit removes it and stops the victim; ALERT and CRASH
            // shots set sideCrash, SPIN shots set rearCrash, and the matching explosion restarts
            // at frame 0.
            if (this.hasTarget) {
                if (this.linkedCar.segmentIndex > this.segmentIndex + 50) {
                    this.linkedCar.setSegment(-1);
                    this.hasTarget = false;
                } else {
                    this.linkedCar.drive(throttleInput, 0.0f, dt);
                    int i = 0;
                    while (i < RaceScene.slotCount) {
                        if (RaceScene.cars[i] != this
                                && RaceScene.cars[i].collideWith(this.linkedCar)) {
                            this.linkedCar.setSegment(-1);
                            this.hasTarget = false;
                            // The explosion is audible only when the victim is within 5 segments
                            // behind to 50 segments ahead of the player.
                            if (RaceScene.cars[i].segmentIndex > RaceScene.player.segmentIndex - 5
                                    && RaceScene.cars[i].segmentIndex < RaceScene.player.segmentIndex + 50) {
                                RaceScene.explosionSound.play(0.8f);
                            }
                            RaceScene.cars[i].speed = 0.0f;
                            if (RaceScene.cars[i].isPlayer) {
                                GamePrefs.vibrate();
                            }
                            if (this.linkedCar.mode == MODE_ALERT
                                    || this.linkedCar.mode == MODE_CRASH) {
                                RaceScene.cars[i].sideCrash = true;
                                CarRegistry.explosionIndexB = 0;
                            }
                            if (this.linkedCar.mode == MODE_SPIN) {
                                RaceScene.cars[i].rearCrash = true;
                                CarRegistry.explosionIndexC = 0;
                            }
                            i++;
                        } else {
                            i++;
                        }
                    }
                }
            }
            // AI item use. A non-player car holding an item with nothing launched fires it only
            // while the player is between 10 segments behind it (50 for MODE_CRASH) and 40 ahead
            // of it. In gameMode 1 the player must also be ahead of it. Even then the chance is
            // 0.5% per frame; for example, a car in segment 100 holding SPIN can fire only while
            // the player is in segments 91..139.
            if (this.autoSpin && !this.isPlayer
                    && (this.action != MODE_NONE)
                    && (RaceScene.player.segmentIndex > this.segmentIndex - 10 || (this.action == MODE_CRASH && RaceScene.player.segmentIndex > this.segmentIndex - 50))
                    && !(RaceScene.gameMode == 1
                            && RaceScene.player.segmentIndex <= this.segmentIndex)
                    && RaceScene.player.segmentIndex < this.segmentIndex + 40
                    && !this.hasTarget) {
            		if(Math.random() < 0.005)
            			changeState("", 100);
            }
        }
    }

    public final void setModel(CarSprite model) {
        this.model = model;
    }

    /**
     * The model drawn in drawShadow; it must be set before the car's shadow is drawn on track.
     */
    public final void setShadowModel(CarShadow shadow) {
        this.shadowModel = shadow;
    }

    /**
     * Fires the held action. linkedCar must already be assigned for every action except MODE_NONE
     * and MODE_SPECIAL, because the previous launched car is removed with setSegment(-1) first.
     * The new one starts at this car's segment, lateral position, trackPos and speed, with its
     * mode set to the action.
     */
    public final void changeState(String item, int data) {
        if (this.action == MODE_CRASH) {
            if (this.isPlayer) {
                RaceScene.mineSound.play(1.0f);
            }
            this.linkedCar.setSegment(-1);
            this.linkedCar = this.spawnedCar;
            this.spawnedCar.setSegment(this.segmentIndex);
            this.spawnedCar.speed = this.speed;
            this.spawnedCar.lateralPos = this.lateralPos;
            this.spawnedCar.trackPos = this.trackPos;
            this.spawnedCar.heightPos = -0.4f;
            this.spawnedCar.renderYaw = -0.4f;
            this.spawnedCar.mode = this.action;
            this.hasTarget = true;
        } else if (this.action == MODE_SPECIAL) {
            if (this.isPlayer) {
                // Boost for the player only: speed is set 0.9 above the throttle cap params[3],
                // and drag then brings it back down because throttle cannot add past the cap.
                this.speed = 0.9f + this.physicsParams[3];
                RaceScene.accelSound.play(1.0f);
                RaceScene.lightCountdown = 0;
                RaceScene.lightIndex = 0;
            }
        } else if (this.action != MODE_NONE) {
            // Volume falls by 0.05 per segment that the player is ahead of this car. For example,
            // the player 6 segments ahead gives 0.4, and the player as the shooter gives 0.7.
            if (this.isPlayer
                    || RaceScene.player.segmentIndex < this.segmentIndex + 10) {
                RaceScene.missileSound
                        .play(0.7f - (0.05f * (RaceScene.player.segmentIndex - this.segmentIndex)));
            }
            this.linkedCar.setSegment(-1);
            this.linkedCar = this.ghostCar;
            this.linkedCar.setSegment(this.segmentIndex);
            this.linkedCar.speed = this.speed;
            this.linkedCar.lateralPos = this.lateralPos;
            this.linkedCar.trackPos = this.trackPos;
            this.linkedCar.heightPos = this.heightPos;
            this.linkedCar.mode = this.action;
            this.hasTarget = true;
        }
        // action is replaced by data only when item == "item"; otherwise, including the call from
        // drive, the item is used up and action becomes MODE_NONE.
        if (item != "item") {
            this.action = MODE_NONE;
        } else {
            this.action = data;
        }
    }

    /**
     * Applies the player's lighting, moves to offset in fixed point, rotates by yaw, pitch,
     * heading (plus wheelAngle for the player), roll and pitchOffset, renders by mode, then undoes
     * every transform in reverse order.
     */
    @Override
    public final void draw(GL10 gl) {
        // Lighting is taken from the current segment's source colors. It is turned off again only
        // in the default-mode branch below.
        if (this.isPlayer && !GlRenderBase.lowEnd) {
            float light_ambient[] = segment.source.ambientColor;
            float light_diffuse[] = segment.source.diffuseColor;
            float light_specular[] = segment.source.specularColor;
            gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_DIFFUSE, light_diffuse, 0);
            gl.glEnable(GL10.GL_LIGHTING);
            gl.glEnable(GL10.GL_LIGHT0); 
            
            gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_DIFFUSE, light_diffuse, 0);
            gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_SPECULAR, light_specular, 0);
            gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_AMBIENT, light_ambient, 0);
            gl.glMaterialfv(GL10.GL_FRONT,GL10.GL_AMBIENT,light_ambient, 0);
            gl.glLightModelfv(GL10.GL_LIGHT_MODEL_AMBIENT,light_ambient, 0);
            gl.glMaterialf(GL10.GL_FRONT_AND_BACK, GL10.GL_SHININESS, 3.0f);
            gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_SPECULAR, light_specular, 0);
            gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_DIFFUSE, light_diffuse, 0);
            gl.glLightModelx(GL10.GL_LIGHT_MODEL_TWO_SIDE, GL10.GL_TRUE);
        }
        refresh();
        gl.glTranslatex((int) this.offset.x, (int) this.offset.y,
                (int) this.offset.z);
        gl.glRotatef(-this.yaw, 0.0f, 1.0f, 0.0f);
        gl.glRotatef(-this.pitch, 1.0f, 0.0f, 0.0f);
        if (this.isPlayer) {
            gl.glRotatef(-this.heading + RaceScene.wheelAngle, 0.0f,
                    1.0f, 0.0f);
        } else {
            gl.glRotatef(-this.heading, 0.0f, 1.0f, 0.0f);
        }
       
        gl.glRotatef(this.tilt - this.spinSpeed, 0.0f, 0.0f, 1.0f);
        gl.glRotatef(this.pitchOffset, 1.0f, 0.0f, 0.0f);
        if (this.mode == MODE_CRASH) {
            super.draw(gl);
            // Blinks the crashed model: it is visible for 100 ms of every 250 ms.
            if (System.currentTimeMillis() % 250 < 100) {
                this.model.draw(gl);
            }
        } else if (this.mode == MODE_ALERT) {
            super.draw(gl);
            this.model.draw(gl);
        } else if (this.mode == MODE_SPIN) {
            // Draws two copies 25000 fixed-point units above and below the centre; the last
            // translation returns to the starting point (+25000 - 50000 + 25000 = 0).
            gl.glTranslatex(0, 25000, 0);
            super.draw(gl);
            this.model.draw(gl);
            gl.glTranslatex(0, -50000, 0);
            super.draw(gl);
            this.model.draw(gl);
            gl.glTranslatex(0, 25000, 0);
        } else {
        	// The player's body and model are hidden while RaceScene.viewFlipped is set. For the
        	// player on a device that is not lowEnd, the effects are drawn without depth testing
        	// or lighting.
        	if (!this.isPlayer || !RaceScene.viewFlipped) {
                super.draw(gl);
            }
        	if(isPlayer &&!GlRenderBase.lowEnd){
        		gl.glDisable(GL10.GL_DEPTH_TEST);
        		gl.glDisable(GL10.GL_LIGHTING);
        	}
            if ((!this.isPlayer || !RaceScene.viewFlipped)
                    && ((!this.rearCrash && !this.sideCrash) || this.isPlayer)
                    && this.model != null) {
                this.model.draw(gl);
                
                // Beyond a zoom of 0.1 the player's model is drawn a second time.
                if(this.isPlayer&&RaceScene.zoom>.1){
                	this.model.draw(gl);
                }
            }
            if (this.atLowerBound) {
                Car.frontImpactEffect.draw(gl);
            }
            if (this.atUpperBound) {
                Car.rearImpactEffect.draw(gl);
            }
            if (this.sideCrash) {
                Car.sideCrashEffect.draw(gl);
            }
            if (this.smoking) {
                Car.smokeEffect.draw(gl);
            }
            if (this.rearCrash) {
                Car.rearCrashEffect.draw(gl);
                // Drawing the rear crash effect also holds the car at speed 0 for as long as
                // rearCrash stays set.
                this.speed = 0.0f;
            }
            this.atLowerBound = false;
            this.atUpperBound = false;
            gl.glEnable(GL10.GL_DEPTH_TEST);
        }
        gl.glRotatef(-this.pitchOffset, 1.0f, 0.0f, 0.0f);
        gl.glRotatef(-this.tilt + this.spinSpeed, 0.0f, 0.0f, 1.0f);
        if (this.isPlayer) {
            gl.glRotatef(this.heading - RaceScene.wheelAngle, 0.0f,
                    1.0f, 0.0f);
        } else {
            gl.glRotatef(this.heading, 0.0f, 1.0f, 0.0f);
        }
        gl.glRotatef(this.pitch, 1.0f, 0.0f, 0.0f);
        gl.glRotatef(this.yaw, 0.0f, 1.0f, 0.0f);
        gl.glTranslatex((int) (-this.offset.x), (int) (-this.offset.y),
                (int) (-this.offset.z));
    }

    /**
     * Tests only cars within one segment of each other, and never a car in segment 0. Overlap on
     * each axis is the summed extents minus the distance: lateral (x), vertical (y) and along the
     * track (trackDistance). The cars collide when all three current overlaps are positive. Each
     * push is the current overlap minus the overlap at the previous position, floored at 0. For
     * example, extentX 0.5 each with x 0.8 apart now and 0.9 before gives xForce 0.2-0.1 = 0.1,
     * and each car moves 0.06.
     */
    @Override
    public final boolean collideWith(ChildPart other) {
        int segDiff = Math.abs(this.segmentIndex - other.segmentIndex);
        boolean collided = false;
        if (segDiff <= 1 && this.segmentIndex != 0) {
            double xDiff = this.frontPoint.x - other.frontPoint.x;
            double zDiff = this.frontPoint.y - other.frontPoint.y;
            double dist = trackDistance(this.frontPoint, this.segmentIndex,
                    other.frontPoint, other.segmentIndex);
            double rearXDiff = this.rearPoint.x - other.rearPoint.x;
            double rearYDiff = this.rearPoint.y - other.rearPoint.y;
            double pDiff = trackDistance(this.rearPoint, this.rearSegment,
                    other.rearPoint, other.rearSegment);
            double penetrationFront = -((Math.abs(xDiff) - this.extentX) - other.extentX);
            double penetrationSide = -((Math.abs(zDiff) - this.extentY) - other.extentY);
            double penetrationTrack = -((Math.abs(dist) - this.extentAngle) - other.extentAngle);
            double rawPenetrationAngle = -((Math.abs(rearXDiff) - this.extentX) - other.extentX);
            double rawPenetrationSide = -((Math.abs(rearYDiff) - this.extentY) - other.extentY);
            double rawPenetrationTrack = -((Math.abs(pDiff) - this.extentAngle) - other.extentAngle);

            if (penetrationFront > 0.0d && penetrationSide > 0.0d
                    && penetrationTrack > 0.0d) {
                double xForce = Math.max(penetrationFront
                        - Math.max(rawPenetrationAngle, 0.0d), 0.0d);
                double zForce = Math.max(penetrationSide
                        - Math.max(rawPenetrationSide, 0.0d), 0.0d);
                double angleForce = Math.max(penetrationTrack
                        - Math.max(rawPenetrationTrack, 0.0d), 0.0d);
                double totalForce = zForce + xForce + angleForce;
                // The car with the smaller lateral position moves toward lower values and the
                // other toward higher, 0.6*xForce each.
                if (this.frontPoint.x < other.frontPoint.x) {
                    this.lateralPos = (float) ((0.6d * -xForce)
                            + this.lateralPos);
                    this.heading = this.angle;
                    updateCamera();
                    other.applyOffset(xForce * 0.6d);
                } else {
                	this.lateralPos = (float)((xForce * 0.6d)
                            + this.lateralPos);
                    this.heading = this.angle;
                    updateCamera();
                    other.applyOffset((-xForce) * 0.6d);
                }
                // The car further along the track, counting segmentIndex plus trackPos, is pushed
                // forward. The one behind is not moved back.
                if (this.frontPoint.z + this.segmentIndex < other.frontPoint.z
                        + other.segmentIndex) {
                    other.advance(1.3d * angleForce);
                } else {
                    advance(1.3d * angleForce);
                }
                // With almost no new overlap the cars count as collided, but no speed is
                // exchanged.
                if (totalForce <= 0.01d) {
                    collided = true;
                } else {
                    // exchange speed and steering in proportion to the along-track overlap
                	float t1 = this.speed;
                	float t2  = other.speed;
                    // f = angleForce/totalForce. Each car keeps 1-f of its own speed and takes f
                    // of the other's; for example, speeds 4 and 2 with f 0.5 both become 3.
                    this.speed = (float) ((((double) t2)
                            * (angleForce / totalForce)) + (((double) t1)
                            * (1.0d - (angleForce / totalForce))));
                    other.speed = (float) ((((double) t1)
                            * (angleForce / totalForce)) + (((double) t2)
                            * (1.0d - (angleForce / totalForce))));
                    float sr1 = this.steerRate;
                    float sr2  = other.steerRate;
                    this.steerRate = (float) ((((double) sr2)
                            * (angleForce / totalForce)) + (((double) sr1)
                            * (1.0d - (angleForce / totalForce))));
                    other.steerRate = (float) ((((double) sr1)
                            * (angleForce / totalForce))
                            + (((double) sr2) * (1.0d - (angleForce / totalForce))));
                    collided = true;
                }
            }
        }
        return collided;
    }

    /**
     * Moves delta world units along the track, converted to a segment fraction with the segment
     * length at lateralPos; a delta of 0 does nothing, not even updateCamera. Overflow past 1 is
     * carried into the next segment recursively. For example, trackPos 0.9, length 10 and delta 2
     * give newPos 0.2 and overflow 0.1, so delta2 = 0.1*2/0.2 = 1.0 is applied in the next
     * segment.
     */
    @Override
    public final void advance(double delta) {
        if (delta != 0.0d) {
            float newPos = (float) (delta / this.segment.distanceAt(this.lateralPos));
            double delta2 = 0.0d;
            boolean boolX;
            if (this.trackPos + newPos > 1.0f) {
                delta2 = (((this.trackPos + newPos)
                        - 1.0f) * delta)
                        / newPos;
                newPos = 1.0f - this.trackPos;
                boolX = true;
            } else {
                boolX = false;
            }
            this.trackPos += newPos;
            // The segment's roll turns the car in proportion to the fraction covered.
            this.angle += newPos * this.segment.roll;
            this.heightPos = 0.0f;
            if (boolX && delta2 > 0.0d) {
                // carry the remaining distance over into the next segment
                this.trackPos = 0.0f;
                this.segment.children.remove(this);
                this.segmentIndex++;
                // The player scores 7 per segment entered after the first, until crashed, and the
                // track is advanced to match.
                if (this.isPlayer && this.segmentIndex > 1 && !RaceScene.crashed) {
                    RaceScene.score += 7;
                    
                    	TrackRenderer.advance(this.segmentIndex);
                    
                }
                this.segment = TrackRenderer.getSegment(this.segmentIndex);
                this.segment.children.add(this);
                this.heightPos = 0.0f;
                // A random spin on entering a segment whose travel exceeds 4: 20% per entry for
                // non-player cars, or 50% for any car when interval 7 reports 5000 elapsed. The
                // spin's direction follows the sign of tilt.
                if (this.autoSpin && this.segment.travel > 4.0d
                        && this.spinSpeed == 0.0f
                        && this.onTrack
                        && ((!this.isPlayer && Math.random() > 0.8d) || (Math.random() > 0.5d && RaceScene
                                .isIntervalElapsed(7, 5000)))) {
                    if (this.tilt > 0.0f) {
                        this.spinSpeed = 360.0f;
                    } else {
                        this.spinSpeed = -360.0f;
                    }
                    if (this.isPlayer && RaceScene.isIntervalElapsed(4, 500)) {
                        RaceScene.accelSound.play(1.0f);
                    }
                }
                advance(delta2);
            } else {
                // Moving backward stops at the start of the segment and never returns to the
                // previous one. The angle is wrapped, then limited to ±60 degrees.
                if (this.trackPos < 0.0f) {
                    this.trackPos = 0.0f;
                }
                    this.heading = this.angle;
                    while (this.angle > 180.0f) {
                        this.angle -= 360.0f;
                    }
                    while (this.angle <= -180.0f) {
                        this.angle += 360.0f;
                    }
                    this.angle = Math.min(this.angle, 60.0f);
                    this.angle = Math.max(this.angle, -60.0f);
            }
            updateCamera();
            // Item pickup by touching TrackRenderer.itemSprite, or for a non-player car by sharing
            // its segment, with a 15% chance per advance call. The chained draws give ALERT 25%,
            // SPECIAL 25.5%, SPIN 24.75% and CRASH 24.75%.
            if (this.autoSpin && this.action == MODE_NONE
                    && (overlaps(TrackRenderer.itemSprite)
                            || (!this.isPlayer && this.segment.children.contains(TrackRenderer.itemSprite) && Math.random() < 0.15d))) {
                if (Math.random() > 0.75d) {
                    this.action = MODE_ALERT;
                } else if (Math.random() > 0.66d) {
                    this.action = MODE_SPECIAL;
                } else if (Math.random() > 0.5d) {
                    this.action = MODE_SPIN;
                } else {
                    this.action = MODE_CRASH;
                }
            }
        }
    }

	/**
	 * Draws the shadow with the depth test off, at the track surface height from pointY rather
	 * than at heightPos, tilted by the segment's pitch at trackPos but not by roll or spin. The
	 * shadow is skipped off the track and for a flipped player view, and every transform is undone
	 * before the depth test is re-enabled.
	 */
	@Override
	public final void drawShadow(GL10 gl) {
		gl.glDisable(GL10.GL_DEPTH_TEST);
		refresh();
		gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureId);
		if (this.segment != null) {
			int floorY = this.segment.pointY(this.lateralPos, -0.1d,
					this.trackPos);
			gl.glTranslatex((int) this.offset.x, floorY, (int) this.offset.z);
			gl.glRotatef(-this.yaw, 0.0f, 1.0f, 0.0f);
			gl.glRotatef(-this.segment.pitchAt(this.trackPos), 1.0f, 0.0f,
					0.0f);
			gl.glRotatef(-this.heading, 0.0f, 1.0f, 0.0f);
			if (this.onTrack && (!this.isPlayer || !RaceScene.viewFlipped)) {
				this.shadowModel.draw(gl);
			}
			gl.glRotatef(this.heading, 0.0f, 1.0f, 0.0f);
			gl.glRotatef(this.segment.pitchAt(this.trackPos), 1.0f, 0.0f,
					0.0f);
			gl.glRotatef(this.yaw, 0.0f, 1.0f, 0.0f);
			gl.glTranslatex(-((int) this.offset.x), -floorY,
					-((int) this.offset.z));
		}
		gl.glEnable(GL10.GL_DEPTH_TEST);
	}
}
