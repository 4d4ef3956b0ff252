/*
 * Pairs a date with a double amount in a mutable bean; the date stays null and the amount 0 until
 * set.
 */
package com.melvavik.demo.models.give;

import java.util.Date;

public class OfferingDetailedStatistics {

    private Date date;
    private double amount;

    public Date getDate() {
        return date;
    }

    public double getAmount() {
        return amount;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}
