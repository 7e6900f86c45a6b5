package app.strings;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.valtevel.woworker.dto.response.ResponseClientCode;
import com.valtevel.woworker.utils.exceptions.HappyException;

/** Reads the JSON the server sends for a client code. */
public final class ClientCodeParser {

    private ClientCodeParser() {
    }

    /** Throws HappyException when json is missing or is not a client code. */
    public static ResponseClientCode parse(String json) throws HappyException {
        ResponseClientCode clientCode;
        try {
            clientCode = new Gson().fromJson(json, ResponseClientCode.class);
        } catch (JsonParseException e) {
            throw new HappyException(e.getMessage());
        }
        if (clientCode == null) {
            throw new HappyException("No client code");
        }
        return clientCode;
    }
}
