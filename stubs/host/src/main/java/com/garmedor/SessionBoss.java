// Stand-in for the host's session service: the recent URIs of this session.
package com.garmedor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SessionBoss
{
	private final Map<String, List<String>> recent = new HashMap<>();

	/**
	 * Newest first, without duplicates.
	 */
	public synchronized void addRecentUri(FileType type, Role role, String uri)
	{
		List<String> uris = recent.computeIfAbsent(type + "/" + role, k -> new ArrayList<>());
		uris.remove(uri);
		uris.add(0, uri);
	}

	public synchronized List<String> recentUris(FileType type, Role role)
	{
		return new ArrayList<>(recent.getOrDefault(type + "/" + role, List.of()));
	}
}
