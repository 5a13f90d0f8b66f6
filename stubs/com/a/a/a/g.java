package com.a.a.a;

/**
 * Stand-in for the rotate gesture listener: a(e) is called on every two-finger move.
 */
public abstract class g {
    public abstract boolean a(e detector);
}
