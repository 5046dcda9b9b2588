package com.dallevex.component.login.api;

/**
 * A sign-in ticket of the live host: the token and the kind of token it is.
 */
public class TokenInfo {
    private final String token;
    private final int tokenType;

    public TokenInfo(String token, int tokenType) {
        this.token = token;
        this.tokenType = tokenType;
    }

    public String getToken() {
        return token;
    }

    public int getTokenType() {
        return tokenType;
    }
}
