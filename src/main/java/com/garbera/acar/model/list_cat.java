/*
 * Wraps cat identifier records in a list field named cat.
 */
package com.garbera.acar.model;

import java.util.List;

public class list_cat {
    public List<cat> cat;
}
