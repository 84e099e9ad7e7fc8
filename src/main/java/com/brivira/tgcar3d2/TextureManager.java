/*
 * Loads and names Texture objects for one GL context. idsByResource caches the GL texture id per
 * resource id, so loading the same resource again wraps the existing texture instead of decoding
 * it. texturesByName maps each name to its Texture for drawing. update advances every Texture in
 * animations.
 */
package com.brivira.tgcar3d2;

import android.content.Context;
import android.content.res.Resources;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

public final class TextureManager {
   private Hashtable texturesByName;
   private Hashtable idsByResource;
   private GL10 gl;
   private Vector animations;
   private Resources resources;

   public TextureManager(GL10 gl, Context context) {
      this.gl = gl;
      this.texturesByName = new Hashtable();
      this.idsByResource = new Hashtable();
      this.animations = new Vector();
      this.resources = context.getResources();
   }

   public final Texture createTexture(String name, int resourceId, int width, int height) {
      // Places the texture at the default position 100, 100.
      return this.loadTexture(name, resourceId, 100, 100, width, height);
   }

   public final Texture loadTexture(String name, int resourceId, int x, int y, int width, int height) {
      Texture texture;
      // The int key is autoboxed, and a cached id skips decoding and upload.
      if(this.idsByResource.containsKey(resourceId)) {
         int textureId = ((Integer)this.idsByResource.get(resourceId)).intValue();
         texture = new Texture(this.gl, width, height, textureId);
      } else {
         texture = new Texture(this.gl, width, height, this.resources.openRawResource(resourceId), (byte)0);
         this.idsByResource.put(resourceId, texture.textureIds[0]);
      }

      // A later load under the same name replaces the earlier entry.
      this.texturesByName.put(name, texture);
      texture.setPosition(x, y);
      return texture;
   }

   public final void update(float delta) {
      Enumeration elements = this.animations.elements();

      while(elements.hasMoreElements()) {
         Texture texture = (Texture)elements.nextElement();
         texture.update(delta);
      }

   }

   /**
    * An unknown name gives null and a NullPointerException, which nothing here catches.
    */
   public final void draw(String name) {
      ((Texture)this.texturesByName.get(name)).drawAtCurrent(this.gl);
   }

   public final void drawAt(String name, int x, int y) {
      // Unlike draw, a missing name or draw error is only logged.
      try {
         ((Texture)this.texturesByName.get(name)).drawAt(this.gl, x, y);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public final void put(String name, Texture texture) {
      this.texturesByName.put(name, texture);
   }

   public final Texture get(String name) {
      return (Texture)this.texturesByName.get(name);
   }
}
