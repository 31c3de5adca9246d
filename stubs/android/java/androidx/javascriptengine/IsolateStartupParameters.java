// Stand-in for androidx.javascriptengine.IsolateStartupParameters (androidx.javascriptengine,
// which Maven Central does not serve): only the members the app calls, with the library's
// signatures.
package androidx.javascriptengine;

public final class IsolateStartupParameters {
    /** The library's default result limit: 20 MiB. */
    private int maxEvaluationReturnSizeBytes = 20 * 1024 * 1024;

    public IsolateStartupParameters() {}

    public void setMaxEvaluationReturnSizeBytes(int size) {
        maxEvaluationReturnSizeBytes = size;
    }

    public int getMaxEvaluationReturnSizeBytes() {
        return maxEvaluationReturnSizeBytes;
    }
}
