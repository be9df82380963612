package com.garranor.voicechanger.activity;

import jd.v_2;

import vd.l_2;

import wd.m_2;

// Callback that ignores the value it receives
final class NoOpIntHandler extends m_2 implements l_2 {
   public static final NoOpIntHandler INSTANCE = new NoOpIntHandler();

   NoOpIntHandler() {
      super(1);
   }

   public final void onValue(int it) {
   }

   @Override
   public Object j(Object value) {
      // The value must be a Number, or a ClassCastException is thrown. The return is always v_2.a.
      this.onValue(((Number)value).intValue());
      return v_2.a;
   }
}
