/*
 * Reads OBJ-style text from the stream given to the constructor. parse fills vertices, normals and
 * texCoords with Vec3 entries, and faces with a flat list of Integer vertex indices. parse is
 * meant to run once after construction; the lists are public and read directly by the caller.
 */
package com.brivira.tgcar3d2.engine;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

public final class ObjLoader {

    boolean loaded = false;
    boolean parsed = false;
    int currentIndex = -1;
    InputStream input;
    public Vector vertices;
    public Vector normals;
    public Vector texCoords;
    Vector spareVectors;
    public Vector faces;

    public ObjLoader(InputStream input)  {
        this.input = input;
        vertices = new Vector();
        normals = new Vector();
        texCoords = new Vector();
        spareVectors = new Vector();
        faces = new Vector();
        parsed = false;
        return;
    }

    /**
     * Stores the number before the first '/' as written in the file, so indices stay 1-based. A
     * run of spaces separates fields as one space does.
     */
    private void parseFaceLine(String line) {
        String[] parts = line.split(" +");
        for(int i = 1; i < parts.length; i++) {
            String[] parts2 = parts[i].split("/");
            // Faces are not split into triangles, and the list does not record how many vertices
            // each face had. The caller must know the vertex count per face.
            faces.addElement(Integer.parseInt(parts2[0]));
        }
    }
    
    public final void parse() {
        String s;
        String[] parts;
        Vec3 vec;
        String[] parts2;
        
        try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(input));
			do {
			    s = reader.readLine();
			    // A null line skips to the loop test, which then ends the loop.
			    if(s == null)
			    	continue;
			    // The vn, v and vt checks match anywhere in the line, but the face check needs "f
			    // " at the very start.
			    if(s.indexOf("vn ") != -1) {
			    	parts = s.split(" +");
			        vec = new Vec3(Double.parseDouble(parts[1]),Double.parseDouble(parts[2]), Double.parseDouble(parts[3]));
			        normals.addElement(vec);
			    } else if(s.indexOf("v ") != -1) {
			    	parts = s.split(" +");
			        vec = new Vec3(Double.parseDouble(parts[1]),Double.parseDouble(parts[2]), Double.parseDouble(parts[3]));
			        vertices.addElement(vec);
			    } else if(s.indexOf("f ") == 0) {
			        parseFaceLine(s);
			    } else if(s.indexOf("vt ") != -1) {
			    	parts2 = s.split(" +");
			        // Texture coordinates store u and v, with z fixed at 0.
			        vec = new Vec3(Double.parseDouble(parts2[1]), Double.parseDouble(parts2[2]), 0);
			        texCoords.addElement(vec);
			    }
			} while(s != null);
			try {
				reader.close();
			} catch(Exception _ex) { }
		} 		
		catch(IOException ioexception) {
			ioexception.printStackTrace();
		}			
    }
}
