/*
 * Compares item_com entries by their integer distance field, for sorting nearer entries first.
 */
package com.garbera.acar.adapters;

import com.garbera.acar.model.item_com;

import java.util.Comparator;

public class itemComparator implements Comparator<item_com> {
	public int compare(item_com item1, item_com item2) {
		int rank1 = item1.distance;
		int rank2 = item2.distance;
		// orders items by ascending distance
		if (rank1 > rank2) {
			// Comparing instead of subtracting keeps the sign correct even for extreme values.
			return 1;
		} else if (rank1 < rank2) {
			return -1;
		} else {
			return 0;
		}
	}
}
