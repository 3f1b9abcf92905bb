/*
 * Logs each GL call in two parallel lists that share an index: the name and the argument array. It
 * answers each call with a neutral value, so code can run without a GL context. glGenTextures
 * writes ids counting up from 100, which lets tests match made and deleted textures.
 */
package com.prirovik.animescene_xbox;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

/** A GL that draws nothing and keeps each call with its arguments. */
final class GlRecorder {
	final List<String> names = new ArrayList<>();
	final List<Object[]> args = new ArrayList<>();
	private int nextId = 100;

	/**
	 * The proxy implements GL10, GL11 and GL11Ext, so casts to any of them succeed.
	 */
	final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] {GL10.class, GL11.class, GL11Ext.class}, (proxy, method, a) -> {
				names.add(method.getName());
				args.add(a);
				if (method.getName().equals("glGenTextures"))
					for (int i = 0; i < (Integer) a[0]; i++)
						((int[]) a[1])[(Integer) a[2] + i] = nextId++;
				// Returns false for boolean, 0 for int, and null for object and void methods.
				Class<?> type = method.getReturnType();
				if (type == boolean.class)
					return false;
				return type == int.class ? (Object) 0 : null;
			});

	int count(String name) {
		int n = 0;
		for (String s : names)
			if (s.equals(name))
				n++;
		return n;
	}

	/**
	 * Returns the arguments of the latest call with that name; with no such call, lastIndexOf
	 * gives -1 and get throws.
	 */
	Object[] last(String name) {
		return args.get(names.lastIndexOf(name));
	}

	void clear() {
		names.clear();
		args.clear();
	}
}
