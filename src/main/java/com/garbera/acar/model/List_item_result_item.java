/*
 * Holds item_com records in a list field named item, with the same element type as
 * List_item_result.
 */
package com.garbera.acar.model;

import java.util.List;

public class List_item_result_item {
    public List<item_com> item;
}
