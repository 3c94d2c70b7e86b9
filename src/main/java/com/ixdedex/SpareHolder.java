/*
 * Declares an empty package-private class with no members.
 */
package com.ixdedex;

class SpareHolder {
}
