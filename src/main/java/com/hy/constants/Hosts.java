/*
 * Checks a host name against a fixed list. It matches either an exact entry in COMPLETE_HOSTS or a
 * name ending with one of the HOSTS suffixes; null gives false.
 */
package com.hy.constants;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class Hosts {
	private static final Set<String> HOSTS =  new HashSet<String> ();
	private static final Set<String> COMPLETE_HOSTS =  new HashSet<String> ();
	
	static {
		HOSTS.add(".host-one.example");
		HOSTS.add(".host-two.example");
		HOSTS.add(".host-three.example");
		HOSTS.add(".host-four.example");
		HOSTS.add(".host-five.example");
		
		COMPLETE_HOSTS.add("complete-host.example");
	}
	
	public static boolean hasHost(String host) {
		if (host == null) {
			return false;
		}
		
		boolean has = COMPLETE_HOSTS.contains(host);
		
		Iterator<String> iterator = HOSTS.iterator();
		
		//域名匹配，此种方式需要注意重叠
		while (iterator.hasNext()) {
			// Suffixes start with a dot, so a.host-one.example matches while host-one.example
			// alone does not; the first match ends the scan.
			if (host.endsWith(iterator.next())) {
				has = true;
				break;
			}
		}
		
        return has;
	}
	
}
