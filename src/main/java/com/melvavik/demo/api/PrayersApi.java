/*
 * Builds unsent requests for prayer requests and praise reports. Prayer requests can be created
 * from a model object, listed on a wall filtered by offset, date, urgency and team, or listed per
 * member, and acted on by integer id: comments, follow, unfollow, report, answer, delete and
 * followers. Praise reports offer a smaller set: create, wall, member list, comments, comment and
 * delete.
 */
package com.melvavik.demo.api;

import com.melvavik.demo.models.prayers.PraiseReport;
import com.melvavik.demo.models.prayers.PrayerRequest;

public interface PrayersApi extends Api
{
    ApiMethod getCreateRequestMethod(PrayerRequest request);
    ApiMethod getPrayerWallMethod(int offset, String date, String urgent, String team);
    ApiMethod getMemberRequestMethod();
    ApiMethod getMemberFollowedRequestMethod();
    ApiMethod getRequestCommentsMethod(int id);
    ApiMethod getFollowRequestMethod(int id);
    ApiMethod getUnfollowRequestMethod(int id);
    ApiMethod getReportRequestMethod(int id);
    ApiMethod getPrayerCommentsMethod(int id, String text);
    ApiMethod getAnswerRequestMethod(int id);
    ApiMethod getDeleteRequestMethod(int id);
    ApiMethod getRequestFollowersMethod(int id);
    ApiMethod getPraiseCreateMethod(PraiseReport report);
    ApiMethod getPraiseWallMethod();
    ApiMethod getPraiseMemberReportsMethod();
    ApiMethod getPraiseReportCommentsMethod(int id);
    ApiMethod getPraiseCommentMethod(int id);
    ApiMethod getPraiseDeleteMethod(int id);
}
