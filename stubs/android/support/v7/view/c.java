package android.support.v7.view;

import android.view.Menu;
import android.view.MenuItem;

/**
 * Stand-in for the support library's action mode callback: create, prepare, item clicked,
 * destroyed.
 */
public interface c {
    boolean a(b mode, Menu menu);

    boolean b(b mode, Menu menu);

    boolean a(b mode, MenuItem item);

    void a(b mode);
}
