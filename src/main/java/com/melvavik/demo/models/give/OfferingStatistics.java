/*
 * Holds a total offering amount and its split across designations, each giving an amount, a
 * percentage, an id and a title. The class only stores these values and computes no totals or
 * percentages itself.
 */
package com.melvavik.demo.models.give;

import java.util.List;

public class OfferingStatistics {

    private double amount;
    /**
     * Null until setDesignations runs; the setter stores the list reference as passed.
     */
    private List<Designation> designations;

    public double getAmount() {
        return amount;
    }

    public List<Designation> getDesignations() {
        return designations;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setDesignations(List<Designation> designations) {
        this.designations = designations;
    }

    /**
     * Static nested, so a Designation can be created without an OfferingStatistics instance.
     */
    public static class Designation {

        private double amount;
        private int id;
        private double percentage;
        private String title;

        public double getAmount() {
            return amount;
        }

        public int getId() {
            return id;
        }

        public double getPercentage() {
            return percentage;
        }

        public String getTitle() {
            return title;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setPercentage(double percentage) {
            this.percentage = percentage;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
