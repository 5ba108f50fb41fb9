/*
 * Device stand-in (Robolectric has no GPU): GL10 and GL20 that draw nothing. They hand out fresh
 * ids, report shaders compiled and programs linked, and answer defaults elsewhere. Textures and
 * fonts are still decoded for real by the engine's native library.
 */
package com.quarorel.android.candyfall.phone;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public class StandInGL implements InvocationHandler {

	private int nextId = 1;

	public static GL10 gl10() {
		return (GL10) Proxy.newProxyInstance(StandInGL.class.getClassLoader(), new Class<?>[] {GL10.class}, new StandInGL());
	}

	public static GL20 gl20() {
		return (GL20) Proxy.newProxyInstance(StandInGL.class.getClassLoader(), new Class<?>[] {GL20.class}, new StandInGL());
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		String name = method.getName();
		Class<?> type = method.getReturnType();
		if (name.startsWith("glGen") || name.startsWith("glCreate")) {
			if (type == int.class) return nextId++;
			for (Object arg : args) {
				if (arg instanceof IntBuffer) {
					IntBuffer ids = (IntBuffer) arg;
					for (int i = ids.position(); i < ids.limit(); i++) ids.put(i, nextId++);
				}
			}
			return null;
		}
		if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
			((IntBuffer) args[2]).put(((IntBuffer) args[2]).position(), 1);
			return null;
		}
		if (name.equals("glGetString")) return "OpenGL ES 2.0 stand-in";
		if (name.equals("glCheckFramebufferStatus")) return GL20.GL_FRAMEBUFFER_COMPLETE;
		if (name.equals("hashCode")) return System.identityHashCode(proxy);
		if (name.equals("equals")) return proxy == args[0];
		if (name.equals("toString")) return "StandInGL";
		if (type == String.class) return "";
		if (type == boolean.class) return false;
		if (type == int.class) return 0;
		if (type == long.class) return 0L;
		if (type == float.class) return 0f;
		return null;
	}
}
