/*
 * Wraps one OpenGL ES texture and the quad it is drawn on. Each constructor first gets a texture
 * id, either a new one through setupTexture or an existing one. It uploads a bitmap when it
 * creates the id, then builds a width-by-height quad. The quad is a GL11 vertex buffer object when
 * the context supports it, otherwise direct client-side buffers. draw chooses between the two
 * paths by whether gl11 is set. setPosition and update move the origin used by drawAtCurrent.
 */
package com.brivira.tgcar3d2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class Texture {
   public int[] textureIds;
   /**
    * startX, startY, endX and endY are the two ends of the move that update interpolates between.
    */
   public int startX;
   public int startY;
   public int endX;
   public int endY;
   private IntBuffer vertexBuffer;
   private IntBuffer texCoordBuffer;
   /**
    * Starting at 1.0 means the texture is not mid-move until progress is lowered.
    */
   private double progress = 1.0D;
   private double speed = 0.0D;
   public boolean animating = false;
   public int x;
   public int y;
   public int mode = 0;
   private GL10 gl;
   private int vertexBufferId;
   private GL11 gl11;

   /**
    * The byte parameter only selects this overload. The body matches the four-argument stream
    * constructor.
    */
   public Texture(GL10 gl, int width, int height, InputStream stream, byte unused) {
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = false;
      options.inDither = true;
      // This must run before buildVertices, which reads this.gl, and before texImage2D, which
      // uploads into whatever texture is bound.
      this.setupTexture(gl);
      Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);
      try {
         stream.close();
      } catch(Exception e) {
      }
      // A bitmap without a known config is copied to ARGB_8888 before upload.
      if(bitmap.getConfig() == null) {
         bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
      }

      GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
      // After texImage2D, GL holds its own copy of the pixels, so the bitmap can be recycled.
      bitmap.recycle();
      this.buildVertices(width, height);
   }

   public Texture(GL10 gl, int width, int height, InputStream stream) {
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = false;
      options.inDither = true;
      this.setupTexture(gl);
      Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);
      try {
         stream.close();
      } catch(Exception e) {
      }
      if(bitmap.getConfig() == null) {
         bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
      }

      GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
      bitmap.recycle();
      this.buildVertices(width, height);
   }

   public Texture(GL10 gl, int width, int height, Bitmap source, int srcX, int srcWidth, int srcHeight) {
      this.setupTexture(gl);
      this.buildVertices(width, height);
      // Crops a srcWidth-by-srcHeight region starting at column srcX and row 0 of the source.
      Bitmap bitmap = Bitmap.createBitmap(source, srcX, 0, srcWidth, srcHeight);
      if(bitmap.getConfig() == null) {
         bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
      }

      GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
      bitmap.recycle();
   }

   /**
    * Reuses an existing texture id without uploading. release() on this object deletes that same
    * GL texture for every Texture sharing it.
    */
   public Texture(GL10 gl, int width, int height, int textureId) {
      this.textureIds = new int[1];
      this.textureIds[0] = textureId;
      this.gl = gl;
      gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureIds[0]);
      this.buildVertices(width, height);
   }

   private void buildVertices(int width, int height) {
      // Values are 16.16 fixed point, so 65536 is 1.0 and width 512 becomes 33554432. Width or
      // height above 32767 overflows int.
      if(this.gl instanceof GL11) {
         // Quad as a triangle strip: x, y, z, s, t per vertex in 16.16 fixed point
         int[] vertices = new int[]{
            0, 0, 0, 0, 0,
            0, height * 65536, 0, 0, 65536,
            width * 65536, 0, 0, 65536, 0,
            width * 65536, height * 65536, 0, 65536, 65536};
         int[] bufferIds = new int[1];
         this.gl11 = (GL11)this.gl;
         this.gl11.glGenBuffers(1, bufferIds, 0);
         this.vertexBufferId = bufferIds[0];
         this.gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, this.vertexBufferId);
         // 20 ints of 4 bytes each give 80 bytes, with 5 ints per vertex.
         this.gl11.glBufferData(GL11.GL_ARRAY_BUFFER, vertices.length * 4, IntBuffer.wrap(vertices), GL11.GL_STATIC_DRAW);
         // Unbinding keeps later client-array draws from reading this buffer.
         this.gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
      } else {
         int[] vertices = new int[]{0, 0, 0, 0, height * 65536, 0, width * 65536, 0, 0, width * 65536, height * 65536, 0};
         // 48 bytes hold 12 ints: 4 vertices of x, y and z.
         ByteBuffer byteBuffer = ByteBuffer.allocateDirect(48);
         byteBuffer.order(ByteOrder.nativeOrder());
         this.vertexBuffer = byteBuffer.asIntBuffer();

         for(int vertex = 0; vertex < 4; ++vertex) {
            for(int component = 0; component < 3; ++component) {
               this.vertexBuffer.put(vertices[vertex * 3 + component]);
            }
         }

         this.vertexBuffer.position(0);
         // Texture coordinates s, t per vertex, matching the VBO path's.
         this.texCoordBuffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asIntBuffer();
         this.texCoordBuffer.put(new int[]{0, 0, 0, 65536, 65536, 0, 65536, 65536}).position(0);
      }
   }

   private void setupTexture(GL10 gl) {
      this.gl = gl;
      this.textureIds = new int[1];
      gl.glGenTextures(1, this.textureIds, 0);
      gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureIds[0]);
      gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
      gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
      gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
      gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
      gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
   }

   public final void release() {
      // Deletes the GL texture. On the client-array path gl11 is null, so there is no buffer to
      // delete.
      this.gl.glDeleteTextures(1, this.textureIds, 0);
      if(this.gl11 != null) {
         this.gl11.glDeleteBuffers(1, new int[]{this.vertexBufferId}, 0);
      }
   }

   public final void setPosition(int x, int y) {
      this.x = x;
      this.y = y;
   }

   public final void draw(GL10 gl) {
      gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureIds[0]);
      if(this.gl11 != null) {
         this.gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, this.vertexBufferId);
         // The stride of 20 bytes skips one 5-int vertex. Texture coordinates start 12 bytes in,
         // after x, y and z.
         this.gl11.glVertexPointer(3, GL10.GL_FIXED, 20, 0);
         this.gl11.glTexCoordPointer(2, GL10.GL_FIXED, 20, 12);
         this.gl11.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
         this.gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
      } else {
         gl.glVertexPointer(3, GL10.GL_FIXED, 0, this.vertexBuffer);
         gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, this.texCoordBuffer);
         gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
      }
   }

   public final void drawAt(GL10 gl, int x, int y) {
      // Translates, draws, then translates back, leaving the modelview matrix as it was without a
      // push or pop.
      gl.glTranslatex(x * 65536, y * 65536, 0);
      this.draw(gl);
      gl.glTranslatex(-x * 65536, -y * 65536, 0);
   }

   /**
    * Moves x and y from start toward end by progress, clamped at 1.0. The clamp lets the exact
    * equality test end the move. For example, startX 0, endX 100 and progress 0.25 give x 25. The
    * method returns true only while the move is still running.
    */
   public final boolean update(float delta) {
      if(this.animating) {
         double current = this.progress;
         double rate = this.speed;
         double step = (double)delta;
         this.progress = Math.min(current + rate * step, 1.0D);
         int origin = this.startX;
         double distance = (double)(this.endX - this.startX);
         int offset = (int)(distance * this.progress);
         this.x = offset + origin;
         origin = this.startY;
         distance = (double)(this.endY - this.startY);
         offset = (int)(distance * this.progress);
         this.y = origin + offset;
         if(this.progress == 1.0D) {
            this.animating = false;
            return false;
         }
      }

      return this.animating;
   }

   public final void drawAtCurrent(GL10 gl) {
      gl.glTranslatex(this.x * 65536, this.y * 65536, 0);
      this.draw(gl);
      gl.glTranslatex(-this.x * 65536, -this.y * 65536, 0);
   }
}
