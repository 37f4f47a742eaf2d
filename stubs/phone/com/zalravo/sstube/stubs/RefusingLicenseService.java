/*
 * Stand-in for the licence service of the pro app (com.sstube.pro.LicenseService), which is not on this
 * phone: the binder LicenseChecker gets when it binds. It refuses every key, so nobody becomes pro here.
 */
package com.zalravo.sstube.stubs;

import com.sstube.pro.IAutoBoyLicenseService;

public class RefusingLicenseService extends IAutoBoyLicenseService.Stub {

	private int checks;

	@Override
	public synchronized boolean isLicensed(String key) {
		checks++;
		return false;
	}

	/** How many times the app asked. */
	public synchronized int checks() {
		return checks;
	}
}
