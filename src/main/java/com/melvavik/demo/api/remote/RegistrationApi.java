/*
 * Builds request descriptions for the registration endpoints without sending them. Each method
 * joins the base URL with a fixed path, creates an ApiMethod with the HTTP verb and device token,
 * adds parameters and attaches the parser that turns the response text into a result. The
 * first-run call is the only one built without a device token, and its parser returns the
 * device_token string from the response. Register, step validation, profile read, profile update
 * and user info also switch HTTPS on and attach the secret key given to the constructor.
 */
package com.melvavik.demo.api.remote;

import com.melvavik.demo.core.MidrangeApp;
import com.melvavik.demo.gcm.GCMManager;
import com.melvavik.demo.models.DeviceInfo;
import com.melvavik.demo.models.auth.RegistrationInfo;
import com.melvavik.demo.utils.DomainDateUtils;

import java.util.Date;
import java.util.Map;

class RegistrationApi extends ApiBase implements com.melvavik.demo.api.RegistrationApi {

    private static final String GET_SERVICES_METHOD = "registration/services";
    private static final String FIRST_RUN_METHOD = "registration/firstRun";
    private static final String REGISTER_METHOD = "registration/index";
    private static final String VALIDATE_STEP_METHOD = "registration/validateFields";
    private static final String GET_FIELDS_METHOD = "registration/fields";
    private static final String GET_PROFILE_METHOD = "registration/memberDetails";
    private static final String UPDATE_PROFILE_METHOD = "registration/updateMemberDetails";

    /**
     * RemoteApiFactory looks this constructor up by reflection as (String, String, String), so its
     * parameter list must keep that shape.
     */
    public RegistrationApi(String URL, String deviceToken, String secretKey) {
        super(URL, deviceToken, secretKey);
    }


    @Override
    public ApiMethod getServicesMethod(DeviceInfo deviceInfo) {
        String url = getUrl() + GET_SERVICES_METHOD;
        ApiMethod method = new ApiMethod("GET", url, getDeviceToken());
        method.addParameter("CID", deviceInfo.getCid());
        method.addParameter("platform", deviceInfo.getPlatform());
        method.setResponseParser(new RegistrationServicesParser());

        return method;
    }


    @Override
    public ApiMethod getFirstRunMethod(DeviceInfo deviceInfo) {
        String url = getUrl() + FIRST_RUN_METHOD;
        // The null third argument means this request carries no device token.
        ApiMethod method = new ApiMethod("POST", url, null);

        method.addParameter("CID", deviceInfo.getCid());
        method.addParameter("platform", deviceInfo.getPlatform());
        method.addParameter("os_version", deviceInfo.getOsVerstion());
        method.addParameter("app_version", deviceInfo.getAppVersion());
        method.addParameter("width", deviceInfo.getScreenWidth());
        method.addParameter("height", deviceInfo.getScreenHeight());
        method.addParameter("device_name", deviceInfo.getDeviceName());
        method.addParameter("device_id", deviceInfo.getDeviceId());
        // The push token is read from GCMManager when the method is built, not when it is sent.
        method.addParameter("push_token", GCMManager.getToken(MidrangeApp.getInstance()));
        // These four push preferences are fixed values sent on every first run and are not taken
        // from deviceInfo.
        method.addParameter("push[events]", "On");
        method.addParameter("push[blogs]", "On");
        method.addParameter("push[devotionals]", "On");
        method.addParameter("push[prayers]", "Imidiatly");
        method.addParameter("app_type", deviceInfo.getAppType());

        method.setResponseParser(new RegistrationFirstRunParser());

        return method;
    }


    @Override
    public ApiMethod getRegisterMethod(RegistrationInfo registrationInfo) {
        String url = getUrl() + REGISTER_METHOD;
        ApiMethod method = new ApiMethod("POST", url, getDeviceToken());
        Map<String, Object> fields = registrationInfo.getFields();

        // Each field becomes one parameter named by its map key, in the map's iteration order.
        // Integer and String values pass through unchanged and Date values are formatted as RFC
        // 822 text. Any other type, including a null value, throws a RuntimeException, so the
        // fields map may hold only these three types.
        for (Map.Entry<String, Object> entry : fields.entrySet()) {
            String name = entry.getKey();
            Object value = entry.getValue();

            if (value instanceof Integer) {
                method.addParameter(name, (Integer) value);
            } else if (value instanceof String) {
                method.addParameter(name, (String) value);
            } else if (value instanceof Date) {
                method.addParameter(name, DomainDateUtils.formatRfc822((Date) value));
            } else {
                throw new RuntimeException("Unsupported field type");
            }
        }

        method.setHttpsEnabled(true);
        method.setSecretKey(getSecretKey());
        method.setResponseParser(new RegistrationRegisterParser());

        return method;
    }

    @Override
    public ApiMethod getValidateStepFieldsMethod(int step, Map<String, Object> fields) {
        String url = getUrl() + VALIDATE_STEP_METHOD;
        ApiMethod method = new ApiMethod("POST", url, getDeviceToken());
        // The step number is sent as a label, so step 2 becomes "step2".
        method.addParameter("step", "step" + step);

        // Same conversion rule as getRegisterMethod: Integer and String pass through, Date is RFC
        // 822 formatted, and anything else or null throws.
        for (Map.Entry<String, Object> entry : fields.entrySet()) {
            String name = entry.getKey();
            Object value = entry.getValue();

            if (value instanceof Integer) {
                method.addParameter(name, (Integer) value);
            } else if (value instanceof String) {
                method.addParameter(name, (String) value);
            } else if (value instanceof Date) {
                method.addParameter(name, DomainDateUtils.formatRfc822((Date) value));
            } else {
                throw new RuntimeException("Unsupported field type");
            }
        }

        method.setHttpsEnabled(true);
        method.setSecretKey(getSecretKey());
        method.setResponseParser(new RegistrationValidateStepFieldsParser());

        return method;
    }

    @Override
    public ApiMethod getGetFieldsMethod(int campusId) {
        String url = getUrl() + GET_FIELDS_METHOD;
        ApiMethod method = new ApiMethod("GET", url, getDeviceToken());
        // Any negative campusId, such as -1, leaves campus_id out; 0 and above are sent as decimal
        // text, so 0 becomes "0".
        if (campusId > -1) {
            method.addParameter("campus_id", String.valueOf(campusId));
        }
        method.setResponseParser(new RegistrationGetFieldsParser());

        return method;
    }


    @Override
    public ApiMethod getGetProfileMethod() {
        String url = getUrl() + GET_PROFILE_METHOD;
        // No parameters are added; only the device token and the secret key set below go with the
        // request.
        ApiMethod method = new ApiMethod("POST", url, getDeviceToken());
        method.setHttpsEnabled(true);
        method.setSecretKey(getSecretKey());
        method.setResponseParser(new RegistrationGetProfileParser());

        return method;
    }


    @Override
    public ApiMethod getUpdateProfileMethod(RegistrationInfo registrationInfo) {
        String url = getUrl() + UPDATE_PROFILE_METHOD;
        ApiMethod method = new ApiMethod("POST", url, getDeviceToken());
        method.setHttpsEnabled(true);
        method.setSecretKey(getSecretKey());
        // Reuses the register parser, so the result is a RegisterResult with the same success flag
        // and error map.
        method.setResponseParser(new RegistrationRegisterParser());

        Map<String, Object> fields = registrationInfo.getFields();

        for (Map.Entry<String, Object> entry : fields.entrySet()) {
            String name = entry.getKey();
            Object value = entry.getValue();

            if (value instanceof Integer) {
                method.addParameter(name, (Integer) value);
            } else if (value instanceof String) {
                method.addParameter(name, (String) value);
            } else if (value instanceof Date) {
                method.addParameter(name, DomainDateUtils.formatRfc822((Date) value));
            } else {
                throw new RuntimeException("Unsupported field type");
            }
        }

        return method;
    }

    @Override
    public ApiMethod getUserInfoMethod() {
        // Same member-details endpoint as getGetProfileMethod; only the parser differs, so the
        // same reply is read as user info.
        String url = getUrl() + GET_PROFILE_METHOD;
        ApiMethod method = new ApiMethod("POST", url, getDeviceToken());
        method.setHttpsEnabled(true);
        method.setSecretKey(getSecretKey());
        method.setResponseParser(new UserInfoParser());

        return method;
    }
}
