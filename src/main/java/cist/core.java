/*
 * Gives a Java class whose main, equals, toString, hashCode and clone call functions held in
 * private Vars of the cist.core namespace, falling back to Object's behaviour when a Var is
 * unbound or nil. The static initializer interns those Vars, then loads /cist/core, so definitions
 * made during that load bind the same Vars.
 */
package cist;

import clojure.lang.IFn;
import clojure.lang.RT;
import clojure.lang.Var;

public class core {

    /**
     * Each Var is read on every call, so redefining a function takes effect at once.
     */
    private static final Var mainVar;
    private static final Var equalsVar;
    private static final Var toStringVar;
    private static final Var hashCodeVar;
    private static final Var cloneVar;

    public boolean equals(final Object other) {
        final Object hook = equalsVar.isBound() ? equalsVar.get() : null;
        // A nil hook result unboxes to a NullPointerException.
        return hook != null ? ((Boolean) ((IFn) hook).invoke(this, other)).booleanValue() : super.equals(other);
    }

    public String toString() {
        final Object hook = toStringVar.isBound() ? toStringVar.get() : null;
        return hook != null ? (String) ((IFn) hook).invoke(this) : super.toString();
    }

    public int hashCode() {
        final Object hook = hashCodeVar.isBound() ? hashCodeVar.get() : null;
        // Any Number is accepted; a Long is narrowed by intValue.
        return hook != null ? ((Number) ((IFn) hook).invoke(this)).intValue() : super.hashCode();
    }

    public Object clone() {
        try {
            final Object hook = cloneVar.isBound() ? cloneVar.get() : null;
            return hook != null ? ((IFn) hook).invoke(this) : super.clone();
        } catch (Throwable t) {
            // CloneNotSupportedException from super.clone escapes unwrapped although clone
            // declares no checked exception.
            throw rethrow(t);
        }
    }

    public static void main(final String[] args) {
        final Object hook = mainVar.isBound() ? mainVar.get() : null;
        // applyTo passes each string as a separate argument; an empty array gives nil, so -main
        // gets no arguments.
        if (hook != null) {
            ((IFn) hook).applyTo(RT.seq(args));
        } else {
            throw new UnsupportedOperationException("cist.core/-main not defined");
        }
    }

    // Rethrows any throwable unchecked, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        mainVar = Var.internPrivate("cist.core", "-main");
        equalsVar = Var.internPrivate("cist.core", "-equals");
        toStringVar = Var.internPrivate("cist.core", "-toString");
        hashCodeVar = Var.internPrivate("cist.core", "-hashCode");
        cloneVar = Var.internPrivate("cist.core", "-clone");
        RT.var("clojure.core", "load").invoke("/cist/core");
    }

}
