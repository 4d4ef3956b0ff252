/*
 * Lets a child fragment obtain its parent's navigation bar, as ContentFragment does on resume.
 */
package com.melvavik.demo.core;

import com.melvavik.demo.widgets.NavigationBar;

public interface INavigationBarContainer {

    NavigationBar getNavigationBar();

}
