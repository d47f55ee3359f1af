/*
 * Answers the account manager's calls for the sync account without doing any account work. Editing
 * properties, issuing tokens or token labels, updating credentials and checking features throw
 * UnsupportedOperationException, while adding an account and confirming credentials return null.
 * AuthenticatorService creates one instance and hands the framework its binder.
 */
package com.syrivex.traveldoc.datasync.syncadapter;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.content.Context;
import android.os.Bundle;

/**
 * Authenticator for the sync account that SyncAdapterManager.CreateSyncAccount adds. The account
 * only lets the framework run the sync adapter: it has no password and no tokens, so every
 * account operation is refused.
 */
public class Authenticator extends AbstractAccountAuthenticator {

    /**
     * The context goes only to the framework base class, and this class keeps no state of its own.
     */
    public Authenticator(Context context) {
        super(context);
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType,
                             String authTokenType, String[] requiredFeatures, Bundle options) {
        // Unlike the token and credential methods, this returns null instead of throwing, so no
        // result Bundle is built here.
        return null;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account,
                                     Bundle options) {
        // Returns null like addAccount, so the caller gets no confirmation Bundle.
        return null;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account,
                               String authTokenType, Bundle options) {
        // Any request for a token on the sync account fails here, so the sync path must not ask
        // for one.
        throw new UnsupportedOperationException();
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account,
                                    String authTokenType, Bundle options) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account,
                              String[] features) {
        throw new UnsupportedOperationException();
    }
}
