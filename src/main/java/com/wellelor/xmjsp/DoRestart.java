/*
 * Callback the progress dialog runs when its restart view is tapped.
 */
package com.wellelor.xmjsp;

public interface DoRestart {
    public void doRes();
}
