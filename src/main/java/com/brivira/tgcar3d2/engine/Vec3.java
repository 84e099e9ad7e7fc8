/*
 * A mutable three-component double vector. Methods either change it in place (set, addScaled,
 * copyFrom) or write into a caller-supplied vector, so no new objects are created.
 */
package com.brivira.tgcar3d2.engine;

public final class Vec3 {

	public double x;
	public double y;
	public double z;

	public Vec3(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public final double distanceTo(Vec3 other) {
		double dx = other.x - x;
		double dy = other.y - y;
		double dz = other.z - z;

		return Math.sqrt(dx * dx + dy * dy + dz * dz);
	}

	/**
	 * Computes into locals first, so out may be this same vector.
	 */
	public final Vec3 offsetInto(Axis3 axis, double scale, Vec3 out) {
		double newX = x + axis.x * scale;
		double newY = y + axis.y * scale;
		double newZ = z + axis.z * scale;

		out.x = newX;
		out.y = newY;
		out.z = newZ;
		
		return out;
	}

	public final void set(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public final void addScaled(Axis3 axis, double scale) {
		this.x += axis.x * scale;
		this.y += axis.y * scale;
		this.z += axis.z * scale;
	}

	public final void copyFrom(Vec3 other) {		
		this.x = other.x;
		this.y = other.y;
		this.z = other.z;		
	}

	/**
	 * Two separate instances that are still mutable through their public fields; writing to one
	 * changes it for every user.
	 */
	public static final Vec3 ORIGIN;
	public static final Vec3 ZERO;	

	static {
		ORIGIN = new Vec3(0.0, 0.0, 0.0);
		ZERO = new Vec3(0.0, 0.0, 0.0);		
	}

	@Override
	public final String toString() {
		// Casting to int truncates toward zero: (1.9, -1.9, 0) prints as [1 -1 0].
		return "[" + (int) this.x + " " + (int) this.y + " " + (int) this.z + "]";
	}
}
