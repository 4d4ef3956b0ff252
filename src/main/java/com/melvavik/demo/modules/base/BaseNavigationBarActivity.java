/*
 * Minimal concrete BaseModuleActivity: reports layout id 0 and sets up no views.
 */
package com.melvavik.demo.modules.base;

public class BaseNavigationBarActivity extends BaseModuleActivity {
    @Override
    public int getActivityLayout() {
        return 0;
    }

    @Override
    protected void initializeViews() {

    }
}
