/*
 * Host that content holders register with while visible, and that toggles the content options
 * display.
 */
package com.melvavik.demo.modules.news;

public interface ContentOptionsProvider {
    void toggleContentOptionsVisibility();
    void registerContentHolder(ContentHolderCallbacks contentHolder);
    void unregisterContentHolder(ContentHolderCallbacks contentHolder);
}
