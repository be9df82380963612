package com.garranor.voicechanger.activity;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

// Callback that ignores the value it receives
final class NoOpIntHandler extends Lambda implements Function1 {
   public static final NoOpIntHandler INSTANCE = new NoOpIntHandler();

   NoOpIntHandler() {
      super(1);
   }

   public final void onValue(int it) {
   }

   @Override
   public Object invoke(Object value) {
      // The value must be a Number, or a ClassCastException is thrown. The return is always
      // Unit.INSTANCE.
      this.onValue(((Number)value).intValue());
      return Unit.INSTANCE;
   }
}
