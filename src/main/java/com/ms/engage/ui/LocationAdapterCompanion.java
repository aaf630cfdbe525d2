package com.ms.engage.ui;

import kotlin.Metadata;

@Metadata(k = 1, mv = {1, 1, 10}, bv = {1, 0, 2}, d1 = "\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\u0002\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0006", d2 = {"Lcom/ms/engage/ui/LocationAdapter$Companion;",
        "", "()V", "FOOTER_ITEM", "", "LOCATION_ITEM", "Engage_release"})
public final class LocationAdapterCompanion {
    private LocationAdapterCompanion() {
    }

    public LocationAdapterCompanion(byte marker) {
        this();
    }
}
