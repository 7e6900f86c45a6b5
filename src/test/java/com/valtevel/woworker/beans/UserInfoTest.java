/*
 * Parses UserInfo from the JSON shapes the server sends, with a plain Gson, and checks the
 * accessors built on them. Date values are formatted by field type, 0/1 numbers become booleans,
 * equality covers icon and key, and hidden_editable falls back on editable_by_user.
 */
package com.valtevel.woworker.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import java.text.DateFormat;
import java.util.GregorianCalendar;

import org.junit.Test;

/** Profile fields as the server sends them. */
public class UserInfoTest {

    /**
     * A plain Gson, so the mapping rests only on the bean's own field names and annotations.
     */
    private static UserInfo parse(String json) {
        return new Gson().fromJson(json, UserInfo.class);
    }

    @Test
    public void valueIsFormattedByType() {
        String date = "2024-03-05 10:20:00";
        // GregorianCalendar months count from 0, so month 2 is March, the day of the date string.
        java.util.Date day = new GregorianCalendar(2024, 2, 5).getTime();
        // DateFormat style 1 is LONG and style 2 is MEDIUM; types 10 and 15 use LONG, type 11
        // MEDIUM, type 3 keeps the raw string.
        assertEquals(DateFormat.getDateInstance(1).format(day),
                parse("{\"type\":10,\"value\":\"" + date + "\"}").getValueInfo());
        assertEquals(DateFormat.getDateInstance(1).format(day),
                parse("{\"type\":15,\"value\":\"" + date + "\"}").getValueInfo());
        assertEquals(DateFormat.getDateInstance(2).format(day),
                parse("{\"type\":11,\"value\":\"" + date + "\"}").getValueInfo());
        assertEquals(date, parse("{\"type\":3,\"value\":\"" + date + "\"}").getValueInfo());
        // A value that does not parse as a date comes back unchanged, even for a date type.
        assertEquals("soon", parse("{\"type\":10,\"value\":\"soon\"}").getValueInfo());
    }

    @Test
    public void flagsAreZeroOrOne() {
        // 1 and 0 map to true and false; the nested parent object maps to its own bean.
        UserInfo info = parse("{\"hidden\":1,\"visible_to_user\":0,\"verified\":1,\"verifiable\":0,"
                + "\"parent\":{\"parent_name\":\"Work\",\"parent_order\":2}}");
        assertTrue(info.isHidden());
        assertFalse(info.isVisibleToUser());
        assertTrue(info.isVerified());
        assertFalse(info.isVerifiable());
        assertEquals("Work", info.getParent().getParentName());
        info.setVerified(false);
        assertFalse(info.isVerified());
    }

    @Test
    public void fieldsWithoutIconOrKeyCompare() {
        String json = "{\"title\":\"Phone\",\"icon\":null,\"key\":null}";
        // Two parses of the same JSON with null icon and key are equal and hash alike; an icon set
        // on one side breaks equality.
        assertEquals(parse(json), parse(json));
        assertEquals(parse(json).hashCode(), parse(json).hashCode());
        assertFalse(parse(json).equals(parse("{\"title\":\"Phone\",\"icon\":\"phone\",\"key\":null}")));
    }

    @Test
    public void hiddenEditableDefaultsToEditableOnce() {
        // Without hidden_editable the value follows editable_by_user; an explicit 0 gives false,
        // and an explicit 1 gives true even when editable_by_user is 0.
        UserInfo unset = parse("{\"editable_by_user\":1}");
        assertTrue(unset.isHiddenEditable());
        assertFalse(parse("{\"editable_by_user\":1,\"hidden_editable\":0}").isHiddenEditable());
        assertTrue(parse("{\"editable_by_user\":0,\"hidden_editable\":1}").isHiddenEditable());
    }
}
