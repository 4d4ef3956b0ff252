/*
 * Builds the giving requests as remote ApiMethod objects from a base URL, device token and secret
 * key passed to ApiBase. Two helpers fix the request shape: post makes an HTTPS POST carrying the
 * secret key, get a plain GET; each public method picks one, a response parser and its parameters.
 * Nested data from a Payment or a details map is flattened into bracketed form keys by addAll, and
 * enums are sent as lower-case names. Nothing is sent here; the caller invokes the returned
 * method. Each override returns the remote ApiMethod, which must therefore be a subtype of the api
 * package's ApiMethod.
 */
package com.melvavik.demo.api.remote;

import com.melvavik.demo.models.give.Payment;
import com.melvavik.demo.models.give.ReceiptSettings;

import java.util.Locale;
import java.util.Map;

/**
 * Giving requests. Those carrying credentials, payment or personal data are signed HTTPS POSTs like
 * AuthorizationApi's; the public form and designation lists are plain GETs.
 */
class GiveApi extends ApiBase implements com.melvavik.demo.api.GiveApi
{
    /**
     * The three arguments go straight to ApiBase; post and get read them back through its getters
     * each time a request is built.
     */
    public GiveApi(String url, String deviceToken, String secretKey)
    {
        super(url, deviceToken, secretKey);
    }

    /**
     * path is appended to getUrl() as is, with no slash inserted between them. Every POST gets
     * HTTPS and the secret key; some callers pass a null parser.
     */
    private ApiMethod post(String path, ResponseParser parser)
    {
        ApiMethod method = new ApiMethod(ApiMethod.METHOD_POST, getUrl() + path, getDeviceToken());
        method.setResponseParser(parser);
        method.setHttpsEnabled(true);
        method.setSecretKey(getSecretKey());
        return method;
    }

    /**
     * GETs skip setHttpsEnabled and setSecretKey and carry only the URL, device token and parser
     * set here.
     */
    private ApiMethod get(String path, ResponseParser parser)
    {
        ApiMethod method = new ApiMethod(ApiMethod.METHOD_GET, getUrl() + path, getDeviceToken());
        method.setResponseParser(parser);
        return method;
    }

    /**
     * Adds each entry as prefix[name] (or plain name without a prefix); ids keep their number type.
     */
    private static void addAll(ApiMethod method, String prefix, Map<?, ?> values)
    {
        // A null map adds nothing, so a payment without fields, details or designations still
        // builds.
        if (values == null)
        {
            return;
        }
        for (Map.Entry<?, ?> entry : values.entrySet())
        {
            // Example: prefix "fields" and key "name" give "fields[name]"; with a null prefix the
            // key is used as is. A null key becomes the text "null".
            String key = prefix == null ? String.valueOf(entry.getKey()) : prefix + "[" + entry.getKey() + "]";
            Object value = entry.getValue();
            // Integer and Double go to their typed overloads; anything else, such as Long or
            // Boolean, is sent as its String.valueOf text, e.g. true becomes "true".
            if (value instanceof Integer)
            {
                method.addParameter(key, (Integer) value);
            }
            else if (value instanceof Double)
            {
                method.addParameter(key, (Double) value);
            }
            else
            {
                // A null value is passed as a null String, not the text "null".
                method.addParameter(key, value == null ? null : String.valueOf(value));
            }
        }
    }

    /**
     * A constant named CARD becomes "card"; Locale.US keeps the lower-casing independent of the
     * device locale. A null enum passes through as null.
     */
    private static String lower(Enum<?> value)
    {
        return value == null ? null : value.name().toLowerCase(Locale.US);
    }

    @Override
    public ApiMethod getGetAuthorizationMethod()
    {
        // The result is the reply's "method" string; a reply without that key fails in the parser.
        return post("give/authorization", new GiveStringParser("method"));
    }

    @Override
    public ApiMethod getPasswordLoginMethod(String password)
    {
        // Both login variants hit give/login and differ only in the method value: "password" here,
        // "pin" in getPinCodeLoginMethod; IdeasParser reads the reply.
        ApiMethod method = post("give/login", new IdeasParser());
        method.addParameter("method", "password");
        method.addParameter("credential", password);
        return method;
    }

    @Override
    public ApiMethod getPinCodeLoginMethod(String pinCode)
    {
        ApiMethod method = post("give/login", new IdeasParser());
        method.addParameter("method", "pin");
        method.addParameter("credential", pinCode);
        return method;
    }

    @Override
    public ApiMethod getSetAuthorizationMethodMethod(String oldMethod, String oldCredential, String newMethod, String newCredential)
    {
        // Sends the old method and credential alongside the new pair; no parser is set for the
        // reply.
        ApiMethod method = post("give/setAuthorization", null);
        method.addParameter("old_method", oldMethod);
        method.addParameter("old_credential", oldCredential);
        method.addParameter("method", newMethod);
        method.addParameter("credential", newCredential);
        return method;
    }

    @Override
    public ApiMethod getResetAuthorizationMethod()
    {
        // The result is the "message" string of the reply.
        return post("give/resetAuthorization", new GiveStringParser("message"));
    }

    @Override
    public ApiMethod getGetBillingInformationMethod()
    {
        // Billing data is fetched by POST, so it carries HTTPS and the secret key, unlike the
        // field forms fetched by GET.
        return post("give/billing", new GiveBillingInformationParser());
    }

    @Override
    public ApiMethod getGetCardFieldsMethod()
    {
        // Card and check field lists share GiveFieldsParser and differ only in path.
        return get("give/cardFields", new GiveFieldsParser());
    }

    @Override
    public ApiMethod getGetCheckFieldsMethod()
    {
        return get("give/checkFields", new GiveFieldsParser());
    }

    @Override
    public ApiMethod getSaveBillingInformationMethod(boolean save)
    {
        ApiMethod method = post("give/saveBilling", null);
        // The flag travels as 1 or 0, not as true or false.
        method.addParameter("save", save ? 1 : 0);
        return method;
    }

    @Override
    public ApiMethod getUpdateBillingInfoMethod(Payment payment)
    {
        // Only the payment method and its fields are sent; AuthorizationResetPasswordParser reads
        // the reply.
        ApiMethod method = post("give/updateBilling", new AuthorizationResetPasswordParser());
        method.addParameter("method", lower(payment.getMethod()));
        // Example: fields {"name": "A"} becomes the parameter fields[name]=A.
        addAll(method, "fields", payment.getFields());
        return method;
    }

    @Override
    public ApiMethod getGetDetailsFieldsMethod()
    {
        return get("give/detailsFields", new GiveDetailsFieldsParser());
    }

    @Override
    public ApiMethod getValidateDetailsFieldsMethod(Map<String, Object> details)
    {
        // Details are sent as top-level keys without a prefix, whereas getPayMethod nests them
        // under details[...].
        ApiMethod method = post("give/validateDetails", new RegistrationValidateStepFieldsParser());
        addAll(method, null, details);
        return method;
    }

    @Override
    public ApiMethod getGetDesigntationsMethod(int campusId)
    {
        // A plain GET; campus_id is sent through the int overload.
        ApiMethod method = get("give/designations", new GiveDesignationsParser());
        method.addParameter("campus_id", campusId);
        return method;
    }

    @Override
    public ApiMethod getPayMethod(Payment payment, int campusId)
    {
        // Parameters go in this order: amount, lower-case type and method, campus, then fields,
        // details and designations, each flattened under its own prefix. Example: a designations
        // map {3: 25.0} becomes designations[3] with a Double value.
        ApiMethod method = post("give/pay", new GivePaymentResultParser());
        method.addParameter("amount", payment.getAmount());
        // A null type or method enum is sent as a null parameter through lower.
        method.addParameter("type", lower(payment.getType()));
        method.addParameter("method", lower(payment.getMethod()));
        method.addParameter("campus_id", campusId);
        addAll(method, "fields", payment.getFields());
        addAll(method, "details", payment.getDetails());
        addAll(method, "designations", payment.getDesignations());
        return method;
    }

    @Override
    public ApiMethod getGetOfferingStatisticsMethod()
    {
        // All three statistics calls are POSTs, so they carry HTTPS and the secret key, each with
        // a parser for its own reply shape.
        return post("give/statistics/offering", new GiveOfferingStatisticsParser());
    }

    @Override
    public ApiMethod getGetOfferingDetailedStatisticsMethod()
    {
        return post("give/statistics/offeringDetailed", new GiveOfferingDetailedStatisticsParser());
    }

    @Override
    public ApiMethod getGetTitheStatisticsMethod()
    {
        return post("give/statistics/tithe", new GiveTitheStatisticsParser());
    }

    @Override
    public ApiMethod getReceiptSettingsMethod()
    {
        return post("give/receiptSettings", new GiveReceiptSettingsParser());
    }

    @Override
    public ApiMethod setReceiptSettingsMethod(ReceiptSettings settings)
    {
        // enabled goes as 1 or 0 and email as given; no parser is set for the reply.
        ApiMethod method = post("give/setReceiptSettings", null);
        method.addParameter("enabled", settings.isEnabled() ? 1 : 0);
        method.addParameter("email", settings.getEmail());
        return method;
    }
}
