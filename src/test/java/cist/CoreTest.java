package cist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import clojure.lang.RT;
import clojure.lang.Var;
import java.io.StringWriter;
import org.junit.Test;

public class CoreTest {

    // Creating one runs the static block, which loads cist/core.clj.
    private final core subject = new core();

    private static Var hook(final String name) {
        return RT.var("cist.core", name);
    }

    @Test
    public void mainPrintsItsArgumentsAsOneList() {
        final StringWriter out = new StringWriter();
        // prn writes to *out*, which is bound once when Clojure starts, not to System.out.
        Var.pushThreadBindings(RT.map(RT.OUT, out));
        try {
            core.main(new String[] {"x", "y z"});
        } finally {
            Var.popThreadBindings();
        }
        assertEquals("(\"x\" \"y z\")", out.toString().trim());
    }

    @Test
    public void mainWithoutMainHookThrows() {
        final Var main = hook("-main");
        final Object root = main.getRawRoot();
        main.unbindRoot();
        try {
            final Exception thrown = assertThrows(UnsupportedOperationException.class, () -> core.main(new String[0]));
            assertEquals("cist.core/-main not defined", thrown.getMessage());
        } finally {
            main.bindRoot(root);
        }
    }

    @Test
    public void objectMethodsWithoutHooksAreObjects() {
        assertTrue(subject.equals(subject));
        assertFalse(subject.equals(new core()));
        assertThrows(CloneNotSupportedException.class, subject::clone);
    }

    @Test
    public void objectMethodsGoToTheirHooks() {
        hook("-equals").bindRoot(returning(Boolean.TRUE));
        hook("-toString").bindRoot(returning("hooked"));
        // Past the int range: the long comes back truncated to its low 32 bits, 7.
        hook("-hashCode").bindRoot(returning(Long.valueOf(0x100000007L)));
        hook("-clone").bindRoot(returning("copy"));
        try {
            assertTrue(subject.equals(new core()));
            assertEquals("hooked", subject.toString());
            assertEquals(7, subject.hashCode());
            assertEquals("copy", subject.clone());
        } finally {
            for (final String name : new String[] {"-equals", "-toString", "-hashCode", "-clone"}) {
                hook(name).unbindRoot();
            }
        }
    }

    // Clojure's constantly gives a fn that returns value, whatever it is called with.
    private static Object returning(final Object value) {
        return RT.var("clojure.core", "constantly").invoke(value);
    }

}
