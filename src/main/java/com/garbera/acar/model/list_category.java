/*
 * Wraps category records, each with an id and a name, in a list field named category.
 */
package com.garbera.acar.model;

import java.util.List;

public class list_category {
    public List<category> category;
}
