package unnamed;

/**
 * A response whose fields a FieldMappingDictionary maps, keyed by the class's canonical name.
 */
public abstract class FastJsonResponse {
}
