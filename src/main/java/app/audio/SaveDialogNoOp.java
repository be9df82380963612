/*
 * A one-argument Kotlin function that takes a number, discards it and returns Unit; SaveDialog
 * uses it as the ad-loading callback.
 */
package app.audio;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

final class SaveDialogNoOp extends Lambda implements Function1 {
    public static final SaveDialogNoOp INSTANCE;

    SaveDialogNoOp() {
        super(1);
    }

    @Override // kotlin.jvm.functions.Function1
    public Object invoke(Object p1) {
        // An argument that is not a Number throws ClassCastException.
        ignore(((Number) p1).intValue());
        return Unit.INSTANCE;
    }

    public final void ignore(int i){
    }

    static {
        INSTANCE = new SaveDialogNoOp();
    }
}
