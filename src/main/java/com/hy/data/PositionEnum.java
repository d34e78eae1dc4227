/*
 * Maps each position field to the string key returned by getName; note that TIMESTAPS maps to
 * "timestamp".
 */
package com.hy.data;

public enum PositionEnum {
	RET("ret"),
	LATITUDE("latitude"),
	LONGITUDE("longitude"),
	ALTITUDE("altitude"),
	ACCURACY("accuracy"),
	ALTITUDEACCURACY("altitudeAccuracy"),
	HEADING("heading"),
	SPEED("speed"),
	TIMESTAPS("timestamp"),
	VELOCITY("velocity");
	private PositionEnum(String p) {
		name = p;
	}
	
	private String name = null;
	public String getName() {
		return name;
	}
}
