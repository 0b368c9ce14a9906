// Stand-in for the permission library's com.karumi.dexter.listener.PermissionDeniedResponse: a
// permission is not held, and whether asking again is pointless.
package com.karumi.dexter.listener;

public final class PermissionDeniedResponse {
    private final boolean permanentlyDenied;

    public PermissionDeniedResponse(boolean permanentlyDenied) {
        this.permanentlyDenied = permanentlyDenied;
    }

    public boolean isPermanentlyDenied() {
        return permanentlyDenied;
    }
}
