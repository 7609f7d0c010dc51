// Stand-in of the cocos2d-android engine: CCCallFunc, which calls receiver.selector() by reflection.
package org.cocos2d.actions.instant;

import android.util.Log;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

public class CCCallFunc extends CCInstantAction {
    protected final Object receiver;
    protected final String selector;

    protected CCCallFunc(Object receiver, String selector) { this.receiver = receiver; this.selector = selector; }

    public static CCCallFunc action(Object target, String selector) { return new CCCallFunc(target, selector); }

    @Override public void update(float t) { perform(receiver, selector); }

    // Calls receiver.selector(args) with Object parameters; a missing method is logged and skipped.
    public static void perform(Object receiver, String selector, Object... args) {
        if (receiver == null || selector == null) return;
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, Object.class);
        // Looks up per call through each superclass with setAccessible, so this stub also reaches
        // non-public methods, unlike the library, which looks up public methods once at
        // construction.
        for (Class<?> c = receiver.getClass(); c != null; c = c.getSuperclass()) {
            Method m;
            try {
                m = c.getDeclaredMethod(selector, types);
            } catch (NoSuchMethodException e) {
                continue;
            }
            try {
                m.setAccessible(true);
                m.invoke(receiver, args);
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof RuntimeException) throw (RuntimeException) e.getCause();
                if (e.getCause() instanceof Error) throw (Error) e.getCause();
                Log.e("cocos2d", selector, e.getCause());
            } catch (IllegalAccessException e) {
                Log.e("cocos2d", selector, e);
            }
            return;
        }
        Log.w("cocos2d", "NoSuchMethodException: " + receiver.getClass().getName() + "." + selector);
    }
}
