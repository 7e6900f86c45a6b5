/*
 * Turns server JSON strings into response objects with Gson, one public method per target type.
 * parse does its own conversion and every other method funnels through parseJson, so all of them
 * follow the same rule. A Gson parse failure becomes a HappyException carrying Gson's message, and
 * a null result also becomes a HappyException instead of being returned. Callers therefore never
 * get null back and need to handle only HappyException.
 */
package app.strings;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.valtevel.woworker.beans.Story;
import com.valtevel.woworker.dto.response.ResponseClientCode;
import com.valtevel.woworker.dto.response.ResponseProfile;
import com.valtevel.woworker.dto.response.ResponseInitDigitalSign;
import com.valtevel.woworker.dto.response.ResponsePersonalGroups;
import com.valtevel.woworker.dto.response.ResponsePreview;
import com.valtevel.woworker.dto.response.ResponseTicketItem;
import com.valtevel.woworker.dto.response.ResponseWall;
import com.valtevel.woworker.utils.exceptions.HappyException;

import java.util.ArrayList;
import java.util.Arrays;

/** Reads the JSON the server sends for a client code. */
public final class ClientCodeParser {

    private ClientCodeParser() {
    }

    /** Throws HappyException when json is missing or is not a client code. */
    public static ResponseClientCode parse(String json) throws HappyException {
        ResponseClientCode clientCode;
        try {
            // A fresh Gson is built on every call, so no parser state is shared between callers or
            // threads.
            clientCode = new Gson().fromJson(json, ResponseClientCode.class);
        } catch (JsonParseException e) {
            // The JsonParseException is not kept as the cause; only its message survives in the
            // HappyException.
            throw new HappyException(e.getMessage());
        }
        // Gson returns null for null or empty input, so this turns a missing answer into an error
        // rather than a null result.
        if (clientCode == null) {
            throw new HappyException("No client code");
        }
        return clientCode;
    }

    public static ResponseTicketItem parseTicketItem(String json) throws HappyException {
        return parseJson(json, ResponseTicketItem.class);
    }

    /** The stored digital-sign answer, which says whether signing asks for the PIN. */
    public static ResponseInitDigitalSign parseSignRequired(String json) throws HappyException {
        return parseJson(json, ResponseInitDigitalSign.class);
    }

    public static ResponsePreview parsePreview(String json) throws HappyException {
        return parseJson(json, ResponsePreview.class);
    }

    /** Throws HappyException when json is missing or is not a T. */
    private static <T> T parseJson(String json, Class<T> type) throws HappyException {
        T value;
        try {
            // The type token is a plain Class, so generic type arguments of T are not available to
            // Gson here; array types such as Story[] still carry their element type.
            value = new Gson().fromJson(json, type);
        } catch (JsonParseException e) {
            throw new HappyException(e.getMessage());
        }
        // This is the same null guard as in parse, but with a generic message that is shared by
        // every type.
        if (value == null) {
            throw new HappyException("Nothing to read");
        }
        return value;
    }

    public static ResponseProfile parseProfile(String json) throws HappyException {
        return parseJson(json, ResponseProfile.class);
    }

    /** A JSON array of stories. */
    public static ArrayList parseStories(String json) throws HappyException {
        // Parsing as Story[] lets Gson know the element type, and the copy gives a resizable list,
        // because Arrays.asList alone is fixed-size. A JSON null or empty string throws from
        // parseJson before asList runs.
        return new ArrayList<>(Arrays.asList(parseJson(json, Story[].class)));
    }

    public static ResponsePersonalGroups parsePersonalGroups(String json) throws HappyException {
        return parseJson(json, ResponsePersonalGroups.class);
    }

    public static ResponseWall parseWall(String json) throws HappyException {
        return parseJson(json, ResponseWall.class);
    }
}
