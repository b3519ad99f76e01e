/*
 * Gson-mapped record carrying only an identifier read from the JSON key Id_cat.
 */
package com.garbera.acar.model;

import com.google.gson.annotations.SerializedName;

public  class cat{
    @SerializedName("Id_cat")
    public String Id_cat;
}
