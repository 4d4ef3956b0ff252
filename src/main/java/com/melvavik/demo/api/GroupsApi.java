/*
 * Builds group requests: category list, one group by id, the search form, and a search taking
 * twelve filters including coordinates and a date string.
 */
package com.melvavik.demo.api;

import java.util.ArrayList;

public interface GroupsApi extends Api
{
    ApiMethod getCategories();
    ApiMethod getGroup(int id);
    ApiMethod getSearchForm();
    ApiMethod getSearchResult(int category, int age, int type, int zip, String name, String leader,
            ArrayList<String> keywords, int day, int childcare, double latitude, double longitude, String date);
}
