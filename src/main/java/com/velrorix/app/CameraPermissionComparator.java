/*
 * Sorts String[] entries so those whose first element is the CAMERA permission come first. Camera
 * gets key 0 and anything else key 1, so camera against location gives -1.
 */
package com.velrorix.app;

import java.util.Comparator;

public final class CameraPermissionComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object left, Object right) {
        Comparable leftKey = !kotlin.jvm.internal.Intrinsics.areEqual(((String[]) left)[0], "android.permission.CAMERA") ? 1 : 0;
        Integer rightKey = !kotlin.jvm.internal.Intrinsics.areEqual(((String[]) right)[0], "android.permission.CAMERA") ? 1 : 0;
        if (leftKey != rightKey) {
            return leftKey.compareTo(rightKey);
        }
        return 0;
    }
}
