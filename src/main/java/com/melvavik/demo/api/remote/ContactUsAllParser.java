/*
 * Builds one ContactUs tree from a JSON object: top-level title and social links, then campuses,
 * each holding departments, each holding contacts. Three nested loops walk the arrays in order,
 * fill each child list completely, and only then attach it to its parent. Every level's title is
 * required and throws JSONException when missing; the other strings default to "", and absent
 * arrays yield empty lists rather than null.
 */
package com.melvavik.demo.api.remote;

import com.melvavik.demo.models.contactus.Campus;
import com.melvavik.demo.models.contactus.Contact;
import com.melvavik.demo.models.contactus.ContactUs;
import com.melvavik.demo.models.contactus.Department;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One ContactUs object: social links and campuses, each with departments and their contacts.
 */
class ContactUsAllParser extends BasicResponseParser {

    @Override
    public Object parse(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        ContactUs contactUs = new ContactUs();
        contactUs.setTitle(json.optString("title", ""));
        contactUs.setFacebook(json.optString("facebook", ""));
        contactUs.setTwitter(json.optString("twitter", ""));
        contactUs.setInstagramm(json.optString("instagramm", ""));

        // optJSONArray returns null when campuses is missing or not an array; the loop condition
        // checks that first, so the campus list simply stays empty.
        JSONArray campusesJson = json.optJSONArray("campuses");
        List<Campus> campuses = new ArrayList<Campus>();
        for (int i = 0; campusesJson != null && i < campusesJson.length(); i++) {
            JSONObject campusJson = campusesJson.getJSONObject(i);
            Campus campus = new Campus();
            campus.setTitle(campusJson.getString("title"));
            campus.setAddress(campusJson.optString("address", ""));
            campus.setPhone(campusJson.optString("phone", ""));
            campus.setEmail(campusJson.optString("email", ""));
            campus.setWeb(campusJson.optString("web", ""));
            campus.setTime(campusJson.optString("time", ""));
            // Direction is set only when a direction object exists; otherwise the campus keeps
            // whatever default Campus has. A missing coordinate becomes 0, so {"latitude": 40.1}
            // alone gives (40.1, 0).
            JSONObject direction = campusJson.optJSONObject("direction");
            if (direction != null) {
                campus.setDirection(new Campus.Direction(direction.optDouble("latitude", 0), direction.optDouble("longitude", 0)));
            }

            // Same null-guarded loop one level down; departments read their link from "site",
            // where campuses and contacts read "web".
            JSONArray departmentsJson = campusJson.optJSONArray("departments");
            List<Department> departments = new ArrayList<Department>();
            for (int j = 0; departmentsJson != null && j < departmentsJson.length(); j++) {
                JSONObject departmentJson = departmentsJson.getJSONObject(j);
                Department department = new Department();
                department.setTitle(departmentJson.getString("title"));
                department.setAddress(departmentJson.optString("address", ""));
                department.setPhone(departmentJson.optString("phone", ""));
                department.setEmail(departmentJson.optString("email", ""));
                department.setSite(departmentJson.optString("site", ""));

                // Contacts also carry a position; an empty or missing contacts array leaves the
                // department with an empty list.
                JSONArray contactsJson = departmentJson.optJSONArray("contacts");
                List<Contact> contacts = new ArrayList<Contact>();
                for (int k = 0; contactsJson != null && k < contactsJson.length(); k++) {
                    JSONObject contactJson = contactsJson.getJSONObject(k);
                    Contact contact = new Contact();
                    contact.setTitle(contactJson.getString("title"));
                    contact.setPosition(contactJson.optString("position", ""));
                    contact.setPhone(contactJson.optString("phone", ""));
                    contact.setEmail(contactJson.optString("email", ""));
                    contact.setWeb(contactJson.optString("web", ""));
                    contacts.add(contact);
                }
                department.setContacts(contacts);
                departments.add(department);
            }
            campus.setDepartments(departments);
            campuses.add(campus);
        }
        contactUs.setCampuses(campuses);
        return contactUs;
    }
}
