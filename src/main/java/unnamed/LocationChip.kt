package unnamed

/** A location chip of the location picker: the same type as OfficeLocationModelLite. */
typealias LocationChip = OfficeLocationModelLite
