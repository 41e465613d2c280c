// Stand-in for the host's interface of resource factories, contributed through its extension point.
package com.garmedor.resources;

import com.garmedor.FileType;
import com.garmedor.Role;
import com.garmedor.ui.dialogs.IResourceDialog;

import java.io.IOException;

import org.eclipse.jface.preference.IPreferenceStore;

public interface IResourceFactory
{
	IResource createResource(String uri, boolean createNew, boolean followLinks) throws ResourceException;

	IResourceDialog createResourceDialog(Role role, boolean fileDialog, boolean saveAs, IPreferenceStore prefs);

	FileType getResourceType(String uri) throws IOException;

	IFile resolveFile(String uri) throws IOException;

	boolean resourceExists(String uri);
}
