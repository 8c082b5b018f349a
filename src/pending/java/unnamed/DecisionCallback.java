package unnamed;

public interface DecisionCallback
{
    void onResult(final DecisionRequest request, final boolean result);
    
    boolean shouldRetry(final DecisionRequest request);
}
