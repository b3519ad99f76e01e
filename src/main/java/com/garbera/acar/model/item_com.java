/*
 * Gson-mapped record for one listed item, with its name, French text, three image paths, promotion
 * dates, address, contact details, coordinates, distance and url. Every field except distance is a
 * String, so all values stay raw text until a caller converts them.
 */
package com.garbera.acar.model;

import com.google.gson.annotations.SerializedName;

public class item_com {
    @SerializedName("Id_item")
    public String Id_item;
    @SerializedName("Name")
    public String Name;
    @SerializedName("Description_fr")
    public String Description_fr;
    @SerializedName("Keywords_fr")
    public String Keywords_fr;
    @SerializedName("Img01")
    public String Img01;
    @SerializedName("Img02")
    public String Img02;
    @SerializedName("Img03")
    public String Img03;
    /**
     * Promotion start and end dates stay raw strings, so any date comparison must parse them
     * first.
     */
    @SerializedName("DateDPromo")
    public String DateDPromo;
    @SerializedName("DateFPromo")
    public String DateFPromo;
    @SerializedName("Address1")
    public String Address1;
    @SerializedName("Address2")
    public String Address2;
    @SerializedName("Zipcode")
    public String Zipcode;
    @SerializedName("City")
    public String City;
    @SerializedName("Country")
    public String Country;
    @SerializedName("Phone_work")
    public String Phone_work;
    @SerializedName("Email")
    public String Email;
    /**
     * Coordinates arrive as text and must be parsed to numbers, so a malformed value only fails at
     * that point.
     */
    @SerializedName("Gps_Lat")
    public String Gps_Lat;
    @SerializedName("Gps_Long")
    public String Gps_Long;
    @SerializedName("promotion")
    public String promotion;
    /**
     * This is the only numeric field, and if the JSON omits distance it keeps Java's default 0,
     * which looks the same as a real zero.
     */
    @SerializedName("distance")
    public int distance;
    @SerializedName("url")
    public String url;
}
