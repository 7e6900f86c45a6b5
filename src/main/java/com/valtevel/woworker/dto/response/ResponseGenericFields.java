package com.valtevel.woworker.dto.response;

import java.io.Serializable;
import java.util.ArrayList;

/** The form of a ticket action: the fields to fill in before it is submitted. */
public class ResponseGenericFields {

    private ArrayList<Field> fields;

    public ArrayList<Field> getFields() {
        return fields != null ? fields : new ArrayList<>();
    }

    /** One form field; its value is what the submit request sends. */
    public static class Field implements Serializable {
        private String id;
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
