/*
 * Wraps service records in a list field that is also named service.
 */
package com.garbera.acar.model;

import java.util.List;

public class List_service {
    public List<service> service;
}
