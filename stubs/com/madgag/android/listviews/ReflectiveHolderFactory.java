// Replacement for madgag's android-listviews (not served by any registry): makes a holder through
// its constructor (View, args...).
package com.madgag.android.listviews;

import android.view.View;

import java.lang.reflect.Constructor;

public class ReflectiveHolderFactory {
	public static <T> ViewHolderFactory<T> reflectiveFactoryFor(final Class<? extends ViewHolder<T>> holderClass, final Object... args) {
		return new ViewHolderFactory<T>() {
			public ViewHolder<T> createViewHolderFor(View view) {
				Object[] allArgs = new Object[args.length + 1];
				allArgs[0] = view;
				System.arraycopy(args, 0, allArgs, 1, args.length);
				for (Constructor<?> c : holderClass.getConstructors()) {
					Class<?>[] types = c.getParameterTypes();
					if (types.length == allArgs.length && fits(types, allArgs)) {
						try {
							return holderClass.cast(c.newInstance(allArgs));
						} catch (Exception e) {
							throw new RuntimeException(e);
						}
					}
				}
				throw new IllegalArgumentException("no constructor of " + holderClass + " takes a view and the given arguments");
			}
		};
	}

	private static boolean fits(Class<?>[] types, Object[] args) {
		for (int i = 0; i < types.length; i++) {
			if (args[i] != null && !types[i].isInstance(args[i])) return false;
		}
		return true;
	}
}
