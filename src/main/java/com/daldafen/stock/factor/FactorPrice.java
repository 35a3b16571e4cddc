/*
 * Holds four prices, each 0.0 until set, in the order FactorHttp.getFactorPrice reads them from
 * one comma-separated segment: open, pre, high, low. It is a plain mutable holder and does no
 * checks on its values.
 */
package com.daldafen.stock.factor;

public class FactorPrice {
    private double openPrice;
    private double prePrice;
    private double highPirce;
    private double lowPrice;


    public double getOpenPrice() {
        return openPrice;
    }

    public void setOpenPrice(double openPrice) {
        this.openPrice = openPrice;
    }

    public double getPrePrice() {
        return prePrice;
    }

    public void setPrePrice(double prePrice) {
        this.prePrice = prePrice;
    }

    public double getHighPirce() {
        return highPirce;
    }

    public void setHighPirce(double highPirce) {
        this.highPirce = highPirce;
    }

    public double getLowPrice() {
        return lowPrice;
    }

    public void setLowPrice(double lowPrice) {
        this.lowPrice = lowPrice;
    }
}
