package com.ms.engage.ui;

import kotlin.Metadata;

@Metadata(
   k = 1,
   mv = {1, 1, 10},
   bv = {1, 0, 2},
   d1 = "\u0000\u0012\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0000\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002¢\u0006\u0002\u0010\u0002R\u0012\u0010\u0003\u001a\u00020\u00048\u0006@\u0006X\u0087\u000e¢\u0006\u0002\n\u0000¨\u0006\u0005",
   d2 = {"Lcom/ms/engage/ui/LoginProvider$Companion;", "", "()V", "TAG", "", "Engage_release"}
)
public final class LoginProviderCompanion {
   private LoginProviderCompanion() {
   }

   public LoginProviderCompanion(byte marker) {
      this();
   }
}
