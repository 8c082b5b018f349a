/*
 * Checks two values, first and second, against an upper and a lower bound. Each of the four
 * comparisons has its own 3-bit group in flags that lists the outcomes it may have.
 */
package unnamed;

public final class ComparisonFlags {
    public int flags;
    public int upper;
    public int lower;
    public int first;
    public int second;

    public final boolean matches() {
        int x = this.flags;

        // Bits 0-2 test first against upper (1 greater, 2 equal, 4 less), and an empty group skips
        // that test; e.g. flags 0x3 accepts first >= upper. Bits 4-6 test first against lower,
        // bits 8-10 test second against upper, and bits 12-14 test second against lower.
        if ((x & (1 | 2 | 4)) != 0) {
            int cmp = this.first > this.upper ? 1 : (this.first == this.upper ? 2 : 4);
            if ((x & cmp) == 0) return false;
        }

        if ((x & (1 | 2 | 4) << 4) != 0) {
            int cmp = this.first > this.lower ? 1 : (this.first == this.lower ? 2 : 4);
            if ((x & cmp << 4) == 0) return false;
        }

        if ((x & (1 | 2 | 4) << 8) != 0) {
            int cmp = this.second > this.upper ? 1 : (this.second == this.upper ? 2 : 4);
            if ((x & cmp << 8) == 0) return false;
        }

        if ((x & (1 | 2 | 4) << 12) != 0) {
            int cmp = this.second > this.lower ? 1 : (this.second == this.lower ? 2 : 4);
            if ((x & cmp << 12) == 0) return false;
        }

        return true;
    }
}
