// Stand-in for the permission library's com.karumi.dexter.MultiplePermissionsReport: the outcome of
// a check of several permissions; the app reads nothing from it.
package com.karumi.dexter;

public final class MultiplePermissionsReport {
}
