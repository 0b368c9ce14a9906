// Stand-in for the permission library's com.karumi.dexter.listener.PermissionGrantedResponse: a
// permission is held; the app reads nothing from it.
package com.karumi.dexter.listener;

public final class PermissionGrantedResponse {
}
