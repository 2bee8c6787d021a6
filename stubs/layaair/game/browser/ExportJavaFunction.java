/*
 * Stand-in for the LayaAir engine's Java-to-JS bridge (the engine itself is not part of this
 * project). Each call is kept in order, as "<class simple name>.<JS function> <value>", for the
 * launcher to print and for tests to read.
 */
package layaair.game.browser;

import java.util.ArrayList;
import java.util.List;

public class ExportJavaFunction {

    public static final List<String> sent = new ArrayList<>();

    public static void CallBackToJS(Class<?> target, String function, Object value) {
        sent.add(target.getSimpleName() + "." + function + " " + value);
    }
}
