/*
 * Base fragment whose two doAction overloads only reject null arguments; DatesFragment overrides
 * the two-argument form to act on SELECT_DATE.
 */
package com.allatix.lichvannien;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.Intrinsics;

public class FragmentBase extends Fragment {
    public void doAction( String action) {
        Intrinsics.checkParameterIsNotNull(action, "action");
    }

    public void doAction( String action, Object obj) {
        Intrinsics.checkParameterIsNotNull(action, "action");
        Intrinsics.checkParameterIsNotNull(obj, "obj");
    }

}
