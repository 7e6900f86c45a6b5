/*
 * Keeps one static list of validators shared across the app and runs them in registration order. A
 * validator registered twice stays in the list twice.
 */
package app.validation;

import java.util.ArrayList;

public abstract class ValidatorRegistry {

    private static final ArrayList<Validator> validators = new ArrayList();

    public static void register(Validator validator) {
        validators.add(validator);
    }

    // Every validator runs, even after an earlier one has failed.
    public static boolean validateAll(String areaId, String areaType, int viewId) {
        // Once any validator returns false the result stays false, so true, false, true gives
        // false. With none registered the result is true.
        boolean result = true;

        for (Validator v : validators) {
            boolean validation = v.validate(areaId, areaType, viewId);
            if (result) {
                result = validation;
            }
        }

        return result;
    }

    public static void unregister(Validator validator) {
        validators.remove(validator);
    }
}
