package com.melvavik.demo.members;

import android.app.Activity;
import android.content.ComponentName;

import com.melvavik.demo.core.SettingsManger;
import com.melvavik.demo.host.AppHost;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.modules.menu.BaseMenuActivity;
import com.melvavik.demo.new_api.services.MidrangeSpiceService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** Opens the menu items the members, partner and push tests use. */
public final class Members {
    private Members() {
    }

    /** Selects the menu item of that type, as a tap does, with the RoboSpice service bound as Android would bind it. */
    public static Activity open(BaseMenuActivity menu, ItemType type) {
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MidrangeSpiceService.class),
                Robolectric.buildService(MidrangeSpiceService.class).create().get().onBind(null));
        menu.onMenuItemSelected(SettingsManger.getInstance().getGeneralSettings().getMenu().getItem(type));
        return AppHost.follow(menu);
    }
}
