/*
 * Writes a SharedPreferences.Editor's pending changes. It prefers apply(), which is looked up once
 * by reflection, and falls back to commit() when that method is absent or the reflective call
 * throws.
 */
package org.videolan.vlc.util;

import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

final class EditorCommitHelper {
    /**
     * Resolved once when the class loads; null when Editor has no apply() method.
     */
    private static final Method applyMethod = findApplyMethod();

    private static Method findApplyMethod() {
        try {
            return SharedPreferences.Editor.class.getMethod("apply");
        } catch (NoSuchMethodException e) { /** ignore **/}
        return null;
    }

    // uses apply() when available, otherwise falls back to commit()
    public static void applyOrCommit(SharedPreferences.Editor editor) {
        try {
            if (applyMethod != null) {
                applyMethod.invoke(editor);
                return;
            }
        } catch (IllegalArgumentException e) {} catch (IllegalAccessException e) {} catch (InvocationTargetException e) {}
        editor.commit();
    }
}
