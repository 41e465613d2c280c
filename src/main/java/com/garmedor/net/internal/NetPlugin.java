package com.garmedor.net.internal;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class NetPlugin extends AbstractUIPlugin
{
	//--- static ---

	// The shared instance
	private static NetPlugin plugin;

	/**
	 * Returns the shared instance
	 */
	public static NetPlugin getDefault()
	{
		// Null before the constructor runs and again after stop.
		return plugin;
	}

	public static String getPluginId()
	{
		// Throws NullPointerException while the plug-in is not active, because getDefault() is
		// then null.
		return getDefault().getId();
	}


	//--- instance ---

	/**
	 * The constructor
	 */
	public NetPlugin()
	{
		plugin = this;
	}

	public String getId()
	{
	    return getBundle().getSymbolicName();
	}


	//--------------------------------------------------------------------------------
	//---	stop
	//--------------------------------------------------------------------------------

	@Override
	public void stop(BundleContext context) throws Exception
	{
		super.stop(context);
		// Cleared only after super.stop, so the instance stays reachable while the base class
		// shuts down.
		plugin = null;
	}
}
