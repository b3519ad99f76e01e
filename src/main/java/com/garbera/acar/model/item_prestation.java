/*
 * Gson-mapped entry holding a single string read from the JSON key label.
 */
package com.garbera.acar.model;

import com.google.gson.annotations.SerializedName;

public class item_prestation {
    @SerializedName("label")
    public String label;
}
