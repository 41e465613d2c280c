/*
 * Builds context id strings as the plugin id, a dot, then a fixed suffix; the plugin must already
 * be constructed when this class loads.
 */
package com.garmedor.net.internal;

public final class NetContextIds
{
    public static final String _PREFIX = NetPlugin.getPluginId() + '.';

    public static final String REMOTE_RESOURCE_DIALOG = _PREFIX + "remote_resource_dialog_context";


    private NetContextIds()
    {
    }
}
