package com.ms.engage.model;

import java.util.ArrayList;

/**
 * An office location as the location screens show it: its id and its fields in the server's
 * order (the "name" field, an image, people and other locations, text).
 */
public class OfficeLocationModel {

    public String id;
    public ArrayList<Field> fields = new ArrayList<>();

    /**
     * One field of a location: its key and label, its type ("image", "UT" users, "OLT" office
     * locations, or text) and its value, a list when isMultiple is set.
     */
    public static class Field {
        public String key;
        public String label;
        public String type;
        public String fieldType;
        public Object value;
        public boolean isMultiple;

        /** The field's type, under the name the location list reads it by. */
        public String getFieldType() {
            return type;
        }
    }
}
