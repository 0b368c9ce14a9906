// Stand-in for the permission library's com.karumi.dexter.listener.PermissionRequest: a permission
// a rationale is shown for; the app reads nothing from it.
package com.karumi.dexter.listener;

public final class PermissionRequest {
}
