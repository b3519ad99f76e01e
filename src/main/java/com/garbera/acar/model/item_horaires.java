/*
 * Gson-mapped entry holding a label string and a Local_fr string.
 */
package com.garbera.acar.model;

import com.google.gson.annotations.SerializedName;

public class item_horaires {
    @SerializedName("label")
    public String label;
    @SerializedName("Local_fr")
    public String Local_fr;
}
