// Stand-in for Twitter Kit's TwitterApiClient: the API services for one session.
package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.services.AccountService;

public class TwitterApiClient {
    private final TwitterSession mSession;

    public TwitterApiClient(TwitterSession session) {
        mSession = session;
    }

    public AccountService getAccountService() {
        return new AccountService(mSession);
    }
}
