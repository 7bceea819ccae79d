// Stand-in for the QQ SDK's QQToken: the open id and access token of a QQ session.
package com.tencent.connect.auth;

public class QQToken {

    private String openId;
    private String accessToken;
    /**
     * Epoch ms when the access token ends.
     */
    private long expireTime;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /**
     * expiresIn is in seconds from now.
     */
    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        long seconds = 0;
        try {
            seconds = Long.parseLong(expiresIn);
        } catch (Exception e) {
            // an unreadable lifetime leaves the token expired
        }
        expireTime = System.currentTimeMillis() + seconds * 1000;
    }

    public boolean isSessionValid() {
        return accessToken != null && accessToken.length() > 0 && openId != null && openId.length() > 0
                && System.currentTimeMillis() < expireTime;
    }
}
