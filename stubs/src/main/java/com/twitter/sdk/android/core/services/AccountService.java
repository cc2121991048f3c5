// Stand-in for Twitter Kit's AccountService: answers verify_credentials with the session's user.
package com.twitter.sdk.android.core.services;

import android.net.Uri;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.User;

public class AccountService {
    private static final String PROFILE_IMAGES_URL = "https://pbs.twitter.example/profile_images/";

    private final TwitterSession mSession;

    public AccountService(TwitterSession session) {
        mSession = session;
    }

    public void verifyCredentials(Boolean includeEntities, Boolean skipStatus, Callback<User> callback) {
        // Profile images come in the "normal" (48px) size, named <user>_normal.<ext>.
        String imageUrl = PROFILE_IMAGES_URL + Uri.encode(mSession.getUserName()) + "_normal.png";
        callback.success(new Result<>(new User(imageUrl)));
    }
}
