/*
 * One VIP plan: the price and the pre-sale price as floats plus a unit string, each set on its own
 * with no checks.
 */
package com.zallavan.habit.model;

/**
 * A VIP plan: its price, unit and price before the sale.
 */
public class VipSet {

    /**
     * Float price; Util.float2 formats such a value to two decimals, e.g. 12.5 gives 12.50.
     */
    private float price;
    private String unit;
    private float saleBeforePrice;

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public float getSaleBeforePrice() {
        return saleBeforePrice;
    }

    public void setSaleBeforePrice(float saleBeforePrice) {
        this.saleBeforePrice = saleBeforePrice;
    }
}
