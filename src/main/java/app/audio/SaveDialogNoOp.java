package app.audio;

import jd.v_2;

import vd.l_2;

import wd.m_2;

/**
 * Stateless one-argument listener that unboxes the Number it receives and discards it. It is
 * shared through INSTANCE.
 */
final class SaveDialogNoOp extends m_2 implements l_2 {
    public static final SaveDialogNoOp INSTANCE;

    SaveDialogNoOp() {
        super(1);
    }

    @Override // vd.l_2
    public Object j(Object p1) {
        ignore(((Number) p1).intValue());
        return v_2.a;
    }

    public final void ignore(int i){
    }

    static {
        SaveDialogNoOp saveDialogNoOp = new SaveDialogNoOp();
        INSTANCE = saveDialogNoOp;
    }
}
