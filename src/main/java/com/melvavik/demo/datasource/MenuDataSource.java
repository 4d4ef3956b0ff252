/*
 * Supplies the app menu by refreshing general settings from the server, seeding them first from a
 * locally stored settings document when none are held yet. Settings live in the SettingsManger
 * singleton: getMenu saves the server response there and then reads the menu back from it.
 */
package com.melvavik.demo.datasource;

import com.melvavik.demo.api.ApiMethod;
import com.melvavik.demo.api.AsyncMethodInvoker;
import com.melvavik.demo.api.MenuApi;
import com.melvavik.demo.api.remote.MenuGetSettingsParser;
import com.melvavik.demo.core.MidrangeApp;
import com.melvavik.demo.core.SettingsManger;
import com.melvavik.demo.utils.DeviceUtils;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;

import org.json.JSONException;

public class MenuDataSource extends BaseDataSource {
    /**
     * Parses the local settings text and saves the resulting string as general settings. A
     * JSONException is printed and rethrown as an unchecked NullPointerException, so callers need
     * no checked handling.
     */
    private void loadLocalSettings() {
        String content = MidrangeApp.getInstance().readLocalSettings();
        try {
            SettingsManger.getInstance().saveGeneralSettings((String) new MenuGetSettingsParser().parse(content));
        } catch (JSONException exception) {
            exception.printStackTrace();
            throw new NullPointerException("Local settings are unavailable");
        }
    }

    public void getMenu(final OnSuccess success, final OnFailure failure) {
        // Local seeding runs only while no settings are held; if it throws, getMenu stops before
        // any request is sent.
        if (SettingsManger.getInstance().getGeneralSettings() == null) {
            loadLocalSettings();
        }
        ApiMethod method = getApi(MenuApi.class).getGetSettingsMethod(DeviceUtils.getDeviceInfo());
        new AsyncMethodInvoker(method).invoke(
                new OnSuccess() {
                    @Override
                    public void onSuccess(Object response) {
                        SettingsManger.getInstance().saveGeneralSettings((String) response);
                        // The menu comes from the settings just saved, not from the raw response
                        // object.
                        success.onSuccess(SettingsManger.getInstance().getGeneralSettings().getMenu());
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
