/*
 * Declares an empty final class with no fields or methods.
 */
package com.ixdedex;

public final class Placeholder {
}
