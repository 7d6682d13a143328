package com.allatix.lichvannien;

import androidx.e.a.d_2;

import b.c.b.c_2;

/**
 * Both doAction overloads do nothing here; subclasses override the ones they handle.
 */
public class FragmentBase extends d_2 {
    public void doAction( String action) {
        c_2.b(action, "action");
    }

    public void doAction( String action, Object obj) {
        c_2.b(action, "action");
        c_2.b(obj, "obj");
    }

}
