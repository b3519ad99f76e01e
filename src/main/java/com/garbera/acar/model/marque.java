/*
 * Gson-mapped record reading its identifier from the key Id_service, plus a label.
 */
package com.garbera.acar.model;

import com.google.gson.annotations.SerializedName;

public  class marque{
    @SerializedName("Id_service")
    public String Id_service;
    @SerializedName("label")
    public String label;
}
