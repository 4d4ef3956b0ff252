/*
 * Maps each API interface to its remote implementation and creates the implementation by
 * reflection. The two class arrays are parallel: getImplementationClass finds the interface's
 * index in INTERFACES and returns IMPLEMENTATIONS at that index. For the give, authorization and
 * registration interfaces, getImplementation passes URL, device token and secret key; every other
 * interface gets URL and device token. Call setDeviceToken and setSecretKey before
 * getImplementation, because each instance receives the values only when it is constructed.
 */
package com.melvavik.demo.api.remote;

import android.util.Log;

import com.melvavik.demo.api.Api;
import com.melvavik.demo.api.ApiFactory;
import com.melvavik.demo.api.MenuApi;

import java.lang.reflect.Constructor;

public class RemoteApiFactory implements ApiFactory {

    /**
     * Matching is by position, so a new interface needs its implementation at the same index in
     * IMPLEMENTATIONS; MenuApi, for instance, pairs with GeneralSettingsApi.
     */
    private final static Class<Api>[] INTERFACES = new Class[] {
            com.melvavik.demo.api.BibleApi.class,
            com.melvavik.demo.api.BlogsApi.class,
            com.melvavik.demo.api.LiveApi.class,
            com.melvavik.demo.api.RegistrationApi.class,
            com.melvavik.demo.api.StaffApi.class,
            com.melvavik.demo.api.EventsApi.class,
            MenuApi.class,
            com.melvavik.demo.api.NewsApi.class,
            com.melvavik.demo.api.SermonsApi.class,
            com.melvavik.demo.api.AboutUsApi.class,
            com.melvavik.demo.api.ContactUsApi.class,
            com.melvavik.demo.api.MediaApi.class,
            com.melvavik.demo.api.GiveApi.class,
            com.melvavik.demo.api.AuthorizationApi.class,
            com.melvavik.demo.api.PrayersApi.class,
            com.melvavik.demo.api.TweetsApi.class,
            com.melvavik.demo.api.PushApi.class,
            com.melvavik.demo.api.IdeasApi.class,
            com.melvavik.demo.api.SharingTextApi.class,
            com.melvavik.demo.api.MinistriesApi.class,
            com.melvavik.demo.api.MusicApi.class,
            com.melvavik.demo.api.DevotionalsApi.class,
            com.melvavik.demo.api.ReadingPlanApi.class,
            com.melvavik.demo.api.RemindersApi.class,
            com.melvavik.demo.api.CampusApi.class,
            com.melvavik.demo.api.ChurchServiceApi.class,
            com.melvavik.demo.api.GroupsApi.class

    };

    private final static Class<Api>[] IMPLEMENTATIONS = new Class[] {
            BibleApi.class,
            BlogsApi.class,
            LiveApi.class,
            RegistrationApi.class,
            StaffApi.class,
            EventsApi.class,
            GeneralSettingsApi.class,
            NewsApi.class,
            SermonsApi.class,
            AboutUsApi.class,
            ContactUsApi.class,
            MediaApi.class,
            GiveApi.class,
            AuthorizationApi.class,
            PrayersApi.class,
            TweetsApi.class,
            PushApi.class,
            IdeasApi.class,
            SharingTextApi.class,
            MinistriesApi.class,
            MusicApi.class,
            DevotionalsApi.class,
            ReadingPlanApi.class,
            RemindersApi.class,
            CampusApi.class,
            ChurchServiceApi.class,
            GroupsApi.class
    };


    private final String URL;

    /**
     * Both stay null until their setters run, and any instance built before then receives null.
     */
    private String secretKey;
    private String deviceToken;


    public RemoteApiFactory(String URL) {
        this.URL = URL;
    }


    private Class<Api> getImplementationClass(Class<? extends Api> interfaceClass) {
        for (int i = 0; i < INTERFACES.length; ++i) {
            // Only an exact class match counts; any class not listed in INTERFACES yields null,
            // which getImplementation turns into an exception.
            if (INTERFACES[i].equals(interfaceClass)) {
                return IMPLEMENTATIONS[i];
            }
        }

        return null;
    }


    @Override
    public Api getImplementation(Class<? extends Api> interfaceClass) {
        Class<Api> implClass = getImplementationClass(interfaceClass);

        if (implClass == null) {
            throw new RuntimeException("Failed to find interface implementation");
        }

        Api api;
        try {
            // These three implementations must declare a (String, String, String) constructor and
            // every other one a (String, String) constructor, or getDeclaredConstructor throws.
            if (interfaceClass.equals(com.melvavik.demo.api.GiveApi.class) || interfaceClass.equals(com.melvavik.demo.api.AuthorizationApi.class) ||
                    interfaceClass.equals(com.melvavik.demo.api.RegistrationApi.class)) {
                Constructor<Api> ctor = implClass.getDeclaredConstructor(String.class, String.class, String.class);
                api = ctor.newInstance(URL, deviceToken, secretKey);
            } else {
                Constructor<Api> ctor = implClass.getDeclaredConstructor(String.class, String.class);
                api = ctor.newInstance(URL, deviceToken);
            }
        }
        catch (Exception e) {
            // Reflection failures, such as a missing constructor or an exception inside it, are
            // logged and rethrown with the cause attached.
            String message = "API implementation creation failed. " + e.getMessage();
            Log.e(getClass().getSimpleName(), message, e);

            throw new RuntimeException(message, e);
        }

        return api;
    }


    @Override
    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    @Override
    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

}
