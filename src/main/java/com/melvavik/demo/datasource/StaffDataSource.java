/*
 * Loads staff contact data through the staff API. getContacts forwards one paged request, while
 * getDepartments fetches the department list and then issues one contact request per department to
 * fill in its employees. Those requests share a flag array and the department list, and success
 * fires once every flag is set.
 */
package com.melvavik.demo.datasource;

import com.melvavik.demo.api.ApiMethod;
import com.melvavik.demo.api.AsyncMethodInvoker;
import com.melvavik.demo.api.StaffApi;
import com.melvavik.demo.models.staff.Department;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;

import java.util.Arrays;
import java.util.List;

public class StaffDataSource extends BaseDataSource {

    /**
     * A single page request whose result and error are forwarded unchanged.
     */
    public void getContacts(int page, final OnSuccess success, final OnFailure failure) {
        ApiMethod method = getApi(StaffApi.class).getGetPagingContactsMethod(page);
            new AsyncMethodInvoker(method).invoke(new OnSuccess() {
                @Override
                public void onSuccess(Object obj) {
                    success.onSuccess(obj);
                }
            }, new OnFailure() {
                @Override
                public void onFailure(String error) {
                    failure.onFailure(error);
                }
            });
    }

    public void getDepartments(final OnSuccess success, final OnFailure failure) {
        final StaffApi api = getApi(StaffApi.class);
        ApiMethod method = api.getGetDepartmentsMethod();
        new AsyncMethodInvoker(method).invoke(new OnSuccess() {
            @Override
            public void onSuccess(Object obj) {
                // Only the List type is checked at runtime here; an element that is not a
                // Department fails later, at getId().
                final List<Department> departments = (List<Department>) obj;
                // An empty list skips the fan-out, because no contact request would ever complete
                // the flags and success would otherwise never fire.
                if (departments.size() == 0 ){
                    success.onSuccess(departments);
                }else{
                    final boolean[] loaded = new boolean[departments.size()];
                    Arrays.fill(loaded, false);
                    for(int i = 0; i< departments.size(); i++){
                        ApiMethod method = api.getGetContactsMethod(departments.get(i).getId());
                        // index copies the loop counter because the anonymous callback can capture
                        // only an effectively final local.
                        final int index = i;
                        new AsyncMethodInvoker(method).invoke(new OnSuccess() {
                            @Override
                            public void onSuccess(Object obj) {
                                departments.get(index).setEmployees((List) obj);
                                loaded[index] = true;

                                // report success only once every department has its employees
                                boolean completed = true;
                                // Example with three departments: replies for 0 and 2 leave the
                                // flags true, false, true and nothing is reported; the reply for 1
                                // completes the scan and success fires.
                                for(int i =0; i< loaded.length; i++){
                                    if(!loaded[i]){
                                        completed = false;
                                        break;
                                    }
                                }
                                if(completed){
                                    success.onSuccess(departments);
                                }
                            }
                        }, new OnFailure() {
                            @Override
                            public void onFailure(String error) {
                                // Each failing contact request calls failure with its own error,
                                // so failure can fire once per failed department, and success then
                                // never fires.
                                failure.onFailure(error);
                            }
                        });
                    }
                }
            }
        }, new OnFailure() {
            @Override
            public void onFailure(String error) {
                failure.onFailure(error);
            }
        });
    }
}
