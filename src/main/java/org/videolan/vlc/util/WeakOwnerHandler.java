/*
 * Handler base that holds its owner weakly, so getOwner returns null once the owner has been
 * collected.
 */
package org.videolan.vlc.util;

import android.os.Handler;

import java.lang.ref.WeakReference;

public abstract class WeakOwnerHandler extends Handler {
    private WeakReference mOwner;
    public WeakOwnerHandler(Object owner) {
        mOwner = new WeakReference(owner);
    }
    
    public Object getOwner() {
        return mOwner.get();
    }
}
