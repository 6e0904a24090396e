// Stand-in for Google Play services' AccountPicker: not the vendor's code, only what the project
// calls. The Intent opens the account chooser screen, which is not here.
package com.google.android.gms.common;

import android.accounts.Account;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class AccountPicker
{
	public static Intent newChooseAccountIntent(Account selectedAccount, ArrayList<Account> allowableAccounts,
			String[] allowableAccountTypes, boolean alwaysPromptForAccount, String descriptionOverrideText,
			String addAccountAuthTokenType, String[] addAccountRequiredFeatures, Bundle addAccountOptions)
	{
		// Other arguments are ignored, unlike Play services.
		return new Intent("com.google.android.gms.common.account.CHOOSE_ACCOUNT")
				.putExtra("allowableAccountTypes", allowableAccountTypes);
	}
}
