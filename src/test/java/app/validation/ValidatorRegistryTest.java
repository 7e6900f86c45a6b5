/*
 * Checks that ValidatorRegistry.validateAll runs every registered validator in registration order
 * and returns false when any one fails. The registry is static, so the test must unregister what
 * it adds.
 */
package app.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ValidatorRegistryTest {

    @Test
    public void everyValidatorRunsAndOneFailureFails() {
        List<String> calls = new ArrayList<>();
        // ArrayList.add returns true, so the call is recorded and then "&& false" makes this
        // validator fail.
        Validator no = (value, message, viewId) -> calls.add("no") && false;
        Validator yes = (value, message, viewId) -> calls.add("yes");
        ValidatorRegistry.register(no);
        ValidatorRegistry.register(yes);
        try {
            assertFalse(ValidatorRegistry.validateAll("text", "area", 0));
            assertEquals(List.of("no", "yes"), calls);
        } finally {
            // Removing the failing validator in finally keeps the static registry from leaking it
            // into other tests when an assertion fails.
            ValidatorRegistry.unregister(no);
        }
        // Only the passing validator remains registered, so the same input now validates.
        assertTrue(ValidatorRegistry.validateAll("text", "area", 0));
        ValidatorRegistry.unregister(yes);
    }
}
