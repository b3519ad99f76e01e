/*
 * Wraps label-only item_prestation entries in a list field named prestation.
 */
package com.garbera.acar.model;

import java.util.List;

public class list_item_prestation {
    public List<item_prestation> prestation;
}
