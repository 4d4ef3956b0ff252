/*
 * Maps a top-level JSON array of id/name objects to Department instances in order, storing name as
 * the title. A non-integer id or a missing key throws JSONException, and no partial list is
 * returned.
 */
package com.melvavik.demo.api.remote;

import com.melvavik.demo.models.staff.Department;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class StaffGetDepartmentsParser extends BasicResponseParser
{
    @Override
    public Object parse(String source) throws JSONException
    {
        JSONArray root = new JSONArray(source);

        int length = root.length();
        List<Department> departments = new ArrayList<Department>(length);
        for (int i = 0; i < length; i++) {
            JSONObject json = root.getJSONObject(i);
            Department department = new Department();
            department.setId(json.getInt("id"));
            department.setTitle(json.getString("name"));
            departments.add(department);
        }

        return departments;
    }

}
