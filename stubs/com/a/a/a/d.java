package com.a.a.a;

/**
 * Stand-in for the move gesture listener: a(b) is called on every move.
 */
public abstract class d {
    public abstract boolean a(b detector);
}
