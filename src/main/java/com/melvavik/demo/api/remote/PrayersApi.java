package com.melvavik.demo.api.remote;

import com.melvavik.demo.models.prayers.PraiseReport;
import com.melvavik.demo.models.prayers.PrayerRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds ApiMethod instances for the prayer request and praise report endpoints. Nothing is sent
 * here.
 */
class PrayersApi extends ApiBase implements com.melvavik.demo.api.PrayersApi {

    private static final String CREATE_REQUEST_METHOD = "prayer-request";
    private static final String WALL_REQUEST_METHOD = "prayer-request/wall";
    private static final String MEMBER_REQUEST_METHOD = "prayer-request/member";
    private static final String MEMBER_FOLLOWED_REQUEST_METHOD = "prayer-request/member/follow";
    /**
     * This path is the same as COMMENT_REQUEST_METHOD. GET lists the comments and POST adds one.
     */
    private static final String REQUEST_COMMENTS_METHOD = "prayer-request/%s/comment";

    private static final String FOLLOW_REQUEST_METHOD = "prayer-request/%s/follow";
    private static final String UNFOLLOW_REQUEST_METHOD = "prayer-request/%s/unfollow";
    private static final String REPORT_REQUEST_METHOD = "prayer-request/%s/report";
    private static final String COMMENT_REQUEST_METHOD = "prayer-request/%s/comment";
    private static final String ANSWER_REQUEST_METHOD = "prayer-request/%s/answer";
    private static final String DELETE_REQUEST_METHOD = "prayer-request/%s";
    private static final String REQUEST_FOLLOWERS_METHOD = "prayer-request/%s/followers";

    private static final String PRAISE_CREATE_METHOD = "praise-report";
    private static final String PRAISE_WALL_METHOD = "praise-report/wall";
    private static final String PRAISE_MEMBER_REPORTS_METHOD = "praise-report/member";
    private static final String PRAISE_REPORT_COMMENTS_METHOD = "praise-report/%s/comment";

    private static final String PRAISE_COMMENT_METHOD = "praise-report/%s/comment";
    private static final String PRAISE_DELETE_METHOD = "praise-report/%s";


    public PrayersApi(String url, String deviceToken) {
        super(url, deviceToken);
    }

    /**
     * Generates an ApiMethod for creating prayer request.
     * @param request the request to be created
     * @return the prepared ApiMethod instance
     */
    @Override
    public ApiMethod getCreateRequestMethod(PrayerRequest request) {
        // String.format with no arguments returns the path unchanged, since it holds no format
        // specifiers.
        String url = this.getUrl() + String.format(CREATE_REQUEST_METHOD);
        ApiMethod method = new ApiMethod("POST", url, this.getDeviceToken());
        method.addParameter("text", request.getText());
        // Flags go out as 1 or 0 here, while praise reports send the strings "true" or "false".
        method.addParameter("anonymous", request.isAnonymous() ? 1 : 0);
        method.addParameter("urgent", request.isUrgent() ? 1 : 0);
        method.addParameter("private", request.isPrivate() ? 1 : 0);
        method.setResponseParser(new PrayerRequestParser());
        return method;
    }

    /**
     * Generates an ApiMethod for retrieving prayer wall.
     * @return the prepared ApiMethod
     */
    @Override
    public ApiMethod getPrayerWallMethod (int offset, String date, String urgent, String team) {
        String url = this.getUrl() + String.format(WALL_REQUEST_METHOD);
        ApiMethod method = new ApiMethod("GET", url, this.getDeviceToken());
        method.addParameter("offset", offset);
        // Page size is fixed at 10 entries per call.
        method.addParameter("count", 10);
        // Null or empty filters are left out of the query rather than sent blank.
        if (date != null && date.length() > 0) {
            method.addParameter("date", date);
        }
        if (urgent != null && urgent.length() > 0) {
            method.addParameter("urgent", urgent);
        }
        if (team != null && team.length() > 0) {
            method.addParameter("team", team);
        }
        method.setResponseParser(new PrayerAllRequestParser());
        return method;
    }

    /**
     * Generates an ApiMethod for retrieving prayers requested by member.
     * @return the prepared ApiMethod
     */
    @Override
    public ApiMethod getMemberRequestMethod () {
        String url = this.getUrl() + String.format(MEMBER_REQUEST_METHOD);
        ApiMethod method = new ApiMethod("GET", url, this.getDeviceToken());
        method.setResponseParser(new PrayerAllRequestParser());
        return method;
    }

    /**
     * Generates an ApiMethod for retrieving prayers followed by member.
     * @return the prepared ApiMethod
     */
    @Override
    public ApiMethod getMemberFollowedRequestMethod () {
        String url = this.getUrl() + String.format(MEMBER_FOLLOWED_REQUEST_METHOD);
        ApiMethod method = new ApiMethod("GET", url, this.getDeviceToken());
        method.setResponseParser(new PrayerAllRequestParser());
        return method;
    }

    /**
     * Generates an ApiMethod for retrieving comments on prayer.
     * @return the prepared ApiMethod
     */
    @Override
    public ApiMethod getRequestCommentsMethod (int id) {
        String url = this.getUrl() + String.format(REQUEST_COMMENTS_METHOD, String.valueOf(id));
        ApiMethod method = new ApiMethod("GET", url, this.getDeviceToken());
        method.setResponseParser(new PrayerAllCommentParser());
        return method;
    }

    /**
     * Generates an ApiMethod for following prayer request.
     * @return the prepared ApiMethod
     */
    @Override
    public ApiMethod getFollowRequestMethod(int id) {
        String url = this.getUrl() + String.format(FOLLOW_REQUEST_METHOD, String.valueOf(id));
        // No response parser is set, so the follow response is not interpreted here.
        ApiMethod method = new ApiMethod("POST", url, this.getDeviceToken());
        return method;
    }

    /**
     * Generates an ApiMethod for unfollowing prayer request.
     * @return the prepared ApiMethod
     */
    @Override
    public ApiMethod getUnfollowRequestMethod(int id) {
        String url = this.getUrl() + String.format(UNFOLLOW_REQUEST_METHOD, String.valueOf(id));
        ApiMethod method = new ApiMethod("POST", url, this.getDeviceToken());
        // Yields true when the response object has no "result" key, and false when it has one.
        method.setResponseParser(new BasicResponseParser() {
            @Override
            public Object parse(String response) throws JSONException {
                JSONObject json = new JSONObject(response);
                return !json.has("result");
            }
        });
        return method;
    }

    /**
     * Generates an ApiMethod for reporting prayer request.
     * @return the prepared ApiMethod
     */
    @Override
    public ApiMethod getReportRequestMethod(int id) {
        // No parser is set, so the report response body is not interpreted.
        String url = this.getUrl() + String.format(REPORT_REQUEST_METHOD, String.valueOf(id));
        return new ApiMethod("POST", url, this.getDeviceToken());
    }

    /**
     * Generates an ApiMethod for commenting prayer request.
     * @return the prepared ApiMethod
     */
    @Override
    public ApiMethod getPrayerCommentsMethod(int id, String text) {
        String url = this.getUrl() + String.format(COMMENT_REQUEST_METHOD, String.valueOf(id));
        ApiMethod method = new ApiMethod("POST", url, this.getDeviceToken());
        // The id is sent both in the path and as a body parameter.
        method.addParameter("id", id);
        method.addParameter("body", text);
        method.setResponseParser(new PrayerCommentParser());
        return method;
    }

    /**
     * Generates an ApiMethod for answering prayer request.
     * @return the prepared ApiMethod
     */
    @Override
    public ApiMethod getAnswerRequestMethod(int id) {
        String url = this.getUrl() + String.format(ANSWER_REQUEST_METHOD, String.valueOf(id));
        ApiMethod method = new ApiMethod("POST", url, this.getDeviceToken());
        method.setResponseParser(new PrayerRequestParser());
        return method;
    }

    /**
     * Generates an ApiMethod for deleting prayer request.
     * @return the prepared ApiMethod
     */
    @Override
    public ApiMethod getDeleteRequestMethod(int id) {
        String url = this.getUrl() + String.format(DELETE_REQUEST_METHOD, String.valueOf(id));
        ApiMethod method = new ApiMethod("DELETE", url, this.getDeviceToken());
        // getString throws JSONException when "result" is missing. Any value other than "success"
        // gives false.
        method.setResponseParser(new BasicResponseParser() {
            @Override
            public Object parse(String response) throws JSONException {
                JSONObject json = new JSONObject(response);
                return json.getString("result").equals("success");
            }
        });
        return method;
    }

    /**
     * Generates an ApiMethod for retrieving prayer request followers.
     * @param id
     * @return the prepared ApiMethod
     */
    @Override
    public ApiMethod getRequestFollowersMethod(int id) {
        String url = this.getUrl() + String.format(REQUEST_FOLLOWERS_METHOD, String.valueOf(id));
        ApiMethod method = new ApiMethod("GET", url, this.getDeviceToken());
        // The followers response is read with PrayerRequestParser.
        method.setResponseParser(new PrayerRequestParser());
        return method;
    }

    /**
     * Generates an ApiMethod for creating praise report.
     * @param report the praise report to be created
     * @return the prepared ApiMethod
     */
    @Override
    public ApiMethod getPraiseCreateMethod(PraiseReport report) {
        String url = this.getUrl() + String.format(PRAISE_CREATE_METHOD);
        ApiMethod method = new ApiMethod("POST", url, this.getDeviceToken());
        // answer and text each fall back to the other when null or empty. A report filled in only
        // one field therefore sends it under both keys. If both are empty, both keys carry the
        // same empty value.
        String answer = report.getAnswer();
        String text = report.getText();
        if(answer != null && answer.length() != 0) {
            method.addParameter("answer", answer);
        } else {
            method.addParameter("answer", text);
        }
        if(text != null && text.length() != 0) {
            method.addParameter("text", text);
        } else {
            method.addParameter("text", answer);
        }
        // Booleans are sent as "true" or "false" strings.
        method.addParameter("anonymous", String.valueOf(report.isAnonymous()));
        method.addParameter("private", String.valueOf(report.isPrivate()));
        // urgent is always sent as "false" for praise reports.
        method.addParameter("urgent", "false");
        method.setResponseParser(new PraiseReportParser());
        return method;
    }

    /**
     * Generates an ApiMethod for retrieving praise wall.
     * @return the prepared ApiMethod
     */
    @Override
    public ApiMethod getPraiseWallMethod() {
        String url = this.getUrl() + String.format(PRAISE_WALL_METHOD);
        ApiMethod method = new ApiMethod("GET", url, this.getDeviceToken());
        method.setResponseParser(new PraiseAllReportParser());
        return method;
    }

    /**
     * Generates an ApiMethod for retrieving praise reports requested by member.
     * @return the prepared ApiMethod
     */
    @Override
    public ApiMethod getPraiseMemberReportsMethod() {
        String url = this.getUrl() + String.format(PRAISE_MEMBER_REPORTS_METHOD);
        ApiMethod method = new ApiMethod("GET", url, this.getDeviceToken());
        method.setResponseParser(new PraiseMemberReportParser());
        return method;
    }

    /**
     * Generates an ApiMethod for retrieving comments under praise report.
     * @return the prepared ApiMethod
     */
    @Override
    public ApiMethod getPraiseReportCommentsMethod(int id) {
        String url = this.getUrl() + String.format(PRAISE_REPORT_COMMENTS_METHOD, String.valueOf(id));
        ApiMethod method = new ApiMethod("GET", url, this.getDeviceToken());
        // Praise report comments reuse the prayer comment parser.
        method.setResponseParser(new PrayerAllCommentParser());
        return method;
    }

    /**
     * Generates an ApiMethod for commenting praise report.
     * @return the prepared ApiMethod
     */
    @Override
    public ApiMethod getPraiseCommentMethod(int id) {
        String url = this.getUrl() + String.format(PRAISE_COMMENT_METHOD, String.valueOf(id));
        ApiMethod method = new ApiMethod("POST", url, this.getDeviceToken());
        method.setResponseParser(new PrayerAllCommentParser());
        return method;
    }

    /**
     * Generates an ApiMethod for deleting praise report.
     * @return the prepared ApiMethod
     */
    @Override
    public ApiMethod getPraiseDeleteMethod(int id) {
        String url = this.getUrl() + String.format(PRAISE_DELETE_METHOD, String.valueOf(id));
        // Praise delete is sent as POST, while prayer request delete uses DELETE.
        ApiMethod method = new ApiMethod("POST", url, this.getDeviceToken());
        method.setResponseParser(new PrayerRequestParser());
        return method;
    }
}
