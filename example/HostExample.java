/*
 * The example: it plays the host engine's part and no more. It makes a browser view in a host
 * activity, makes both plug-ins with them, calls open as JavaScript would, and prints what the
 * user sees. Run with: mvn -q -Pexample test
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cc.appcan.plugin.EUEXScanTVLogo;
import com.cc.appcan.plugin.EUExMinWebBrowser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.sytavik.wbpalmstar.engine.EBrowserView;

@RunWith(RobolectricTestRunner.class)
public class HostExample {

	@Test
	public void callThePlugins() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		EBrowserView browserView = new EBrowserView(host);

		new EUEXScanTVLogo(host, browserView).open(new String[0]);
		System.out.println("uexScanTVLogo.open(): " + shown(host));

		new EUExMinWebBrowser(host, browserView).open(new String[] {"http://localhost/", "新闻", "18", "0x3366FF"});
		System.out.println("uexMinWebBrowser.open(url, title, size, colour): " + shown(host));
	}

	private static String shown(Activity host) {
		Intent started = shadowOf(host).getNextStartedActivity();
		return started != null ? "opens " + started.getComponent().getShortClassName()
				: "toast " + ShadowToast.getTextOfLatestToast();
	}
}
