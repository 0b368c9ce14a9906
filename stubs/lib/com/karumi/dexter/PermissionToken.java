// Stand-in for the permission library's com.karumi.dexter.PermissionToken: lets a rationale go on
// to the system prompt. This stand-in shows no rationale, so it never hands one out.
package com.karumi.dexter;

public interface PermissionToken {
    void continuePermissionRequest();
}
