package app.validation;

public interface Validator {
    boolean validate(String value, String errorMessage, int errorViewId);
}
