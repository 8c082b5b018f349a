/*
 * Captures the three boolean flags of a ConfigBuilder into final fields, so later changes to the
 * builder do not alter an existing snapshot.
 */
package unnamed;

import android.os.Bundle;

public final class ConfigSnapshot {
    public final boolean firstFlag;
    public final boolean secondFlag;
    public final boolean thirdFlag;

    public ConfigSnapshot(ConfigBuilder builder) {
        this.firstFlag = builder.firstFlag;
        this.secondFlag = builder.secondFlag;
        this.thirdFlag = builder.thirdFlag;
        Bundle bundle = Bundle.EMPTY;
    }
}
