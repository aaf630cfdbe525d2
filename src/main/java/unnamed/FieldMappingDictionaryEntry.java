/*
 * Carries one class's field table across a Parcel as a class name plus a list of FieldMapPairs,
 * under ids 1 to 3. FieldMappingDictionary uses the map constructor when writing, and
 * FieldMappingDictionaryEntryCreator uses the annotated constructor when reading.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

@SafeParcelClass(creator = "FieldMappingDictionaryEntryCreator")
public final class FieldMappingDictionaryEntry extends AbstractSafeParcelable {
    public static final android.os.Parcelable.Creator<FieldMappingDictionaryEntry> CREATOR = new FieldMappingDictionaryEntryCreator();
    @SafeParcelVersionField(id = 1)
    private final int version;
    @SafeParcelField(id = 2)
    final String className;
    @SafeParcelField(id = 3)
    final ArrayList<FieldMapPair> fields;

    FieldMappingDictionaryEntry(String name, Map<String, Field<?,?>> map) {
        version = 1;
        className = name;
        ArrayList pairs;
        // A null map gives a null fields list rather than an empty one; a map of two fields gives
        // two FieldMapPairs in the map's iteration order.
        if (map == null) {
            pairs = null;
        } else {
            pairs = new ArrayList();
            String fieldName;
            for (Iterator iterator = map.keySet().iterator(); iterator.hasNext(); pairs.add(new FieldMapPair(fieldName, map
                    .get(fieldName)))) {
                fieldName = (String) iterator.next();
            }

        }
        fields = pairs;
    }

    @SafeParcelConstructor
    FieldMappingDictionaryEntry(
            @SafeParcelParam(id = 1) int versionCode, @SafeParcelParam(id = 2) String name, @SafeParcelParam(id = 3) ArrayList<FieldMapPair> pairs) {
        version = versionCode;
        className = name;
        // Keeps the list as read; FieldMappingDictionary later turns it back into a map.
        fields = pairs;
    }

    @Override
    public final void writeToParcel(android.os.Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, version);
        SafeParcelWriter.writeString(parcel, 2, className, false);
        SafeParcelWriter.writeParcelableList(parcel, 3, fields);
        SafeParcelWriter.finishHeader(parcel, start);
    }
}
