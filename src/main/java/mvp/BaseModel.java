package mvp;

import com.valtevel.woworker.dto.response.ResponseLogin;
import com.valtevel.woworker.dto.response.ResponseProfile;

/** What every presenter offers its screen: the signed-in user and values stored for them. */
public interface BaseModel {

    /** The stored login, or null when nobody is signed in. */
    ResponseLogin getUserData();

    /** The signed-in user's cached profile, or null when nobody is signed in. */
    ResponseProfile getProfile();

    void saveLoginValue(String value, ResponseLogin login);
}
