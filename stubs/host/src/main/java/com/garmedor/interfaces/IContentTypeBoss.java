// Stand-in for the host's content-type service.
package com.garmedor.interfaces;

public interface IContentTypeBoss
{
	boolean isPdfDocument(String name);

	boolean isOfficeDocument(String name);
}
