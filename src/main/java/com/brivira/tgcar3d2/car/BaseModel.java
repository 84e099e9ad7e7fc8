package com.brivira.tgcar3d2.car;

import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import com.brivira.tgcar3d2.engine.ObjLoader;
import com.brivira.tgcar3d2.engine.Vec3;

/**
 * A textured triangle mesh in 16.16 fixed point. With a GL11 at construction the vertices go to
 * a buffer object as x, y, z, s, t (stride 20) and the indices to a second one; otherwise they are
 * drawn from client arrays (plainBuffer x, y, z and colorBuffer s, t) with the gl given to draw.
 */
public class BaseModel {

	public GL10 gl;
	public GL11 gl11;
	/** Interleaved x, y, z, s, t per vertex, uploaded to bufferId. */
	public IntBuffer vertexBuffer;
	/** x, y, z per vertex for client arrays. */
	public IntBuffer plainBuffer;
	/** Texture coordinates s, t per vertex. */
	public IntBuffer colorBuffer;
	public ShortBuffer indexBuffer;
	/** Buffer object of the vertices. */
	public int bufferId;
	/** Buffer object of the indices. */
	public int bufferOffset;
	public int vertexCount;
	public int indexCount;
	public int triangleCount;
	public int drawMode = GL10.GL_TRIANGLES;
	protected int vertexCapacity;
	protected int triangleCapacity;
	protected int textureId;
	private int scaleX = 1, scaleY = 1, scaleZ = 1, scaleU = 1, scaleV = 1;

	public BaseModel(GL10 gl, int vertexCapacity, int triangleCapacity, int textureId) {
		this.gl = gl;
		this.gl11 = gl instanceof GL11 ? (GL11) gl : null;
		this.vertexCapacity = vertexCapacity;
		this.triangleCapacity = triangleCapacity;
		this.textureId = textureId;
		initBuffers();
	}

	/**
	 * Reads an OBJ model (v, vt and triangle faces with 1-based indices, vt i belonging to v i)
	 * and scales each axis: x = v.x * sx. OBJ's v runs up the picture, GL's t down.
	 */
	public BaseModel(GL10 gl, InputStream objStream, int sx, int sy, int sz, int textureId) {
		this(gl, parse(objStream), sx, sy, sz, textureId);
	}

	private BaseModel(GL10 gl, ObjLoader obj, int sx, int sy, int sz, int textureId) {
		this(gl, obj.vertices.size(), obj.faces.size() / 3, textureId);
		for (int i = 0; i < obj.vertices.size(); i++) {
			Vec3 v = (Vec3) obj.vertices.get(i);
			Vec3 uv = i < obj.texCoords.size() ? (Vec3) obj.texCoords.get(i) : Vec3.ZERO;
			putVertex((int) (v.x * sx), (int) (v.y * sy), (int) (v.z * sz), (int) (uv.x * 65536.0),
					(int) ((1.0 - uv.y) * 65536.0));
		}
		for (int i = 0; i + 2 < obj.faces.size(); i += 3) {
			addTriangle((Integer) obj.faces.get(i) - 1, (Integer) obj.faces.get(i + 1) - 1,
					(Integer) obj.faces.get(i + 2) - 1);
		}
		uploadBuffers();
	}

	private static ObjLoader parse(InputStream objStream) {
		ObjLoader obj = new ObjLoader(objStream);
		obj.parse();
		return obj;
	}

	private static IntBuffer ints(int count) {
		return ByteBuffer.allocateDirect(count * 4).order(ByteOrder.nativeOrder()).asIntBuffer();
	}

	public void initBuffers() {
		vertexBuffer = ints(vertexCapacity * 5);
		plainBuffer = ints(vertexCapacity * 3);
		colorBuffer = ints(vertexCapacity * 2);
		indexBuffer = ByteBuffer.allocateDirect(triangleCapacity * 6).order(ByteOrder.nativeOrder()).asShortBuffer();
		if (gl11 != null) {
			genBufferIds();
		}
	}

	/** Scales for the following addVertex calls: x * sx, ..., u * su, v * sv. */
	public final void configure(int sx, int sy, int sz, int su, int sv) {
		scaleX = sx;
		scaleY = sy;
		scaleZ = sz;
		scaleU = su;
		scaleV = sv;
	}

	public final void addVertex(int x, int y, int z, int u, int v) {
		putVertex(x * scaleX, y * scaleY, z * scaleZ, u * scaleU, v * scaleV);
	}

	private void putVertex(int x, int y, int z, int s, int t) {
		vertexBuffer.put(x).put(y).put(z).put(s).put(t);
		plainBuffer.put(x).put(y).put(z);
		colorBuffer.put(s).put(t);
		vertexCount++;
	}

	public final void addTriangle(int a, int b, int c) {
		indexBuffer.put((short) a).put((short) b).put((short) c);
		triangleCount++;
		indexCount += 3;
	}

	/** Rewinds the buffers, so that the next draw or write starts at the first element. */
	public final void prepare() {
		for (Buffer buffer : new Buffer[] { vertexBuffer, plainBuffer, colorBuffer, indexBuffer }) {
			if (buffer != null) {
				buffer.position(0);
			}
		}
	}

	public void uploadBuffers() {
		prepare();
		if (gl11 != null) {
			gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, bufferId);
			gl11.glBufferData(GL11.GL_ARRAY_BUFFER, vertexCount * 20, vertexBuffer, GL11.GL_STATIC_DRAW);
			gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
			gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, bufferOffset);
			gl11.glBufferData(GL11.GL_ELEMENT_ARRAY_BUFFER, indexCount * 2, indexBuffer, GL11.GL_STATIC_DRAW);
			gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);
		}
	}

	public final void setTexture(int textureId) {
		this.textureId = textureId;
	}

	/**
	 * Binds a new texture after the GL context was made again; the buffer objects died with the old
	 * one, so they are made and filled again in the new gl.
	 */
	public final void setTexture(GL10 gl, int textureId) {
		this.textureId = textureId;
		if (gl11 != null) {
			this.gl = gl;
			this.gl11 = (GL11) gl;
			genBufferIds();
			uploadBuffers();
		}
	}

	private void genBufferIds() {
		int[] ids = new int[2];
		gl11.glGenBuffers(2, ids, 0);
		bufferId = ids[0];
		bufferOffset = ids[1];
	}

	/** The texture the mesh is drawn with. */
	public final int getMaterial() {
		return textureId;
	}

	public final void setMaterial(int textureId) {
		this.textureId = textureId;
	}

	public void draw(GL10 gl) {
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
		if (gl11 != null) {
			gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, bufferId);
			gl11.glVertexPointer(3, GL10.GL_FIXED, 20, 0);
			gl11.glTexCoordPointer(2, GL10.GL_FIXED, 20, 12);
			gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, bufferOffset);
			gl11.glDrawElements(drawMode, indexCount, GL10.GL_UNSIGNED_SHORT, 0);
			gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);
			gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
		} else {
			gl.glVertexPointer(3, GL10.GL_FIXED, 0, plainBuffer);
			gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, colorBuffer);
			gl.glDrawElements(drawMode, indexCount, GL10.GL_UNSIGNED_SHORT, indexBuffer);
		}
	}
}
