/*
 * Checks the MdotM ad plug-in under Robolectric. Each test launches the app, resets the plug-in's
 * singleton and the interstitial-ready flag, then drives banner and interstitial calls through
 * UnityHost.fromUnity, as Unity's own thread would. Results are read back from the activity's
 * content view and from the log lines tagged Unity and MdotM.
 */
package com.ixsafen;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mdotm.android.view.MdotMAdView;
import com.mdotm.android.view.MdotMInterstitial;
import com.zenlaria.daysofcrime.UnityHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MdotMPluginTest {
	private Activity activity;
	private MdotMPlugin plugin;

	@Before
	public void launch() {
		activity = UnityHost.launch(null).get();
		// Clearing _instance makes instance() build a fresh plug-in, so no banner or init state
		// carries over from an earlier test. The static ready flag is reset for the same reason.
		ReflectionHelpers.setStaticField(MdotMPlugin.class, "_instance", null);
		MdotMInterstitial.isInterstitialReady = false;
		plugin = MdotMPlugin.instance();
	}

	private LinearLayout bannerLayout() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		// Exactly one child of the content view is expected: the banner container. createBanner
		// reuses it rather than adding a second one.
		assertEquals(1, content.getChildCount());
		return (LinearLayout) content.getChildAt(0);
	}

	@Test
	public void bannerSitsAtTheAlignmentAskedForUntilDestroyed() throws Exception {
		plugin.init("app-key", 30, 1, true);
		// Going by the asserts below, arguments 1 and 5 give a 320 by 50 banner, centred at the
		// bottom, and a banner-received message to Unity.
		UnityHost.fromUnity(() -> plugin.createBanner(1, 5));

		LinearLayout layout = bannerLayout();
		assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, layout.getGravity());
		assertEquals(1, layout.getChildCount());
		View banner = layout.getChildAt(0);
		assertEquals(MdotMAdView.class, banner.getClass());
		assertEquals(320, banner.getLayoutParams().width);
		assertEquals(50, banner.getLayoutParams().height);
		assertEquals(asList("MdotMAndroidManager.onReceiveBannerAd()"), UnityHost.unityMessages());

		// A second createBanner swaps the ad inside the same container. Arguments 6 and 0 move it
		// to the top left with a height of 90.
		UnityHost.fromUnity(() -> plugin.createBanner(6, 0));
		assertSame(layout, bannerLayout());
		assertEquals(Gravity.TOP | Gravity.LEFT, layout.getGravity());
		assertEquals(1, layout.getChildCount());
		assertEquals(90, layout.getChildAt(0).getLayoutParams().height);

		// Destroying twice must not throw. Afterwards the container is empty and hidden, but it
		// stays in the view tree.
		UnityHost.fromUnity(() -> {
			plugin.destroyBanner();
			plugin.destroyBanner();
		});
		assertEquals(0, layout.getChildCount());
		assertEquals(View.GONE, layout.getVisibility());
	}

	@Test
	public void interstitialIsShownOnceWhenReady() throws Exception {
		plugin.init("app-key", 30, 0, false);
		// A show before any request must do nothing; only the request reports
		// onReceiveInterstitialAd to Unity.
		UnityHost.fromUnity(plugin::showInterstitialAd);
		UnityHost.fromUnity(plugin::requestInterstitialAd);
		assertEquals(asList("MdotMAndroidManager.onReceiveInterstitialAd()"), UnityHost.unityMessages());

		UnityHost.fromUnity(plugin::showInterstitialAd);
		// Two shows after one request log a single "shown" line, so showing a ready interstitial
		// uses it up.
		UnityHost.fromUnity(plugin::showInterstitialAd);
		assertEquals(asList("interstitial requested: key app-key", "interstitial shown on HNUnityPlayerActivity"),
				UnityHost.messages("MdotM"));
	}

	@Test
	public void emptyAppKeyGivesErrorsAndNoAd() throws Exception {
		// With an empty app key, the banner and the interstitial each report their error callback,
		// and show then displays nothing.
		plugin.init("", 30, 0, false);
		UnityHost.fromUnity(() -> plugin.createBanner(0, 0));
		UnityHost.fromUnity(plugin::requestInterstitialAd);
		UnityHost.fromUnity(plugin::showInterstitialAd);

		assertEquals(asList("MdotMAndroidManager.onReceiveBannerAdError()", "MdotMAndroidManager.onReceiveInterstitialAdError()"),
				UnityHost.unityMessages());
		assertFalse(UnityHost.messages("MdotM").toString().contains("interstitial shown"));
	}
}
