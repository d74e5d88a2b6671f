/*
 * Six security options in a fixed order, whose ordinals run from 0 (FINGERPRINT) to 5 (UPDATE).
 */
package com.velrorix.app;

public enum SecurityOption {
    FINGERPRINT(),
    PIN(),
    LOCK(),
    IMAGE(),
    INFO(),
    UPDATE();

    private SecurityOption() {
    }
}
