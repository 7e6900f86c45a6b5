package features;

public interface FeatureFlags {

    boolean isFeatureEnabled();
}
