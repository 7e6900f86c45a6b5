/*
 * One check that ValidatorRegistry runs over an area id, area type and error view id.
 */
package app.validation;

public interface Validator {
    boolean validate(String areaId, String areaType, int errorViewId);
}
