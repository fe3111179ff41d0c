package com.vallanor.impay.swiper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * A reader SDK's listener that hands each callback on to the screen's listener when the screen's
 * listener interface has the same method (same name and parameters); other callbacks are dropped.
 */
final class Relay implements InvocationHandler {

	private final Class<?> screenInterface;
	private final Object screenListener;

	private Relay(Class<?> screenInterface, Object screenListener) {
		this.screenInterface = screenInterface;
		this.screenListener = screenListener;
	}

	static <T, S> T of(Class<T> sdkListener, Class<S> screenInterface, S screenListener) {
		return sdkListener.cast(Proxy.newProxyInstance(sdkListener.getClassLoader(), new Class<?>[] { sdkListener },
				new Relay(screenInterface, screenListener)));
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		if (method.getDeclaringClass() == Object.class) {
			return method.invoke(this, args);
		}
		Method target;
		try {
			target = screenInterface.getMethod(method.getName(), method.getParameterTypes());
		} catch (NoSuchMethodException e) {
			return null;
		}
		try {
			return target.invoke(screenListener, args);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}
}
