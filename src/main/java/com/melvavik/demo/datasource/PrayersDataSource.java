/*
 * Wraps the prayer and praise API in one shared instance; each method builds a request for a
 * prayer request, praise report or comment action and runs it asynchronously, relaying the
 * response or error to the caller. Four lists held by the instance let the wall and member-list
 * getters answer without a network call when the matching list has entries; otherwise they request
 * from the server and forward the result without storing it. Write actions such as create, delete,
 * follow, report and answer send one request each and leave the held lists untouched.
 */
package com.melvavik.demo.datasource;

import com.melvavik.demo.api.ApiMethod;
import com.melvavik.demo.api.AsyncMethodInvoker;
import com.melvavik.demo.api.PrayersApi;
import com.melvavik.demo.models.prayers.PraiseReport;
import com.melvavik.demo.models.prayers.PrayerRequest;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;

import java.util.ArrayList;
import java.util.List;

public class PrayersDataSource extends BaseDataSource {
    /**
     * Held list for getPrayerWall; when it has entries it is returned in place of a request.
     */
    private final List<PrayerRequest> prayerRequests = new ArrayList<>();
    /**
     * Held list for getMyPrayerList, used the same way.
     */
    private final List<PrayerRequest> myPrayerRequests = new ArrayList<>();
    /**
     * Held list for getPraiseReports, used the same way.
     */
    private final List<PraiseReport> praiseReports = new ArrayList<>();
    /**
     * Held list for getMyPraiseReports, used the same way.
     */
    private final List<PraiseReport> myPraiseReports = new ArrayList<>();

    /**
     * Single shared instance; the held lists belong to it, so every caller of getInstance sees the
     * same lists.
     */
    private static PrayersDataSource instance;

    /**
     * Private so that instances come only from getInstance.
     */
    private PrayersDataSource() {
    }

    public static PrayersDataSource getInstance() {
        // Creates the instance on the first call and returns that same one on every later call.
        if (instance == null) {
            instance = new PrayersDataSource();
        }

        return instance;
    }

    public void answerPrayerRequest(int requestId, final OnSuccess success, final OnFailure failure) {
        // The caller's callbacks go straight to the invoker here; every other method in this class
        // wraps them first.
        ApiMethod method = getApi(PrayersApi.class).getAnswerRequestMethod(requestId);
        new AsyncMethodInvoker(method).invoke(success, failure);
    }

    public void createPraiseReport(PraiseReport praiseReport, final OnSuccess success, final OnFailure failure) {
        // The report object is handed to getPraiseCreateMethod as is, and the response is
        // forwarded without being added to praiseReports or myPraiseReports.
        ApiMethod method = getApi(PrayersApi.class).getPraiseCreateMethod(praiseReport);
        new AsyncMethodInvoker(method).invoke(
                new OnSuccess() {
                    @Override
                    public void onSuccess(Object response) {
                        success.onSuccess(response);
                    }
                },
                new OnFailure() {
                    @Override
                    public void onFailure(String error) {
                        failure.onFailure(error);
                    }
                }
        );
    }

    public void createPrayerComment(int prId, String msg, final OnSuccess success, final OnFailure failure) {
        // prId and msg are passed to getPrayerCommentsMethod in that order.
        ApiMethod method = getApi(PrayersApi.class).getPrayerCommentsMethod(prId, msg);
        new AsyncMethodInvoker(method).invoke(
                new OnSuccess() {
                    @Override
                    public void onSuccess(Object response) {
                        success.onSuccess(response);
                    }
                },
                new OnFailure() {
                    @Override
                    public void onFailure(String error) {
                        failure.onFailure(error);
                    }
                }
        );
    }

    public void createPrayerRequest(PrayerRequest prayerRequest, final OnSuccess success, final OnFailure failure) {
        // The new request is sent as given; the response reaches the caller without being added to
        // prayerRequests or myPrayerRequests.
        ApiMethod method = getApi(PrayersApi.class).getCreateRequestMethod(prayerRequest);
        new AsyncMethodInvoker(method).invoke(
                new OnSuccess() {
                    @Override
                    public void onSuccess(Object response) {
                        success.onSuccess(response);
                    }
                },
                new OnFailure() {
                    @Override
                    public void onFailure(String error) {
                        failure.onFailure(error);
                    }
                }
        );
    }

    public void deletePraiseRequest(int praiseReportId, final OnSuccess success, final OnFailure failure) {
        // The id is a praise report id and goes to getPraiseDeleteMethod; the held praise lists
        // keep any entry for it.
        ApiMethod method = getApi(PrayersApi.class).getPraiseDeleteMethod(praiseReportId);
        new AsyncMethodInvoker(method).invoke(
                new OnSuccess() {
                    @Override
                    public void onSuccess(Object response) {
                        success.onSuccess(response);
                    }
                },
                new OnFailure() {
                    @Override
                    public void onFailure(String error) {
                        failure.onFailure(error);
                    }
                }
        );
    }

    public void deletePrayerRequest(int requestId, final OnSuccess success, final OnFailure failure) {
        // Deletes by request id; the held prayer lists are not changed by this call.
        ApiMethod method = getApi(PrayersApi.class).getDeleteRequestMethod(requestId);
        new AsyncMethodInvoker(method).invoke(
                new OnSuccess() {
                    @Override
                    public void onSuccess(Object response) {
                        success.onSuccess(response);
                    }
                },
                new OnFailure() {
                    @Override
                    public void onFailure(String error) {
                        failure.onFailure(error);
                    }
                }
        );
    }

    public void followPrayerRequest(int requestId, final OnSuccess success, final OnFailure failure) {
        // Follows the request with this id; unfollowPrayerRequest sends the matching reverse
        // request.
        ApiMethod method = getApi(PrayersApi.class).getFollowRequestMethod(requestId);
        new AsyncMethodInvoker(method).invoke(
                new OnSuccess() {
                    @Override
                    public void onSuccess(Object response) {
                        success.onSuccess(response);
                    }
                },
                new OnFailure() {
                    @Override
                    public void onFailure(String error) {
                        failure.onFailure(error);
                    }
                }
        );
    }

    public void getFollowedRequests(final OnSuccess success, final OnFailure failure) {
        // No arguments are sent from here; the request is built by getMemberFollowedRequestMethod
        // alone, and there is no held list for it.
        ApiMethod method = getApi(PrayersApi.class).getMemberFollowedRequestMethod();
        new AsyncMethodInvoker(method).invoke(
                new OnSuccess() {
                    @Override
                    public void onSuccess(Object response) {
                        success.onSuccess(response);
                    }
                },
                new OnFailure() {
                    @Override
                    public void onFailure(String error) {
                        failure.onFailure(error);
                    }
                }
        );
    }

    public void getMyPraiseReports(final OnSuccess success, final OnFailure failure) {
        // A request is sent only when the held list is empty. The server response is relayed as
        // is, so the caller may receive either that response object or the List<PraiseReport>, and
        // must handle both.
        if (myPraiseReports.size() == 0) {
            ApiMethod method = getApi(PrayersApi.class).getPraiseMemberReportsMethod();
            new AsyncMethodInvoker(method).invoke(
                    new OnSuccess() {
                        @Override
                        public void onSuccess(Object response) {
                            success.onSuccess(response);
                        }
                    },
                    new OnFailure() {
                        @Override
                        public void onFailure(String error) {
                            failure.onFailure(error);
                        }
                    }
            );
        } else {
            // Passes the held list itself rather than a copy, so changes the caller makes to it
            // show up in later calls.
            success.onSuccess(myPraiseReports);
        }
    }

    public void getMyPrayerList(final OnSuccess success, final OnFailure failure) {
        // Same pattern as getMyPraiseReports: the network is used only while myPrayerRequests has
        // no entries.
        if (myPrayerRequests.size() == 0) {
            ApiMethod method = getApi(PrayersApi.class).getMemberRequestMethod();
            new AsyncMethodInvoker(method).invoke(
                    new OnSuccess() {
                        @Override
                        public void onSuccess(Object response) {
                            success.onSuccess(response);
                        }
                    },
                    new OnFailure() {
                        @Override
                        public void onFailure(String error) {
                            failure.onFailure(error);
                        }
                    }
            );
        } else {
            // Returns the held list object itself, the same one later calls will see.
            success.onSuccess(myPrayerRequests);
        }
    }

    public void getPraiseComments(int praiseReportId, final OnSuccess success, final OnFailure failure) {
        // Comments are fetched fresh on every call; there is no held list for them.
        ApiMethod method = getApi(PrayersApi.class).getPraiseReportCommentsMethod(praiseReportId);
        new AsyncMethodInvoker(method).invoke(
                new OnSuccess() {
                    @Override
                    public void onSuccess(Object response) {
                        success.onSuccess(response);
                    }
                },
                new OnFailure() {
                    @Override
                    public void onFailure(String error) {
                        failure.onFailure(error);
                    }
                }
        );
    }

    public void getPraiseReports(final OnSuccess success, final OnFailure failure) {
        // The praise wall request takes no paging or filter arguments, unlike getPrayerWall.
        if (praiseReports.size() == 0) {
            ApiMethod method = getApi(PrayersApi.class).getPraiseWallMethod();
            new AsyncMethodInvoker(method).invoke(
                    new OnSuccess() {
                        @Override
                        public void onSuccess(Object response) {
                            success.onSuccess(response);
                        }
                    },
                    new OnFailure() {
                        @Override
                        public void onFailure(String error) {
                            failure.onFailure(error);
                        }
                    }
            );
        } else {
            // Returns praiseReports itself, of type List<PraiseReport>, instead of the server
            // response.
            success.onSuccess(praiseReports);
        }
    }

    public void getPrayerComments(int requestId, final OnSuccess success, final OnFailure failure) {
        // Each call requests the comments for this id from the server; nothing is held.
        ApiMethod method = getApi(PrayersApi.class).getRequestCommentsMethod(requestId);
        new AsyncMethodInvoker(method).invoke(
                new OnSuccess() {
                    @Override
                    public void onSuccess(Object response) {
                        success.onSuccess(response);
                    }
                },
                new OnFailure() {
                    @Override
                    public void onFailure(String error) {
                        failure.onFailure(error);
                    }
                }
        );
    }

    /**
     * When prayerRequests is non-empty, offset, date, urgent and team are ignored and the held
     * list is returned.
     */
    public void getPrayerWall(int offset, String date, String urgent, String team, final OnSuccess success, final OnFailure failure) {
        if (prayerRequests.size() == 0) {
            // offset, date, urgent and team are forwarded in this order to getPrayerWallMethod.
            ApiMethod method = getApi(PrayersApi.class).getPrayerWallMethod(offset, date, urgent, team);
            new AsyncMethodInvoker(method).invoke(
                    new OnSuccess() {
                        @Override
                        public void onSuccess(Object response) {
                            success.onSuccess(response);
                        }
                    },
                    new OnFailure() {
                        @Override
                        public void onFailure(String error) {
                            failure.onFailure(error);
                        }
                    }
            );
        } else {
            success.onSuccess(prayerRequests);
        }
    }

    public void reportPrayer(int requestId, final OnSuccess success, final OnFailure failure) {
        // Reports the request with this id; the held lists are not changed.
        ApiMethod method = getApi(PrayersApi.class).getReportRequestMethod(requestId);
        new AsyncMethodInvoker(method).invoke(
                new OnSuccess() {
                    @Override
                    public void onSuccess(Object response) {
                        success.onSuccess(response);
                    }
                },
                new OnFailure() {
                    @Override
                    public void onFailure(String error) {
                        failure.onFailure(error);
                    }
                }
        );
    }

    public void unfollowPrayerRequest(int requestId, final OnSuccess success, final OnFailure failure) {
        // Reverse of followPrayerRequest, taking the same kind of request id.
        ApiMethod method = getApi(PrayersApi.class).getUnfollowRequestMethod(requestId);
        new AsyncMethodInvoker(method).invoke(
                new OnSuccess() {
                    @Override
                    public void onSuccess(Object response) {
                        success.onSuccess(response);
                    }
                },
                new OnFailure() {
                    @Override
                    public void onFailure(String error) {
                        failure.onFailure(error);
                    }
                }
        );
    }
}
