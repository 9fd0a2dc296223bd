/*
 * Holds a list of AdModel entries that starts empty; the getter returns and the setter stores the
 * same list object, with no copy.
 */
package com.welviza.universal.tv.remote.control;

import java.util.ArrayList;

public class AdList {
    private ArrayList<AdModel> ads = new ArrayList<>();

    public ArrayList<AdModel> getAds() {
        return ads;
    }

    public void setAds(ArrayList<AdModel> ads) {
        this.ads = ads;
    }
}
