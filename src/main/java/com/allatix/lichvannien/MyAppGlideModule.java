package com.allatix.lichvannien;

import com.a.a.e.a_2;

/**
 * Declares no members. All behaviour comes from the superclass.
 */
public final class MyAppGlideModule extends a_2 {
}
