/*
 * Keeps, for each class keyed by canonical name, a map from field name to Field, and moves that
 * table across a Parcel. Writing turns each class's map into a FieldMappingDictionaryEntry of
 * FieldMapPairs. Reading takes that list back, rebuilds the nested maps, then calls linkFields so
 * every Field points at this dictionary. The class constructor starts empty and is filled through
 * putFields. flattenFields swaps every Field for its copyUnlinked() result.
 */
package unnamed;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@SafeParcelClass(creator = "FieldMappingDictionaryCreator")
public final class FieldMappingDictionary extends AbstractSafeParcelable {
    public static final android.os.Parcelable.Creator<FieldMappingDictionary> CREATOR = new FieldMappingDictionaryCreator();
    @SafeParcelField(getter = "getSerializedDictionary", id = 2)
    private final ArrayList<FieldMappingDictionaryEntry> serializedDictionary;
    @SafeParcelVersionField(id = 1)
    private final int version;
    @SafeParcelField(getter = "getRootClassName", id = 3)
    private final String rootClassName;
    private final HashMap<String, java.util.Map<String, Field<?,?>>> fieldsByClass;

    @SafeParcelConstructor
    FieldMappingDictionary(
            @SafeParcelParam(id = 1) int versionCode, @SafeParcelParam(id = 2) ArrayList<FieldMappingDictionaryEntry> entries, @SafeParcelParam(id = 3) String rootName) {
        version = versionCode;
        serializedDictionary = null;
        HashMap dictionary = new HashMap();
        // entries and each entry's fields list must be non-null, since size() is called on both. A
        // class name seen twice keeps only the later entry's map, and a repeated field name keeps
        // the later Field.
        int entryCount = entries.size();
        for (int i = 0; i < entryCount; i++) {
            FieldMappingDictionaryEntry entry = entries.get(i);
            String className = entry.className;
            HashMap fields = new HashMap();
            int pairCount = entry.fields.size();
            for (int j = 0; j < pairCount; j++) {
                FieldMapPair pair = entry.fields.get(j);
                fields.put(pair.fieldName, pair.field);
            }

            dictionary.put(className, fields);
        }

        // Assigned before linkFields runs, because linkFields iterates fieldsByClass and would
        // meet null if called earlier.
        fieldsByClass = dictionary;
        rootClassName = (String) com.google.android.gms.common.internal.by.a((Object) rootName);
        linkFields();
    }

    /**
     * Starts with an empty table and a root name from getCanonicalName(), which is null for
     * anonymous and local classes. It does not call linkFields, so Fields added later through
     * putFields are linked only if linkFields is called.
     */
    public FieldMappingDictionary(Class<? extends FastJsonResponse> clazz) {
        version = 1;
        serializedDictionary = null;
        fieldsByClass = new HashMap();
        rootClassName = clazz.getCanonicalName();
    }

    @com.google.android.gms.common.util.as
    private Map<String, Field<?,?>> getFieldsForClass(Class<? extends FastJsonResponse> clazz) {
        return fieldsByClass.get(clazz.getCanonicalName());
    }

    /**
     * Returns null both when the class name is absent and when it maps to a null map.
     */
    public final Map<String, Field<?,?>> getFieldsByClassName(String className) {
        return fieldsByClass.get(className);
    }

    /**
     * Sets this dictionary on every Field in every class map; a null map or null Field value makes
     * this throw NullPointerException.
     */
    public final void linkFields() {
        String className;
        java.util.Map<String, Field<?,?>> map;
        Field<?,?> field;
        for (Iterator iterator = fieldsByClass.keySet().iterator(); iterator.hasNext(); ) {
            className = (String) iterator.next();
            map = fieldsByClass.get(className);
            Iterator fieldIterator = map.keySet().iterator();
            while (fieldIterator.hasNext()) {
                field = map.get(fieldIterator.next());
                field.setFieldMappingDictionary(this);
            }
        }
    }

    /**
     * Stores the given map itself, so later changes by the caller show here; an existing map under
     * the same canonical name is replaced.
     */
    public final void putFields(Class<? extends FastJsonResponse> clazz, Map<String, Field<?,?>> map) {
        fieldsByClass.put(clazz.getCanonicalName(), map);
    }

    public final boolean hasFields(Class<? extends FastJsonResponse> clazz) {
        return fieldsByClass.containsKey(clazz.getCanonicalName());
    }

    /**
     * Swaps each class's map for a new HashMap holding the result of copyUnlinked() for every field. A put on
     * an existing key is not a structural change, so it does not throw
     * ConcurrentModificationException during the keySet loop. Adding a new key here would.
     */
    public final void flattenFields() {
        for (Iterator iterator = fieldsByClass.keySet().iterator(); iterator.hasNext(); ) {
            String className = (String) iterator.next();
            java.util.Map<String, Field<?,?>> map = fieldsByClass.get(className);
            // A fresh map per class leaves the old map and its Fields untouched for anyone still
            // holding it.
            HashMap copies = new HashMap();
            Iterator fieldIterator = map.keySet().iterator();
            while (fieldIterator.hasNext()) {
                String fieldName = (String) fieldIterator.next();
                Field<?,?> field = map.get(fieldName);
                copies.put(fieldName, field.copyUnlinked());
            }

            fieldsByClass.put(className, copies);
        }

    }

    public final String getRootClassName() {
        return rootClassName;
    }

    @Override
    public final String toString() {
        // Each class prints as its name and a colon on one line, then each field as two spaces,
        // the name, a colon and space, and the Field's toString, with no separator between fields.
        // Class A with field id gives "A:", a newline, then "  id: " and that Field's text. The
        // order follows HashMap iteration.
        StringBuilder builder = new StringBuilder();
        for (Iterator iterator = fieldsByClass.keySet().iterator(); iterator.hasNext(); ) {
            String className = (String) iterator.next();
            builder.append(className).append(":\n");
            java.util.Map<String, Field<?,?>> map = fieldsByClass.get(className);
            String fieldName;
            for (Iterator fieldIterator = map.keySet().iterator(); fieldIterator.hasNext(); builder.append(map.get(fieldName))) {
                fieldName = (String) fieldIterator.next();
                builder.append("  ").append(fieldName).append(": ");
            }

        }

        return builder.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Ids 1, 2 and 3 must match the cases in FieldMappingDictionaryCreator. Every write must
        // sit between beginHeader and finishHeader.
        int start = SafeParcelWriter.beginHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, version);
        // The entry list is built afresh on each write, one entry per class in HashMap order; the
        // order does not matter because the reader rebuilds a map.
        ArrayList entries = new ArrayList();
        String className;
        for (Iterator iterator = fieldsByClass.keySet().iterator(); iterator.hasNext(); entries.add(new FieldMappingDictionaryEntry(className, fieldsByClass.get(className)))) {
            className = (String) iterator.next();
        }

        SafeParcelWriter.writeParcelableList(parcel, 2, entries);
        SafeParcelWriter.writeString(parcel, 3, rootClassName, false);
        SafeParcelWriter.finishHeader(parcel, start);
    }
}
