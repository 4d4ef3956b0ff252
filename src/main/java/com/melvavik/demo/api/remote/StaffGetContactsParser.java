/*
 * Turns a JSON object into a List of Employee by reading the array under a key chosen at
 * construction. This lets one parser serve both the contacts and the results shapes requested by
 * StaffApi. Each element's title becomes the employee name and web becomes the site, and id must
 * be an integer.
 */
package com.melvavik.demo.api.remote;

import com.melvavik.demo.models.staff.Employee;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Concrete implementation of {@link BasicResponseParser} to get contact
 * information.
 */
class StaffGetContactsParser extends BasicResponseParser
{
    /**
     * Key of the array to read. It is fixed for each instance, so StaffApi creates a parser per
     * request with the key that request expects.
     */
    private final String mRootElement;
    public StaffGetContactsParser(String rootElement) {
        mRootElement = rootElement;
    }
    @Override
    public List<Employee> parse(String source) throws JSONException
    {
        JSONObject root = new JSONObject(source);
        JSONArray employeesArr = root.getJSONArray(mRootElement);
        List<Employee> employees =
                new ArrayList<Employee>(employeesArr.length());
        int length = employeesArr.length();
        for (int i = 0; i < length; i++)
        {
            // A non-object element throws ClassCastException from this cast instead of
            // JSONException.
            JSONObject moduleElement = (JSONObject) employeesArr.get(i);
            Employee employee = new Employee();
            employee.setId(moduleElement.getInt("id"));
            employee.setName(moduleElement.getString("title"));
            // position is the only optional field, and a missing one gives an empty string. Every
            // other missing key throws JSONException and fails the whole list.
            employee.setPosition(moduleElement.optString("position"));
            employee.setPhone(moduleElement.getString("phone"));
            employee.setEmail(moduleElement.getString("email"));
            employee.setSite(moduleElement.getString("web"));
            employee.setTwitter(moduleElement.getString("twitter"));
            employee.setFacebook(moduleElement.getString("facebook"));
            employee.setImage(moduleElement.getString("image"));
            employee.setBio(moduleElement.getString("bio"));
            employees.add(employee);
        }

        return employees;
    }
}
