package com.gallarel.framework;

import com.gallarel.util.AppUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Base of the Mac OS X application event handlers. Each handler answers one method of the Mac
 * ApplicationListener (its proxy signature) and passes the request on to a target method. The Mac
 * classes are reached by reflection, so nothing is registered on other systems.
 */
public abstract class Registry implements InvocationHandler
{
	/** The Mac application object, made when the first handler is registered. */
	private static Object macApplication;

	protected String proxySignature;

	protected Object target;

	protected Method method;

	protected Registry(String proxySignature, Object target, Method handler)
	{
		this.proxySignature = proxySignature;
		this.target = target;
		this.method = handler;
	}

	/**
	 * Handles the Mac application event; returns whether it was handled.
	 */
	public abstract boolean handle(Object event);

	/**
	 * Called through the ApplicationListener proxy. Only the method this handler stands for is
	 * answered; the event is then marked as handled or not.
	 */
	public Object invoke(Object proxy, Method m, Object[] args) throws Throwable
	{
		if (proxySignature.equals(m.getName()) && args != null && args.length == 1)
		{
			boolean handled = handle(args[0]);
			try
			{
				Method setHandled = args[0].getClass().getDeclaredMethod("setHandled",
						new Class[] { boolean.class });
				setHandled.invoke(args[0], new Object[] { Boolean.valueOf(handled) });
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Registers target's method for the Mac Quit request.
	 */
	public static void registerCloseHandler(Object target, Method m)
	{
		install(new MacQuitHandler("handleQuit", target, m));
	}

	/**
	 * Registers target's method for the Mac Open, About, Preferences and Quit requests and enables
	 * the Preferences item of the application menu.
	 */
	public static void registerHandlers(Object target, Method m)
	{
		install(new MacFileOpenHandler("handleOpenFile", target, m));
		install(new MacAboutHandler("handleAbout", target, m));
		install(new MacPrefsHandler("handlePreferences", target, m));
		install(new MacQuitHandler("handleQuit", target, m));
		if (macApplication != null)
		{
			try
			{
				macApplication.getClass().getDeclaredMethod("setEnabledPreferencesMenu",
						new Class[] { boolean.class }).invoke(macApplication,
						new Object[] { Boolean.TRUE });
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Adds the handler as an ApplicationListener of the Mac application. Does nothing off a Mac.
	 */
	private static void install(Registry handler)
	{
		if (!AppUtil.isMac())
		{
			return;
		}
		try
		{
			Class applicationClass = Class.forName("com.apple.eawt.Application");
			if (macApplication == null)
			{
				macApplication = applicationClass.getConstructor((Class[]) null)
						.newInstance((Object[]) null);
			}
			Class listenerClass = Class.forName("com.apple.eawt.ApplicationListener");
			Object proxy = Proxy.newProxyInstance(Registry.class.getClassLoader(),
					new Class[] { listenerClass }, handler);
			applicationClass.getDeclaredMethod("addApplicationListener",
					new Class[] { listenerClass }).invoke(macApplication, new Object[] { proxy });
		}
		catch (Exception e)
		{
			System.err.println("Mac OS X application events are not available (" + e + ")");
		}
	}

	/**
	 * Path of a Mac special folder given by its four-letter type code (e.g. 'docs'), or null when
	 * it cannot be found or not on a Mac.
	 */
	public static String getFolderPath(int folderType)
	{
		if (!AppUtil.isMac())
		{
			return null;
		}
		try
		{
			Class fileManager = Class.forName("com.apple.eio.FileManager");
			Method findFolder = fileManager.getMethod("findFolder", new Class[] { int.class });
			return (String) findFolder.invoke(null, new Object[] { Integer.valueOf(folderType) });
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
