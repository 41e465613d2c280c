// Stand-in for the host's document roles.
package com.garmedor;

public enum Role
{
	DOCUMENT("Document");

	private final String displayName;

	Role(String displayName)
	{
		this.displayName = displayName;
	}

	public String displayName()
	{
		return displayName;
	}
}
