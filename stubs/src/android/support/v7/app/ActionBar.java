/*
 * Stand-in for android.support.v7.app.ActionBar (appcompat-v7), which Maven Central serves only as an
 * AAR. No AppCompat resources exist here, so it drives the platform action bar of the window's
 * theme; a window without one has nothing to show or hide.
 */
package android.support.v7.app;

public class ActionBar {

	private final android.app.ActionBar platform;

	public ActionBar(android.app.ActionBar platform) {
		this.platform = platform;
	}

	public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
		if (platform != null) {
			platform.setDisplayHomeAsUpEnabled(showHomeAsUp);
		}
	}

	public void hide() {
		if (platform != null) {
			platform.hide();
		}
	}
}
