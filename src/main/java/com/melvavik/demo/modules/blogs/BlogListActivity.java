/*
 * Hosts the blog list screen, using a new BlogListFragment as its content.
 */
package com.melvavik.demo.modules.blogs;

import android.support.v4.app.Fragment;

import com.melvavik.midrange.activities.LegacyNavbarActivity;

public class BlogListActivity extends LegacyNavbarActivity{
	
	
	@Override
	protected Fragment createContentFragment(){
		return BlogListFragment.newInstance();
	}
	
}
