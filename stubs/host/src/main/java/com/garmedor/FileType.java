// Stand-in for the host's resource types.
package com.garmedor;

public enum FileType
{
	FILE, FOLDER, MISSING
}
