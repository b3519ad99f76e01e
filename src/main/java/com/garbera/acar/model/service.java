/*
 * Gson-mapped record holding only an identifier read from the JSON key Id_service.
 */
package com.garbera.acar.model;

import com.google.gson.annotations.SerializedName;

public  class service{
    @SerializedName("Id_service")
    public String Id_service;
}
