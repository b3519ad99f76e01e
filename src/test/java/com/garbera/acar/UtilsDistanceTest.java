/*
 * Checks Utils.distance, which takes two latitude/longitude pairs in degrees and returns metres:
 * zero for one point, symmetry, and a long case within one kilometre.
 */
package com.garbera.acar;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The distance every shop list and the shop sheet show, in metres. */
public class UtilsDistanceTest {
	@Test
	public void knownDistancesInMetres() {
		assertEquals(0, Utils.distance(45.8992, 6.1294, 45.8992, 6.1294));
		assertEquals(850, Utils.distance(45.8992, 6.1294, 45.90684, 6.1294));
		// The same pair swapped must give the same value, so argument order must not matter.
		assertEquals(850, Utils.distance(45.90684, 6.1294, 45.8992, 6.1294));
		// Paris (Notre-Dame) to Lyon (Bellecour): about 392 km
		assertEquals(391.5, Utils.distance(48.8530, 2.3499, 45.7578, 4.8320) / 1000.0, 1.0);
	}
}
