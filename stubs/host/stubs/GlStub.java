/*
 * Stand-in for the device's OpenGL ES 1.x driver (the renderer is not rebuilt): a proxy over
 * GL10, GL11, GL10Ext and GL11Ext that hands out texture and buffer ids from glGen* and
 * otherwise returns defaults. It takes the game's GL calls in the tests and in the start.
 */
package stubs;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL10Ext;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

public final class GlStub {
	private GlStub() {
	}

	public static GL10 create() {
		AtomicInteger nextId = new AtomicInteger(1);
		return (GL10) Proxy.newProxyInstance(GlStub.class.getClassLoader(),
				new Class<?>[] { GL10.class, GL11.class, GL10Ext.class, GL11Ext.class }, (proxy, method, args) -> {
					String name = method.getName();
					if (name.startsWith("glGen")) {
						int n = (Integer) args[0];
						if (args[1] instanceof int[]) {
							for (int i = 0; i < n; i++)
								((int[]) args[1])[(Integer) args[2] + i] = nextId.getAndIncrement();
						} else {
							IntBuffer ids = (IntBuffer) args[1];
							for (int i = 0; i < n; i++)
								ids.put(ids.position() + i, nextId.getAndIncrement());
						}
						return null;
					}
					Class<?> type = method.getReturnType();
					if (type == boolean.class)
						return false;
					if (type == int.class)
						return 0;
					if (type == float.class)
						return 0f;
					if (type == String.class)
						return "";
					if (name.equals("hashCode"))
						return System.identityHashCode(proxy);
					if (name.equals("equals"))
						return proxy == args[0];
					return null;
				});
	}
}
