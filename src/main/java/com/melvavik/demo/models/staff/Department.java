/*
 * Groups employees under a department id and title in a mutable bean.
 */
package com.melvavik.demo.models.staff;

import java.util.List;

public class Department {

    private int id;
    private String title;
    /**
     * Null until setEmployees runs; the list reference is stored as passed and returned as is.
     */
    private List<Employee> employees;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<Employee> getEmployees() {
        return employees;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setEmployees(List<Employee> employees) {
        this.employees = employees;
    }
}
