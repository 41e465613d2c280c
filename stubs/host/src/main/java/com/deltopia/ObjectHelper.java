// Stand-in for the helper library's object helpers.
package com.deltopia;

import java.util.Objects;

public final class ObjectHelper
{
	private ObjectHelper()
	{
	}

	public static boolean equals(Object a, Object b)
	{
		return Objects.equals(a, b);
	}
}
