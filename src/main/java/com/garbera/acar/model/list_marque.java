/*
 * Wraps full marque records, each with an id and a label, in a list field named marque.
 */
package com.garbera.acar.model;

import java.util.List;

public class list_marque {
    public List<marque> marque;
}
