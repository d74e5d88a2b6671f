/*
 * Declares an empty final class with no members or behavior.
 */
package com.velrorix.app;

public final class EmptyHolder {}
