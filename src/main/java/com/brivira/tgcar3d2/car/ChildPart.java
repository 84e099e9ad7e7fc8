package com.brivira.tgcar3d2.car;

import com.brivira.tgcar3d2.engine.Vec3;

import javax.microedition.khronos.opengles.GL10;

/**
 * Something placed on a track segment: a car, or a sprite (coin, item box, finish banner) that may
 * be listed in the children of several segments at once. Local positions are (lateral, vertical,
 * t) in the segment, as TrackSegment.pointX/Y/Z take them.
 */
public class ChildPart {

	/** The camera's pitch, written by the race each frame; sprites turn to it. */
	public static float cameraY;

	public int segmentIndex;
	public TrackSegment segment;
	/** The segment whose children are being drawn. */
	public TrackSegment owner;
	public int mode;
	public float speed;
	public float angle;
	public float steerRate;
	public float climbRate;
	public boolean isPlayer;
	/** Where the part is now and where it was before its last move. */
	public Vec3 frontPoint = new Vec3(0.0, 0.0, 0.0);
	public Vec3 rearPoint = new Vec3(0.0, 0.0, 0.0);
	public int rearSegment;
	/** Half sizes across, up and along the track. */
	public float extentX;
	public float extentY;
	public float extentAngle;
	public boolean collidable = true;
	/** A sprite's local place; after refresh() a car's world position in 16.16. */
	public Vec3 offset = new Vec3(0.0, 0.0, 0.0);
	public float yaw;
	public float pitch;
	public BaseModel model;
	public boolean visible = true;
	public boolean faceCamera;
	/** A pickup's half-width across the road. */
	public float scale;
	public float anchorX;
	public float anchorY;
	public int layer;

	/** Moves the part from its segment's children to those of segment index. */
	public void setSegment(int index) {
		if (segment != null) {
			segment.children.remove(this);
		}
		segmentIndex = index;
		segment = TrackRenderer.getSegment(index);
		segment.children.add(this);
	}

	/** World position (offset) and orientation of frontPoint on the part's segment. */
	public void refresh() {
		offset.set(segment.pointX(frontPoint.x, frontPoint.y, frontPoint.z),
				segment.pointY(frontPoint.x, frontPoint.y, frontPoint.z),
				segment.pointZ(frontPoint.x, frontPoint.y, frontPoint.z));
		yaw = segment.yawAt((float) frontPoint.z);
		pitch = segment.pitchAt((float) frontPoint.z);
	}

	/**
	 * A car has placed the matrix already and only its mesh is drawn. A sprite is placed at offset
	 * on the segment drawing it, stood up across the track and tilted to the camera.
	 */
	public void draw(GL10 gl) {
		if (!visible || model == null) {
			return;
		}
		if (!faceCamera) {
			model.draw(gl);
			return;
		}
		int x = owner.pointX(offset.x, offset.y, offset.z);
		int y = owner.pointY(offset.x, offset.y, offset.z);
		int z = owner.pointZ(offset.x, offset.y, offset.z);
		float turn = owner.yawAt((float) offset.z);
		gl.glTranslatex(x, y, z);
		gl.glRotatef(-turn, 0.0f, 1.0f, 0.0f);
		gl.glRotatef(90.0f - cameraY, 1.0f, 0.0f, 0.0f);
		model.draw(gl);
		gl.glRotatef(cameraY - 90.0f, 1.0f, 0.0f, 0.0f);
		gl.glRotatef(turn, 0.0f, 1.0f, 0.0f);
		gl.glTranslatex(-x, -y, -z);
	}

	/** Sprites cast no shadow. */
	public void drawShadow(GL10 gl) {
	}

	/** Only cars move along the track. */
	public void advance(double delta) {
	}

	/** Only cars are pushed aside. */
	public void applyOffset(double dist) {
	}

	/** Only cars collide. */
	public boolean collideWith(ChildPart other) {
		return false;
	}

	/** True when part lies on this part's segment and within reach across the road. */
	public boolean overlaps(ChildPart part) {
		return segment != null && segment.children.contains(part)
				&& Math.abs(frontPoint.x - part.offset.x) < extentX + part.scale;
	}
}
