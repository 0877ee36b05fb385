package dev.ss05.halley.compat.v1_6_1.client;

import cyou.rimuru.rimulib.mc1201.client.cinematic.Subject;
import cyou.rimuru.shootingstardemo.mc1201.lli1ll11l;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Reads a spell effect's film subject.
 *
 * <p>The method is found by its shape rather than its name: the one instance
 * method that takes no parameters and returns a {@link Subject}. It is looked
 * up once and cached.
 */
final class FxSubject {
    /**
     * Found on the first call and then kept. If no match is found, nothing is kept, and every
     * later call searches and throws again.
     */
    private static Method method;

    private FxSubject() {}

    static Subject of(lli1ll11l fx) {
        try {
            if (method == null) {
                // Only methods declared on this class are searched, not inherited ones. The first
                // match in declaration order wins.
                for (Method m : lli1ll11l.class.getDeclaredMethods()) {
                    if (m.getParameterCount() != 0) continue;
                    if (m.getReturnType() != Subject.class) continue;
                    if (Modifier.isStatic(m.getModifiers())) continue;
                    m.setAccessible(true);
                    method = m;
                    break;
                }
                if (method == null)
                    throw new IllegalStateException("The Shooting Star's SpellFx has no film subject method");
            }
            // Any failure of the lookup or the call comes back as an IllegalStateException.
            return (Subject) method.invoke(fx);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not read a spell effect's film subject", e);
        }
    }
}
