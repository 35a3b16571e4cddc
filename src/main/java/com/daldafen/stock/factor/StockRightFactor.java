/*
 * Carries one parsed factor record: a stock code, an integer date, two factors, and week and month
 * FactorPrice values. FactorHttp fills it field by field from one reply entry.
 */
package com.daldafen.stock.factor;

public class StockRightFactor {
    private String stockCode;
    private int date;
    private double factor1;
    private double factor2;
    /**
     * Both price holders start as empty objects. getWeek and getMonth therefore return all-zero
     * prices, not null, until a setter replaces them.
     */
    private FactorPrice week = new FactorPrice();
    private FactorPrice month = new FactorPrice();

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public double getFactor1() {
        return factor1;
    }

    public void setFactor1(double factor1) {
        this.factor1 = factor1;
    }

    public double getFactor2() {
        return factor2;
    }

    public void setFactor2(double factor2) {
        this.factor2 = factor2;
    }

    public FactorPrice getWeek() {
        return week;
    }

    public void setWeek(FactorPrice week) {
        this.week = week;
    }

    public FactorPrice getMonth() {
        return month;
    }

    public void setMonth(FactorPrice month) {
        this.month = month;
    }
}
