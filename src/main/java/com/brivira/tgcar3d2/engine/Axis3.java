package com.brivira.tgcar3d2.engine;

/**
 * A direction in space. The static operations compute before they write, so out may be one of
 * the inputs.
 */
public final class Axis3 {

	public double x;
	public double y;
	public double z;

	/** Shared scratch result, for values read at once and not kept. */
	public static final Axis3 SCRATCH = new Axis3(0.0, 0.0, 0.0);

	public Axis3(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public final void copyFrom(Axis3 other) {
		this.x = other.x;
		this.y = other.y;
		this.z = other.z;
	}

	public final double length() {
		return Math.sqrt(x * x + y * y + z * z);
	}

	public final double dot(Axis3 other) {
		return x * other.x + y * other.y + z * other.z;
	}

	/** Scales to length 1 in place; a zero vector stays zero. */
	public final Axis3 normalize() {
		double length = length();
		if (length > 0.0) {
			x /= length;
			y /= length;
			z /= length;
		}
		return this;
	}

	/** out = this + axis * scale. */
	public final Axis3 addScaled(Axis3 axis, double scale, Axis3 out) {
		out.set(x + axis.x * scale, y + axis.y * scale, z + axis.z * scale);
		return out;
	}

	private void set(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public static Axis3 cross(Axis3 a, Axis3 b, Axis3 out) {
		out.set(a.y * b.z - a.z * b.y, a.z * b.x - a.x * b.z, a.x * b.y - a.y * b.x);
		return out;
	}

	/**
	 * Takes v as coordinates in the basis e1, e2, e3 and gives the vector they name:
	 * out = v.x * e1 + v.y * e2 + v.z * e3.
	 */
	public static Axis3 changeBasis(Axis3 v, Axis3 e1, Axis3 e2, Axis3 e3, Axis3 out) {
		out.set(v.x * e1.x + v.y * e2.x + v.z * e3.x, v.x * e1.y + v.y * e2.y + v.z * e3.y,
				v.x * e1.z + v.y * e2.z + v.z * e3.z);
		return out;
	}
}
