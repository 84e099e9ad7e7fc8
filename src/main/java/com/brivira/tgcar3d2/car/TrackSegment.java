/*
 * Builds one strip of road geometry between a front and a rear cross-section, uploads it as a
 * mesh, and places the camera along it. update reads a source mesh's profile (across values,
 * heights and per-point type codes) and places every profile point on the front cross-section.
 * Those points start either fresh at the origin or from the previous segment's rear cross-section.
 * update then derives the rear frame, places the same profile there, writes both sets into the
 * vertex buffer and computes the yaw, pitch and roll used by the camera methods. frontPoints and
 * rearPoints are static scratch arrays shared by every instance, so initPoints must run before any
 * update and updates must not overlap.
 */
package com.brivira.tgcar3d2.car;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import com.brivira.tgcar3d2.engine.Axis3;
import com.brivira.tgcar3d2.engine.Vec3;

/**
 * Segments are meant to be chained: each update after the first copies the previous segment's rear
 * frame into this one's front frame, so segments must be updated in track order.
 */
public final class TrackSegment extends BaseModel {

    /**
     * Front (max/min) and rear (…Rear) bounds that steer values in [-3, 3] are spread across;
     * values outside that range are pushed past the bounds instead.
     */
    public double maxLimit = 3.0D;
    public double minLimit = -3.0D;
    public double maxLimitRear = 3.0D;
    public double minLimitRear = -3.0D;
    /**
     * scaleA multiplies across positions and scaleB is the distance stepped along rearAxis from
     * the front point to the rear point.
     */
    public int scaleA;
    public int scaleB;
    public Axis3 sideAxis;
    public Axis3 rearAxis;
    public Axis3 rootAxis;
    public Axis3 frontDir;
    public Axis3 rearDir;
    public Axis3 frontSide;
    public Axis3 rearSide;
    public Vec3 frontPoint;
    public Vec3 rearPoint;
    /**
     * Sized 96 to match the 96 vertices given to the superclass and the 96 pairs that fit in the
     * vertex buffer; pointCount must not exceed it.
     */
    private static Vec3[] frontPoints = new Vec3[96];
    private static Vec3[] rearPoints = new Vec3[96];
    /**
     * Taken from the source mesh's segmentCount and used as the loop bound for every profile
     * array.
     */
    private int pointCount;
    private int vertexLimit;
    /**
     * These hold the source mesh's own array references, so they are indexed in step with
     * pointCount.
     */
    public double[] steerValues;
    public double[] offsets;
    public int[] wheelTypes;
    public double travel;
    public TrackInfo trackInfo;
    public ShadedMesh source;
    /**
     * ChildPart entries; update clears it and initAxes replaces it with a new Vector.
     */
    public Vector children;
    public double baseOffset = 0.0D;
    /**
     * Angles in degrees; yaw and pitch are the front values and yawScale and pitchScale the change
     * to the rear values.
     */
    public float roll;
    public float pitch;
    public double clearance;
    public float yaw;
    public float pitchScale;
    public float yawScale;
    /**
     * A negative mode stops draw and bindChildren, while drawChildren only skips on exactly -1.
     */
    public int mode;

    /**
     * Hands every child this segment and its mode, but only when mode is non-negative.
     */
    public final void bindChildren() {
        if (this.mode >= 0) {
            for (int index = 0; index < this.children.size(); ++index) {
                ChildPart part = (ChildPart) this.children.get(index);
                part.owner = this;
                part.mode = this.mode;
            }
        }
    }

    /**
     * update writes into these entries through set and offsetInto, so they must exist before the
     * first update.
     */
    static void initPoints() {
        for (int index = 0; index < 96; ++index) {
            frontPoints[index] = new Vec3(0.0D, 0.0D, 0.0D);
            rearPoints[index] = new Vec3(0.0D, 0.0D, 0.0D);
        }
    }

    /**
     * prepare runs before the scales and frame are set, and initAxes then gives the frame its
     * starting unit axes.
     */
    public TrackSegment(GL10 gl) {
        super(gl, 96, 0, 0);
        this.prepare();
        this.scaleA = 122880;
        this.scaleB = 172880;
        this.initAxes();
    }

    /**
     * Resets the frame so the direction runs along x, the side along y and the three axes along z,
     * with both points at the origin.
     */
    private void initAxes() {
        this.frontPoint = new Vec3(0.0D, 0.0D, 0.0D);
        this.rearPoint = new Vec3(0.0D, 0.0D, 0.0D);
        this.frontDir = new Axis3(1.0D, 0.0D, 0.0D);
        this.rearDir = new Axis3(1.0D, 0.0D, 0.0D);
        this.frontSide = new Axis3(0.0D, 1.0D, 0.0D);
        this.rearSide = new Axis3(0.0D, 1.0D, 0.0D);
        this.sideAxis = new Axis3(0.0D, 0.0D, 1.0D);
        this.rearAxis = new Axis3(0.0D, 0.0D, 1.0D);
        this.rootAxis = new Axis3(0.0D, 0.0D, 1.0D);
        this.children = new Vector();
    }

    /**
     * Blends front and rear upper bounds: t = 0 gives maxLimit, t = 1 gives maxLimitRear, and with
     * 3 and 5 at t = 0.5 it gives 4.
     */
    public final double lerpUpper(double t) {
        return this.maxLimit * (1.0D - t) + this.maxLimitRear * t;
    }

    public final double lerpLower(double t) {
        return this.minLimit * (1.0D - t) + this.minLimitRear * t;
    }

    /**
     * Blends front and rear points by t, then adds lateral along the blended direction and
     * vertical along the blended side, each scaled by 122880, and truncates to int. For example,
     * front x 0, rear x 1000, t 0.25 and zero offsets give 250.
     */
    public final int pointX(double lateral, double vertical, double t) {
        return (int) (this.rearPoint.x * t + this.frontPoint.x * (1.0D - t)
                + 122880.0D * (this.frontDir.x * lateral) * (1.0D - t) + 122880.0D * (this.rearDir.x * lateral) * t
                + 122880.0D * (this.frontSide.x * vertical) * (1.0D - t) + 122880.0D * (this.rearSide.x * vertical) * t);
    }

    public final int pointY(double lateral, double vertical, double t) {
        return (int) (this.rearPoint.y * t + this.frontPoint.y * (1.0D - t)
                + 122880.0D * (this.frontDir.y * lateral) * (1.0D - t) + 122880.0D * (this.rearDir.y * lateral) * t
                + 122880.0D * (this.frontSide.y * vertical) * (1.0D - t) + 122880.0D * (this.rearSide.y * vertical) * t);
    }

    public final int pointZ(double lateral, double vertical, double t) {
        return (int) (this.rearPoint.z * t + this.frontPoint.z * (1.0D - t)
                + 122880.0D * (this.frontDir.z * lateral) * (1.0D - t) + 122880.0D * (this.rearDir.z * lateral) * t
                + 122880.0D * (this.frontSide.z * vertical) * (1.0D - t) + 122880.0D * (this.rearSide.z * vertical) * t);
    }

    // Distance between the offset front and rear points, in model units.
    public final double distanceAt(float offset) {
        return this.rearPoint.offsetInto(this.rearDir, offset * 122880.0F, Vec3.ORIGIN)
                .distanceTo(this.frontPoint.offsetInto(this.frontDir, offset * 122880.0F, Vec3.ZERO)) / 122880.0D;
    }

    /**
     * Linear in t, so t = 0 gives the front yaw and t = 1 gives yaw + yawScale, the rear yaw.
     */
    public final float yawAt(float t) {
        return this.yawScale * t + this.yaw;
    }

    public final float pitchAt(float t) {
        return this.pitchScale * t + this.pitch;
    }

    /**
     * Positions the view at the centre of the front cross-section (t = 0, no lateral or vertical
     * offset). Math.abs(0.0F) is 0, so the pull-back is 0.8 in 16.16 fixed point, 52428.
     */
    public final void applyRearCamera(GL10 gl) {
        // A w of 0 makes this a directional light, and setting it before the transforms keeps it
        // fixed relative to the view.
        gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_POSITION, new float[]{0.0F, 0.6F, 1.0F, 0.0F}, 0);
        gl.glTranslatex(0, 0, (int) (65536.0D * (0.8D - Math.abs(0.0F))));
        gl.glRotatef(this.pitchScale * 0.0F + this.pitch, 1.0F, 0.0F, 0.0F);
        gl.glRotatef(this.yawScale * 0.0F + this.yaw, 0.0F, 1.0F, 0.0F);
        gl.glTranslatex(-this.pointX(0.0D, 0.0D, 0.0D), -this.pointY(0.0D, 0.0D, 0.0D), -this.pointZ(0.0D, 0.0D, 0.0D));
    }

    public final void applyCamera(GL10 gl, float t, float lateral, float heading, float tilt, double vertical, float pitchAngle) {
        gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_POSITION, new float[]{0.0F, 0.6F, 1.0F, 0.0F}, 0);
        // The pull-back shrinks as the lateral offset grows: lateral 4 gives 0.8 - 0.2 = 0.6, that
        // is 39321 fixed units.
        gl.glTranslatex(0, 0, (int) (65536.0D * (0.8D - Math.abs(0.05F * lateral))));
        // The rotations are applied in this order (half the negated tilt about z, heading, the
        // caller's pitch, then the segment's yaw at t). The final translate then moves the chosen
        // road point to the origin.
        gl.glRotatef(-tilt / 2.0F, 0.0F, 0.0F, 1.0F);
        gl.glRotatef(heading, 0.0F, 1.0F, 0.0F);
        gl.glRotatef(pitchAngle, 1.0F, 0.0F, 0.0F);
        gl.glRotatef(this.yawScale * t + this.yaw, 0.0F, 1.0F, 0.0F);
        gl.glTranslatex(-this.pointX(lateral, vertical, t), -this.pointY(lateral, vertical, t), -this.pointZ(lateral, vertical, t));
    }

    /**
     * Height of the road at t along a segment, over the line from its front to its rear
     * cross-section. A segment is a straight strip between the two, so the road lies on that line.
     */
    public static float groundHeight(double t) {
        return 0.0F;
    }

    public static float FIT(double value) {
        return (float) (0.0D * (1.0D - value) + value * 0.0D);
    }

    /**
     * Requires initPoints to have run, the source arrays to hold at least segmentCount entries,
     * and that count to be at most 96. travel lifts the front cross-section and may be cut to 0
     * below.
     */
    public final void update(ShadedMesh mesh, TrackSegment previous, Axis3 root, double travel, int mode, double minY, double maxY, TrackInfo track) {
        this.mode = mode;
        this.children.clear();
        this.source = mesh;
        this.trackInfo = track;
        // Material, colour data, counts and draw mode are all taken from the source mesh, so the
        // buffer layout follows it.
        this.setMaterial(this.source.getMaterial());
        this.travel = travel;
        this.pointCount = this.source.segmentCount;
        this.steerValues = this.source.xs;
        this.offsets = this.source.ys;
        this.wheelTypes = this.source.indices;
        this.bufferOffset = this.source.bufferOffset;
        this.colorBuffer = this.source.colorBuffer;
        this.vertexLimit = this.source.vertexCount;
        this.indexCount = this.source.triangleCount * 3;
        this.drawMode = this.source.drawMode;
        this.vertexCount = this.vertexLimit;
        this.rootAxis.copyFrom(root);
        // Without a previous segment the frame is reset and points are laid out flat in x and y
        // with z 0. Steer 1 and offset 0.5 with travel 0 give (122880, 61440, 0).
        if (previous == null) {
            this.initAxes();
            for (int index = 0; index < this.pointCount; ++index) {
                Vec3 point = frontPoints[index];
                double across = this.steerValues[index] * this.scaleA;
                double height = this.offsets[index] + travel;
                point.set(across, 122880.0D * (height - 0.0D), 0.0D);
            }
        } else {
            // Continue from where the previous segment ended.
            this.frontPoint.copyFrom(previous.rearPoint);
            this.frontSide.copyFrom(previous.rearSide);
            this.frontDir.copyFrom(previous.rearDir);
            // Lifts the front point along its side axis by travel, and the next check reverts the
            // lift if the height leaves [minY, maxY].
            this.frontPoint.addScaled(this.frontSide, 122880.0D * travel);
            if (this.frontPoint.y < minY || this.frontPoint.y > maxY) {
                this.frontPoint.addScaled(this.frontSide, 122880.0D * -travel);
                // Zeroing travel keeps the stored value equal to the lift actually applied.
                this.travel = 0.0D;
            }

            // Steer values in (-3, 3) are scaled so ±3 land on the bounds. With minLimit -2 and
            // maxLimit 4, the middle is 1 and steer 1.5 gives 1.5 / 6 × 6 + 1 = 2.5, while steer
            // -4 gives 3 - 4 - 2 = -3, one unit past minLimit.
            double middle = (this.minLimit + this.maxLimit) / 2.0D;
            for (int index = 0; index < this.pointCount; ++index) {
                double across;
                if (this.steerValues[index] <= -3.0D) {
                    across = 3.0D + this.steerValues[index] + this.minLimit;
                } else if (this.steerValues[index] >= 3.0D) {
                    across = this.steerValues[index] - 3.0D + this.maxLimit;
                } else {
                    across = this.steerValues[index] / 6.0D * (this.maxLimit - this.minLimit) + middle;
                }

                // Type 1 sets the height directly in world y instead of along the side axis; every
                // other code places the point the same way.
                if (this.wheelTypes[index] == 0) {
                    this.frontPoint.offsetInto(this.frontDir, across * this.scaleA, frontPoints[index])
                            .offsetInto(this.frontSide, 122880.0D * this.offsets[index], frontPoints[index]);
                } else if (this.wheelTypes[index] == 5) {
                    Vec3 point = this.frontPoint.offsetInto(this.frontDir, across * this.scaleA, frontPoints[index]);
                    point.offsetInto(this.frontSide, 122880.0D * (this.offsets[index] + 0.0D), frontPoints[index]);
                } else if (this.wheelTypes[index] == 1) {
                    this.frontPoint.offsetInto(this.frontDir, across * this.scaleA, frontPoints[index]);
                    frontPoints[index].y = 122880.0D * this.offsets[index];
                } else if (this.wheelTypes[index] == 10) {
                    this.frontPoint.offsetInto(this.frontDir, across * this.scaleA, frontPoints[index])
                            .offsetInto(this.frontSide, 122880.0D * (0.0D + this.offsets[index]), frontPoints[index]);
                } else if (this.wheelTypes[index] == 11) {
                    this.frontPoint.offsetInto(this.frontDir, across * this.scaleA, frontPoints[index])
                            .offsetInto(this.frontSide, 122880.0D * (0.0D + this.offsets[index]), frontPoints[index]);
                } else if (this.wheelTypes[index] == 12) {
                    this.frontPoint.offsetInto(this.frontDir, across * this.scaleA, frontPoints[index])
                            .offsetInto(this.frontSide, 122880.0D * (0.0D + this.offsets[index]), frontPoints[index]);
                } else {
                    this.frontPoint.offsetInto(this.frontDir, across * this.scaleA, frontPoints[index])
                            .offsetInto(this.frontSide, 122880.0D * this.offsets[index], frontPoints[index]);
                }
            }
        }

        // The cross product is taken before normalizing, and only its direction is kept because
        // sideAxis is normalized right after.
        Axis3.cross(this.frontDir, this.frontSide, this.sideAxis);
        this.frontDir.normalize();
        this.frontSide.normalize();
        this.sideAxis.normalize();
        Axis3.changeBasis(this.rootAxis.normalize(), this.frontDir, this.frontSide, this.sideAxis, this.rearAxis);
        Axis3.cross(this.rearAxis, this.frontDir, this.rearSide);
        this.rearSide.normalize();
        // The rear point is scaleB units along rearAxis from the front point, then its height is
        // clamped to [minY, maxY].
        this.frontPoint.offsetInto(this.rearAxis, this.scaleB, this.rearPoint);
        this.rearPoint.y = Math.min(Math.max(this.rearPoint.y, minY), maxY);
        // Mirror the front direction about the rear axis and flatten it.
        this.frontDir.addScaled(this.rearAxis, -2.0D * this.frontDir.dot(this.rearAxis), this.rearDir);
        this.rearDir.y = 0.0D;
        this.rearDir.normalize();

        double middle = (this.minLimitRear + this.maxLimitRear) / 2.0D;
        // The same placement as the front loop, but using the rear bounds and the rear point,
        // direction and side.
        for (int index = 0; index < this.pointCount; ++index) {
            double across;
            if (this.steerValues[index] <= -3.0D) {
                across = 3.0D + this.steerValues[index] + this.minLimitRear;
            } else if (this.steerValues[index] >= 3.0D) {
                across = this.steerValues[index] - 3.0D + this.maxLimitRear;
            } else {
                across = this.steerValues[index] / 6.0D * (this.maxLimitRear - this.minLimitRear) + middle;
            }

            if (this.wheelTypes[index] == 0) {
                this.rearPoint.offsetInto(this.rearDir, across * this.scaleA, rearPoints[index])
                        .offsetInto(this.rearSide, 122880.0D * this.offsets[index], rearPoints[index]);
            } else if (this.wheelTypes[index] == 5) {
                Vec3 point = this.rearPoint.offsetInto(this.rearDir, across * this.scaleA, rearPoints[index]);
                point.offsetInto(this.rearSide, 122880.0D * (this.offsets[index] + 0.0D), rearPoints[index]);
            } else if (this.wheelTypes[index] == 1) {
                this.rearPoint.offsetInto(this.rearDir, across * this.scaleA, rearPoints[index]);
                rearPoints[index].y = 122880.0D * this.offsets[index];
            } else if (this.wheelTypes[index] == 10) {
                this.rearPoint.offsetInto(this.rearDir, across * this.scaleA, rearPoints[index])
                        .offsetInto(this.rearSide, 122880.0D * (0.0D + this.offsets[index]), rearPoints[index]);
            } else if (this.wheelTypes[index] == 11) {
                this.rearPoint.offsetInto(this.rearDir, across * this.scaleA, rearPoints[index])
                        .offsetInto(this.rearSide, 122880.0D * (0.0D + this.offsets[index]), rearPoints[index]);
            } else if (this.wheelTypes[index] == 12) {
                this.rearPoint.offsetInto(this.rearDir, across * this.scaleA, rearPoints[index])
                        .offsetInto(this.rearSide, 122880.0D * (0.0D + this.offsets[index]), rearPoints[index]);
            } else {
                this.rearPoint.offsetInto(this.rearDir, across * this.scaleA, rearPoints[index])
                        .offsetInto(this.rearSide, 122880.0D * this.offsets[index], rearPoints[index]);
            }
        }

        // Interleave front and rear vertices, with texture data when buffer objects are available.
        for (int index = 0; index < this.pointCount; ++index) {
            // With buffer objects each pair is 10 ints: front xyz, two colour values, rear xyz,
            // two colour values. The plain path writes only the 6 coordinates.
            if (this.gl11 != null) {
                this.vertexBuffer.put((int) frontPoints[index].x);
                this.vertexBuffer.put((int) frontPoints[index].y);
                this.vertexBuffer.put((int) frontPoints[index].z);
                this.vertexBuffer.put(this.colorBuffer.get());
                this.vertexBuffer.put(this.colorBuffer.get());
                this.vertexBuffer.put((int) rearPoints[index].x);
                this.vertexBuffer.put((int) rearPoints[index].y);
                this.vertexBuffer.put((int) rearPoints[index].z);
                this.vertexBuffer.put(this.colorBuffer.get());
                this.vertexBuffer.put(this.colorBuffer.get());
            } else {
                this.plainBuffer.put((int) frontPoints[index].x);
                this.plainBuffer.put((int) frontPoints[index].y);
                this.plainBuffer.put((int) frontPoints[index].z);
                this.plainBuffer.put((int) rearPoints[index].x);
                this.plainBuffer.put((int) rearPoints[index].y);
                this.plainBuffer.put((int) rearPoints[index].z);
            }
        }

        ((Buffer) this.colorBuffer).rewind();
        // uploadBuffers also resets the vertex buffer position to 0, so the next update writes
        // from the start instead of past the end.
        this.uploadBuffers();

        double frontSign = this.frontDir.z;
        double frontCos = this.frontDir.x;
        // acos gives 0 to 180 degrees and the sign of z picks the side, so a direction of (0, 0,
        // 1) gives about +90. 3.1415 is used for pi.
        this.yaw = (float) (Math.signum(frontSign) * Math.acos(frontCos)) * 180.0F / 3.1415F;
        double rearSign = this.rearDir.z;
        double rearCos = this.rearDir.x;
        // yawScale is the rear yaw minus the front yaw. After wrapping into (-180, 180], front 170
        // and rear -170 give -340, wrapped to +20, so yawAt turns the short way.
        this.yawScale = (float) (Math.signum(rearSign) * Math.acos(rearCos)) * 180.0F / 3.1415F - this.yaw;

        while (this.yaw > 180.0F) {
            this.yaw -= 360.0F;
        }

        while (this.yaw <= -180.0F) {
            this.yaw = 360.0F + this.yaw;
        }

        while (this.yawScale > 180.0F) {
            this.yawScale -= 360.0F;
        }

        while (this.yawScale <= -180.0F) {
            this.yawScale = 360.0F + this.yawScale;
        }

        // This is the y component of frontSide × frontDir, which gives the sign. The side's y
        // gives the cosine, so an upright side (y = 1) yields pitch 0.
        double frontPitchSign = -this.frontSide.x * this.frontDir.z + this.frontSide.z * this.frontDir.x;
        double frontPitchCos = this.frontSide.y;
        this.pitch = -(float) (Math.signum(frontPitchSign) * Math.acos(frontPitchCos)) * 180.0F / 3.1415F;
        double rearPitchSign = -this.rearSide.x * this.rearDir.z + this.rearSide.z * this.rearDir.x;
        double rearPitchCos = this.rearSide.y;
        this.pitchScale = -(float) (Math.signum(rearPitchSign) * Math.acos(rearPitchCos)) * 180.0F / 3.1415F - this.pitch;

        while (this.pitch > 180.0F) {
            this.pitch -= 360.0F;
        }

        while (this.pitch <= -180.0F) {
            this.pitch = 360.0F + this.pitch;
        }

        while (this.pitchScale > 180.0F) {
            this.pitchScale -= 360.0F;
        }

        while (this.pitchScale <= -180.0F) {
            this.pitchScale = 360.0F + this.pitchScale;
        }

        // Roll is the angle between the front and rear directions, from 0 to 90 degrees, signed
        // by rootAxis.x.
        if (this.pitchScale > -180.0F) {
            this.roll = -(float) (Math.signum(this.rootAxis.x) * Math.abs(180.0D
                    * Math.asin(Axis3.cross(this.frontDir, this.rearDir, Axis3.SCRATCH).length()) / 3.1414999961853027D));
            // Clearance is the height gained from the front point to the rear point.
            this.clearance = this.rearPoint.y - this.frontPoint.y;
        }
    }

    /**
     * Each child is re-bound to this segment before drawing; secondPass selects the shadow draw
     * instead of the normal one.
     */
    public final void drawChildren(GL10 gl, boolean secondPass) {
        if (this.mode != -1) {
            for (int index = 0; index < this.children.size(); ++index) {
                ChildPart part = (ChildPart) this.children.get(index);
                part.owner = this;
                if (secondPass) {
                    part.drawShadow(gl);
                } else if (!secondPass) {
                    part.draw(gl);
                }
            }
        }
    }

    @Override
    public final void draw(GL10 gl) {
        // A negative mode draws nothing. Lighting is left disabled for whatever draws next.
        if (this.mode >= 0) {
            super.draw(gl);
            gl.glDisable(GL10.GL_LIGHTING);
        }
    }

    /**
     * Returns the source mesh's ambient colour array itself.
     */
    public final float[] getFogColor() {
        return this.source.ambientColor;
    }

    @Override
    public final void initBuffers() {
        // 3840 bytes hold 960 ints, which at 10 ints per pair is room for 96 pairs. Native order
        // is needed so GL reads the values correctly.
        ByteBuffer buffer = ByteBuffer.allocateDirect(3840);
        buffer.order(ByteOrder.nativeOrder());
        this.vertexBuffer = buffer.asIntBuffer();
        // A buffer name is only generated when GL11 is available; otherwise bufferId is not set
        // here.
        if (this.gl11 != null) {
            int[] ids = new int[1];
            this.gl11.glGenBuffers(1, ids, 0);
            this.bufferId = ids[0];
        }
    }

    @Override
    public final void uploadBuffers() {
        if (this.gl11 != null) {
            ((Buffer) this.vertexBuffer).position(0);
            this.gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, this.bufferId);
            // The size in bytes is pointCount × 2 cross-sections × 5 ints × 4 bytes; 96 points
            // fill the whole 3840-byte buffer.
            this.gl11.glBufferData(GL11.GL_ARRAY_BUFFER, this.pointCount * 2 * 5 * 4, this.vertexBuffer, GL11.GL_STATIC_DRAW);
            // Unbinding keeps later array pointers from being read as offsets into this buffer.
            this.gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
        }
    }
}
