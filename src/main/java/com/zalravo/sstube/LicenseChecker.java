/*
 * Checks the pro license through a separate app's service. Binding happens only when the user is
 * not yet marked pro and a check has been requested through preferences. Once connected, it clears
 * the request flag, asks the service isLicensed, stores the answer in PREF_IS_PRO_USER and
 * finishes. In every other case it finishes without binding. onDestroy unbinds if a connection was
 * made.
 */
package com.zalravo.sstube;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.widget.Toast;

import com.zalravo.sstube.common.AndroidUtil;
import com.zalravo.sstube.common.Common;
import com.zalravo.sstube.common.YWMLog;
import com.zalravo.sstube.preference.AutoBoyPerferernce;
import com.sstube.pro.IAutoBoyLicenseService;

public class LicenseChecker extends Activity {

	private final YWMLog logger = new YWMLog(LicenseChecker.class);

	/**
	 * Set when the service connects and cleared when it disconnects; unBindService only acts while
	 * it is non-null.
	 */
	private IAutoBoyLicenseService mService;
	private boolean mIsBound;
	Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		checkProversion();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unBindService();
	}

	/**
	 * Only pro=false with request=true binds. For example, an already-pro user, or one with no
	 * pending request, finishes at once. A failed bind also finishes.
	 */
	public void checkProversion() {
		boolean isProversion = AutoBoyPerferernce.getBoolean(context,
				"PREF_IS_PRO_USER", false);

		boolean isRequestAuth = AutoBoyPerferernce.getBoolean(context,
				"PREF_REQUEST_PRO_USER", false);

		if (!isProversion && isRequestAuth) {
			boolean isService = bindService();

			if (!isService) {
				finish();
			}
		} else {
			finish();
		}
	}

	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			mService = IAutoBoyLicenseService.Stub.asInterface(service);

			try {
				// The request flag is cleared before the remote call, so a RemoteException does
				// not leave the check pending for the next launch.
				AutoBoyPerferernce.putBoolean(context,
						"PREF_REQUEST_PRO_USER", false);
				boolean isProVersion = mService
						.isLicensed("MIIBIjANBgkqhkiG9w0HAGZBFCZMUS5SKCHNVtPGVHLSbr3/Uq27pVUmrq5pCc900s4QLDQvfCqGzwnirH7qhqGL3Hb6xClCedQphnQ7b4GJSitZ3hdacf8qwO5/6uVoH1z4CCcEAbCcnvk1h+aYCVUcx5HIYKRzjBZ5e/h3TLPkDvPzrzrtHLfI5DtSVUv4q5HqfnzJxWKxkxH1EjAptZoOC96uDDKXW88dUtyrg27wdqg8TAi3GudrhJfxSIQDIKR7e6imT3K2VkPhXykyg/phfBRZ84GOkb6Mn+oc8pUWQpwvWPK82TbNUeCOcdX13Ude7bA/C63sLPYr2gELcjGrBOKdwm04yolWvrfxGY7op2juLfjgtb3b+mh4ix1GGGLCJPWX");
				logger.e("onServiceConnected--->" + isProVersion);

				// Both answers are written, so a false result also overwrites the stored pro flag.
				setProVersion(isProVersion);
				if (isProVersion) {
					Common.toastGolbal(context, AndroidUtil
							.getString(context,
									R.string.get_pro_user), Toast.LENGTH_LONG);
				}

				finish();
			} catch (RemoteException re) {
				logger.e("error->" + re.getMessage());
				finish();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			// Only resets the state; the activity is not finished here.
			mService = null;
			if (mIsBound) {
				mIsBound = false;
			}
		}
	};

	/**
	 * Returns false when already bound or when binding throws. The inner three-argument call
	 * resolves to Context.bindService. Setting the package makes the service intent explicit,
	 * which newer Android versions require for binding.
	 */
	private boolean bindService() {
		try {
			if (!mIsBound) {
				logger.e("bindService...");
				Intent licenseService = new Intent(
						"com.sstube.pro.LicenseService");
				licenseService.setPackage("com.sstube.pro");

				mIsBound = bindService(licenseService, mConnection,
						Context.BIND_AUTO_CREATE);
				return mIsBound;
			}
		} catch (Exception e) {
			logger.e("Authentication error : " + e.getMessage());
		}

		return false;
	}

	private void unBindService() {
		if (mService != null) {
			try {
				if (mIsBound) {
					mIsBound = false;
					unbindService(mConnection);
				}
			} catch (Exception e) {
				if (e.getMessage() != null) {
					logger.d(e.getMessage());
				}
			}
		}
	}

	/**
	 * Writes the flag that checkProversion and GlobalApplication.isProVersion read.
	 */
	public void setProVersion(boolean isProVersion) {
		AutoBoyPerferernce.putBoolean(context, "PREF_IS_PRO_USER",
				isProVersion);
	}
}
