/*
 * Wraps item_horaires entries in a list field named horaire, which is singular unlike the class.
 */
package com.garbera.acar.model;

import java.util.List;

public class list_item_horaires {
    public List<item_horaires> horaire;
}
