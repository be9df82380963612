/*
 * Unsupported-operation error whose message names the missing feature, giving "Missing null" when
 * the feature is null.
 */
package app.status;

public final class MissingFeatureException extends UnsupportedOperationException {
    private final z7.d_2 missingFeature;

    public MissingFeatureException(z7.d_2 feature) {
        this.missingFeature = feature;
    }

    @Override
    public String getMessage() {
        return "Missing ".concat(String.valueOf(this.missingFeature));
    }
}
