/*
 * Wraps label-only item_marque entries in a list field named marque.
 */
package com.garbera.acar.model;

import java.util.List;

public class list_item_marque {
    public List<item_marque> marque;
}
