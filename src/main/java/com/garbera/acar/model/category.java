/*
 * Gson-mapped category pairing id_cat with name_cat; the keys are lowercase, unlike cat's Id_cat.
 */
package com.garbera.acar.model;

import com.google.gson.annotations.SerializedName;

public  class category{
    @SerializedName("id_cat")
    public String id_cat;
    @SerializedName("name_cat")
    public String name_cat;
}
