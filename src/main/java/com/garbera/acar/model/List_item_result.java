/*
 * Holds item_com records in a list field named promo, as a decoded response wrapper.
 */
package com.garbera.acar.model;

import java.util.List;

public class List_item_result {
    public List<item_com> promo;
}
