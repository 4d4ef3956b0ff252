/*
 * Builds staff requests: contacts by department or page, departments, and campuses.
 */
package com.melvavik.demo.api;

public interface StaffApi extends Api
{
    ApiMethod getGetContactsMethod(int departmentId);
    ApiMethod getGetPagingContactsMethod(int page);
    ApiMethod getGetDepartmentsMethod();
    ApiMethod getCampusListMethod();
}
