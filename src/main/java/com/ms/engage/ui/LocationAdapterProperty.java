package com.ms.engage.ui;

import unnamed.fvi;
import unnamed.gjq;
import unnamed.gkp;
import unnamed.gmx;
import unnamed.gyx;

@fvi(
   a = 3,
   b = {1, 1, 10},
   c = {1, 0, 2}
)
final class LocationAdapterProperty extends gjq {
   @Override
   public final void a(@gyx Object value) {
      // Property wrapper over LocationSelection's locationAdapter; reads and writes go through
      // LocationSelection's static accessors.
      LocationSelection.setLocationAdapter((LocationSelection)this.a, (LocationAdapterLite)value);
   }

   @Override
   @gyx
   public final Object d() {
      return LocationSelection.getLocationAdapter((LocationSelection)this.a);
   }

   private LocationAdapterProperty(LocationSelection selection) {
      super(selection);
   }

   @Override
   public final String a() {
      return "locationAdapter";
   }

   @Override
   public final String b() {
      return "getLocationAdapter()Lcom/ms/engage/ui/LocationAdapterLite;";
   }

   @Override
   public final gmx c() {
      return gkp.a(LocationSelection.class);
   }
}
