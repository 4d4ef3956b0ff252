/*
 * Holds one campus with its contact details, a map position and its departments. Direction is an
 * immutable latitude and longitude pair. Each campus starts with a 0,0 direction, so getDirection
 * returns null only after setDirection is passed null.
 */
package com.melvavik.demo.models.contactus;

import java.util.List;

/**
 * A campus of the Contact Us / Church services lists, with its departments.
 */
public class Campus {

    private String title;
    private String address;
    private String phone;
    private String email;
    private String web;
    private String time;
    /**
     * The 0,0 default follows the Direction rule that a latitude of 0 means no position is known.
     */
    private Direction direction = new Direction(0, 0);
    /**
     * The departments field is public as well as having accessors, and it stays null until set.
     */
    public List<Department> departments;

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getWeb() {
        return web;
    }

    public String getTime() {
        return time;
    }

    public Direction getDirection() {
        return direction;
    }

    public List<Department> getDepartments() {
        return departments;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setWeb(String web) {
        this.web = web;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    public void setDepartments(List<Department> departments) {
        this.departments = departments;
    }

    /**
     * Map position of the campus; a latitude of 0 means none is known.
     */
    public static class Direction {
        /**
         * Both coordinates are final, so a position is changed by replacing the Direction rather
         * than by editing it.
         */
        private final double latitude;
        private final double longitude;

        public Direction(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }
}
