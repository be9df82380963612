package com.garranor.voicechanger.activity;

import de.f_2;

import model.AudioEffect;

import java.util.Comparator;

import kd.l_2;

public final class OriginalComparator implements Comparator {
   @Override
   public final int compare(Object o1, Object o2) {
      // Compares AudioEffect names after each goes through f_2.S with "Original". Non-AudioEffect
      // elements throw ClassCastException.
      return ld.a_2.a((String) l_2.r(f_2.S(((AudioEffect)o1).name, new String[]{"Original"}, false, 0, 6, null)), (String)l_2.r(f_2.S(((AudioEffect)o2).name, new String[]{"Original"}, false, 0, 6, null)));
   }
}
