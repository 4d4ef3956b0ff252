/*
 * Serves as the base for fragments that inflate a layout chosen by the subclass and can show a
 * one-time welcome banner over the activity's content view. initializeBanner reads the configured
 * banner and builds a banner view only when that banner's id is greater than the id stored under
 * "BANNER_ID" in default shared preferences. Clicking the banner saves its id and plays its URL in
 * the video activity. Closing it only saves the id, so either action keeps the banner from
 * appearing again.
 */
package com.melvavik.midrange.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melvavik.demo.core.MidrangeApp;
import com.melvavik.demo.models.configuration.settings.WelcomeBanner;
import com.melvavik.demo.player.VideoActivity;
import com.melvavik.demo.widgets.WelcomeBannerView;

public abstract class BaseMenuFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Passing false for attachToRoot leaves adding the inflated view to the framework.
		return inflater.inflate(getLayoutId(), container, false);

	}



	protected abstract int getLayoutId();


	protected void playBanner(WelcomeBanner banner) {
		saveBannerId(banner.getId());
		startActivity(VideoActivity.intent(getActivity(), -1, -1, banner.getUrl(), 0));
	}


	public void initializeBanner() {
		final WelcomeBanner banner = MidrangeApp.from(getActivity()).generalSettings().getWelcomeBanner();
		if (banner != null && !isBannerShown(banner.getId())) {
			WelcomeBannerView welcomeBanner = new WelcomeBannerView(getActivity());
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// setMargins takes raw pixel values, so the margins are not scaled by screen density.
			lp.setMargins(12, 8, 12, 8);
			welcomeBanner.setLayoutParams(lp);
			welcomeBanner.configure(banner.getTitle(), banner.getUrl(), new WelcomeBannerView.BannerActionListener() {
				@Override
				public void onClicked() {
					playBanner(banner);
				}

				@Override
				public void onClosed() {
					saveBannerId(banner.getId());
				}
			}, (ViewGroup) getActivity().findViewById(android.R.id.content));
		}
	}

	private void saveBannerId(int id) {
		PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
				.putInt("BANNER_ID", id)
				.apply();
	}

	public boolean isBannerShown(int id) {
		// The stored value defaults to 0 when nothing has been saved, so a banner with id 1 or
		// higher counts as unseen. For example, a stored 5 hides banners 1 to 5 and shows banner
		// 6. A banner id of 0 or below always counts as shown.
		return PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt("BANNER_ID", 0) >= id;
	}
}
