package com.valnedex.android.sync;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

import com.valnedex.pos.R;

/**
 * Local account authenticator: one Android account per cash register, which only carries the
 * sync adapter's schedule. It holds no credentials and hands out no tokens.
 */
public class FikAuthenticator extends AbstractAccountAuthenticator {

	public FikAuthenticator(Context context) {
		super(context);
	}

	public static String getAccountName(long cashRegisterId) {
		return String.valueOf(cashRegisterId);
	}

	/**
	 * Returns the sync account of the cash register, or null when it was not created yet.
	 */
	public static Account getSyncAccount(Context context, long cashRegisterId, AccountManager accountManager) {
		String name = getAccountName(cashRegisterId);
		for (Account account : accountManager.getAccountsByType(context.getString(R.string.account_type))) {
			if (name.equals(account.name)) {
				return account;
			}
		}
		return null;
	}

	/**
	 * Adds the cash register's account and makes it syncable for the app's authority.
	 */
	public static Account createSyncAccountForCashRegister(long cashRegisterId, Context context) {
		Account account = new Account(getAccountName(cashRegisterId), context.getString(R.string.account_type));
		AccountManager.get(context).addAccountExplicitly(account, null, null);
		String authority = context.getString(R.string.auth_authority);
		ContentResolver.setIsSyncable(account, authority, 1);
		ContentResolver.setSyncAutomatically(account, authority, true);
		return account;
	}

	@Override
	public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType, String[] requiredFeatures, Bundle options) {
		return null;
	}

	@Override
	public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
		return null;
	}

	@Override
	public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getAuthTokenLabel(String authTokenType) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
		throw new UnsupportedOperationException();
	}
}
