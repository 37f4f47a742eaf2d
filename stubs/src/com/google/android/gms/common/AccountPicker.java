/*
 * Stand-in for com.google.android.gms.common.AccountPicker (play-services-base), which Maven Central
 * does not serve as a jar. It builds the intent for the system account chooser; the phone stand-in
 * answers it with AccountManager.KEY_ACCOUNT_NAME in the result.
 */
package com.google.android.gms.common;

import android.accounts.Account;
import android.content.Intent;
import android.os.Bundle;
import java.util.ArrayList;

public final class AccountPicker {

	public static final String ACTION_CHOOSE_ACCOUNT = "com.google.android.gms.common.account.CHOOSE_ACCOUNT";

	private AccountPicker() {
	}

	public static Intent newChooseAccountIntent(Account selectedAccount, ArrayList<Account> allowableAccounts,
			String[] allowableAccountTypes, boolean alwaysPromptForAccount, String descriptionOverrideText,
			String addAccountAuthTokenType, String[] addAccountRequiredFeatures, Bundle addAccountOptions) {
		Intent intent = new Intent(ACTION_CHOOSE_ACCOUNT);
		intent.putExtra("selectedAccount", selectedAccount);
		intent.putParcelableArrayListExtra("allowableAccounts", allowableAccounts);
		intent.putExtra("allowableAccountTypes", allowableAccountTypes);
		intent.putExtra("alwaysPromptForAccount", alwaysPromptForAccount);
		intent.putExtra("descriptionTextOverride", descriptionOverrideText);
		intent.putExtra("authTokenType", addAccountAuthTokenType);
		intent.putExtra("addAccountRequiredFeatures", addAccountRequiredFeatures);
		intent.putExtra("addAccountOptions", addAccountOptions);
		return intent;
	}
}
