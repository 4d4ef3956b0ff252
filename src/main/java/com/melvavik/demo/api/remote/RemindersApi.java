/*
 * Builds the GET request for one section's reminders at a given time. The device token goes both
 * to the ApiMethod constructor and into an explicit device_token parameter.
 */
package com.melvavik.demo.api.remote;

public class RemindersApi extends ApiBase implements com.melvavik.demo.api.RemindersApi {

  private static final String GET_REMINDERS_METHOD = "reminders";

  /**
   * RemoteApiFactory constructs this class through this two-argument shape.
   */
  public RemindersApi(String URL, String deviceToken) {
    super(URL, deviceToken);
  }

  @Override
  public com.melvavik.demo.api.ApiMethod getRemindersMethod(int sectionId, String time) {
    String url = getUrl() + GET_REMINDERS_METHOD;
    ApiMethod method = new ApiMethod("GET", url, getDeviceToken());
    method.addParameter("device_token", getDeviceToken());
    method.addParameter("section_id", sectionId);
    method.addParameter("time", time);
    method.setResponseParser(new MenuGetSettingsParser());

    return method;
  }
}
