/*
 * Declares an empty package-private class with no fields or methods.
 */
package ru.ralrira.spudidraw.views;

class EmptyHolder {
}
