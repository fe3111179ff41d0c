/*
 * Declares one permission name string constant, nested under the permission class.
 */
package com.vallanor.impay.ui.huiminfu;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.vallanor.impay.ui.permis0..............sion.JPUSH_MESSAGE";
    }
}
