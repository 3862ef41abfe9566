// Stand-in for the device's sign-in service's account: the access token with its two keys.
package com.fuhu.account.data;

public class Account {
    private final AccessToken accessToken;

    public Account(String authKey, String userKey) {
        accessToken = new AccessToken(new OSGToken(authKey, userKey));
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public static class AccessToken {
        private final OSGToken osgToken;

        AccessToken(OSGToken osgToken) {
            this.osgToken = osgToken;
        }

        public OSGToken getOSGToken() {
            return osgToken;
        }
    }

    public static class OSGToken {
        private final String authKey;
        private final String userKey;

        OSGToken(String authKey, String userKey) {
            this.authKey = authKey;
            this.userKey = userKey;
        }

        public String getOSGAuthKey() {
            return authKey;
        }

        public String getOSGUserKey() {
            return userKey;
        }
    }
}
