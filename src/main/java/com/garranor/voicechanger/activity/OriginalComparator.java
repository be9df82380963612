package com.garranor.voicechanger.activity;

import kotlin.text.StringsKt;

import model.AudioEffect;

import java.util.Comparator;

import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;

public final class OriginalComparator implements Comparator {
   @Override
   public final int compare(Object o1, Object o2) {
      // Compares AudioEffect names after each goes through StringsKt.split with "Original".
      // Non-AudioEffect elements throw ClassCastException.
      return ComparisonsKt.compareValues((String) CollectionsKt.first(StringsKt.split(((AudioEffect)o1).name, new String[]{"Original"}, false, 0)), (String)CollectionsKt.first(StringsKt.split(((AudioEffect)o2).name, new String[]{"Original"}, false, 0)));
   }
}
