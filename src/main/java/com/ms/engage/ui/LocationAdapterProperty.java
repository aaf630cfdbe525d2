/*
 * A Kotlin mutable property reference to the locationAdapter property of a LocationSelection held
 * as the receiver. Reads and writes go through LocationSelection's static accessors. The name,
 * signature and owner methods describe the property to Kotlin reflection.
 */
package com.ms.engage.ui;

import kotlin.Metadata;
import kotlin.jvm.internal.MutablePropertyReference0;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;
import org.jetbrains.annotations.Nullable;

@Metadata(
   k = 3,
   mv = {1, 1, 10},
   bv = {1, 0, 2}
)
final class LocationAdapterProperty extends MutablePropertyReference0 {
   // The value is cast to LocationAdapterLite, so any other type passed in fails with
   // ClassCastException.
   @Override
   public final void set(@Nullable Object value) {
      LocationSelection.setLocationAdapter((LocationSelection)this.receiver, (LocationAdapterLite)value);
   }

   // Reads the adapter live from the receiver each call, so it may return null.
   @Override
   @Nullable
   public final Object get() {
      return LocationSelection.getLocationAdapter((LocationSelection)this.receiver);
   }

   private LocationAdapterProperty(LocationSelection selection) {
      super(selection);
   }

   @Override
   public final String getName() {
      return "locationAdapter";
   }

   // The JVM signature of the getter that this reference stands for. It must stay in step with the
   // property's name and type.
   @Override
   public final String getSignature() {
      return "getLocationAdapter()Lcom/ms/engage/ui/LocationAdapterLite;";
   }

   @Override
   public final KDeclarationContainer getOwner() {
      return Reflection.getOrCreateKotlinClass(LocationSelection.class);
   }
}
