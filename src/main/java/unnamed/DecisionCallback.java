/*
 * Reports a boolean result for each MenuBuilder request and decides on retries.
 */
package unnamed;

import androidx.appcompat.view.menu.MenuBuilder;

public interface DecisionCallback
{
    void onResult(final MenuBuilder request, final boolean result);
    
    boolean shouldRetry(final MenuBuilder request);
}
