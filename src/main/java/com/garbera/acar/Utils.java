/*
 * Computes the distance between two coordinates with the haversine formula.
 */
package com.garbera.acar;

/**
 * Distance helpers for the shop lists.
 */
public class Utils {

	/**
	 * Great-circle distance between two points given in decimal degrees, in metres (haversine,
	 * earth radius 6371 km), rounded to the nearest metre.
	 */
	public static int distance(double lat1, double lon1, double lat2, double lon2) {
		double R = 6371000;
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
				* Math.sin(dLon / 2) * Math.sin(dLon / 2);
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		// One degree of latitude at equal longitude gives a ≈ 7.615e-5 and c ≈ 0.0174533, so R·c ≈
		// 111194.9, which rounds to 111195 m.
		return (int) Math.round(R * c);
	}
}
