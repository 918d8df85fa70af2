/*
 * Defines the custom JPush message permission name as a constant.
 */
package com.dortalio.opc;

/**
 * 为了权限
 */
public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.dortalio.opc.permission.JPUSH_MESSAGE";
    }
}
