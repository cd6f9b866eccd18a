/*
 * Script function "require" that turns its single argument into a name and returns the matching
 * API object. Cached objects come first; otherwise a registered factory builds one, unknown names
 * give JsValue.UNDEFINED, and a failing factory is logged and yields null.
 */
package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

public final class RequireFunction extends AbstractFunction {

    public final ModuleRegistry apiRegistry;

    public final HashMap instanceCache = new HashMap();

    public RequireFunction(ModuleRegistry apiRegistry) {
        super("require");
        this.apiRegistry = apiRegistry;
    }

    @Override
    public final JsValue call(EvaluationContext evaluationContext, List arguments) {
        Validator.checkArgumentCount("require", 1, arguments);
        JsValue argument = (JsValue) arguments.get(0);
        String name = ((ValueConverter) evaluationContext.converter).evaluate(evaluationContext, argument).stringValue();
        // A cache hit skips the factory, so repeated calls return the same object.
        if (this.instanceCache.containsKey(name)) {
            return (JsValue) this.instanceCache.get(name);
        }
        JsValue func;
        if (((HashMap) this.apiRegistry.factories).containsKey(name)) {
            Callable factory = (Callable) ((HashMap) this.apiRegistry.factories).get(name);
            try {
                // Any exception from the factory is logged and leads to a null return, with
                // nothing cached.
                func = (JsValue) factory.call();
            } catch (Exception e) {
                Logger2.log("Failed to create API implementation: " + String.valueOf(name));
                return null;
            }
        } else {
            func = JsValue.UNDEFINED;
        }
        // Only function values are cached; other results, UNDEFINED included, make later calls run
        // the lookup again.
        if (func instanceof AbstractFunction) {
            this.instanceCache.put(name, func);
        }
        return func;
    }
}
