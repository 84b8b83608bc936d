// Stand-in for the IM SDK's TIMUserProfile (old API): a user's profile, here only its id.
package com.tencent.imsdk;

public class TIMUserProfile {
    private final String mIdentifier;

    TIMUserProfile(String identifier) {
        mIdentifier = identifier;
    }

    public String getIdentifier() {
        return mIdentifier;
    }

    @Override
    public String toString() {
        return mIdentifier;
    }
}
