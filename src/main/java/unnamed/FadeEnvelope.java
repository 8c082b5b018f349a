/*
 * Gives a volume factor for a time. It is 0 before startTime, and in the attack phase it ramps
 * from 0 toward 0.5. Once sustainStart is non-negative and has been reached, the release phase
 * applies instead.
 */
package unnamed;

public final class FadeEnvelope {

    public long startTime;
    public long sustainStart;
    public long releaseTime;
    public int releaseDuration;
    public short attackDuration;
    public short decayDuration;
    public float startVolume;
    public float endVolume;
    public float sustainLevel;

    public final float volumeAt(long time) {
        float attackValue;
        if (time < this.startTime) {
            attackValue = 0.0F;
        } else if (this.sustainStart >= 0L && time >= this.sustainStart) {
            // Release phase
            long releaseElapsed = time - this.sustainStart;
            // Progress over releaseDuration is clamped to 0..1, so the value goes from 1 -
            // sustainLevel up to 1. E.g. sustainLevel 0.4 at halfway gives 0.6 + 0.4 * 0.5 = 0.8.
            float releaseProgress = (float)releaseElapsed / this.releaseDuration;
            releaseProgress = androidx.core.math.MathUtils.clamp(releaseProgress, 0.0F, 1.0F);
            float sustainRemaining = 1.0F - this.sustainLevel;

            attackValue = (sustainRemaining + this.sustainLevel * releaseProgress);
        } else {
            // Attack phase
            long attackElapsed = time - this.startTime;
            // The clamped progress is halved, so attack never exceeds 0.5; e.g. attackDuration 200
            // with 100 elapsed gives 0.5 * 0.5 = 0.25.
            float attackProgress = (float)attackElapsed / this.attackDuration;
            attackProgress = androidx.core.math.MathUtils.clamp(attackProgress, 0.0F, 1.0F);

            attackValue = (attackProgress * 0.5F);
        }

        return attackValue;
    }
}
