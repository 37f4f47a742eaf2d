/*
 * Stand-in for com.google.android.gms.common.AccountPicker (play-services-base), which Maven Central
 * does not serve as a jar. It builds the intent for the system account chooser, which the phone
 * stand-in answers with AccountManager.KEY_ACCOUNT_NAME in the result. The app passes only the account
 * types (every other argument is null or false), so the intent carries only those.
 */
package com.google.android.gms.common;

import android.accounts.Account;
import android.content.Intent;
import android.os.Bundle;
import java.util.ArrayList;

public final class AccountPicker {

	public static final String ACTION_CHOOSE_ACCOUNT = "com.google.android.gms.common.account.CHOOSE_ACCOUNT";

	public static final String EXTRA_ALLOWABLE_ACCOUNT_TYPES = "allowableAccountTypes";

	private AccountPicker() {
	}

	public static Intent newChooseAccountIntent(Account selectedAccount, ArrayList<Account> allowableAccounts,
			String[] allowableAccountTypes, boolean alwaysPromptForAccount, String descriptionOverrideText,
			String addAccountAuthTokenType, String[] addAccountRequiredFeatures, Bundle addAccountOptions) {
		return new Intent(ACTION_CHOOSE_ACCOUNT).putExtra(EXTRA_ALLOWABLE_ACCOUNT_TYPES, allowableAccountTypes);
	}
}
