package openid;

import java.io.Serializable;

/**
 * An OpenID provider: its sign-in page and the address it returns to when done.
 */
public class OpenIdProvider implements Serializable {

    private final String url;
    private final String redirectUri;

    public OpenIdProvider(String url, String redirectUri) {
        this.url = url;
        this.redirectUri = redirectUri;
    }

    public String getUrl() {
        return url;
    }

    public String getRedirectUri() {
        return redirectUri;
    }
}
