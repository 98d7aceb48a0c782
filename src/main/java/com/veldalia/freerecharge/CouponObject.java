/*
 * Plain holder that pairs a title with a list of OffersObject entries. The fields are public, and
 * the setters store the given list reference as is.
 */
package com.veldalia.freerecharge;

import java.util.ArrayList;

public class CouponObject {

    public String title;
    public ArrayList<OffersObject> offersObject;

    public ArrayList<OffersObject> getOffersObject() {
        return offersObject;
    }

    public String getTitle() {
        return title;
    }

    public void setOffersObject(ArrayList<OffersObject> offersObject) {
        this.offersObject = offersObject;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
