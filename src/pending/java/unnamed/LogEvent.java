/*
 * Value object for one logged event. It holds wall-clock and uptime timestamps, an optional event
 * code, an optional source extension given as bytes or as a JSON string, a timezone offset and
 * optional network info. equals and hashCode cover all seven fields and compare the byte array by
 * content, and toString prints each field.
 */
package unnamed;

import java.util.Arrays;

public final class LogEvent extends LogEventBase {
    public final long eventTimeMs;
    public final Integer eventCode;
    public final long eventUptimeMs;
    public final byte[] sourceExtension;
    public final String sourceExtensionJsonProto3;
    public final long timezoneOffsetSeconds;
    public final NetworkConnectionInfo2 networkConnectionInfo;

    /**
     * The byte array is stored as given, not copied, so later changes to it show up in equals,
     * hashCode and toString.
     */
    public LogEvent(long j, Integer num, long j2, byte[] bArr, String str, long j3, NetworkConnectionInfo2 networkConnectionInfo2) {
        this.eventTimeMs = j;
        this.eventCode = num;
        this.eventUptimeMs = j2;
        this.sourceExtension = bArr;
        this.sourceExtensionJsonProto3 = str;
        this.timezoneOffsetSeconds = j3;
        this.networkConnectionInfo = networkConnectionInfo2;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof LogEventBase)) {
            return false;
        }
        LogEvent logEvent = (LogEvent) obj;
        if (this.eventTimeMs != logEvent.eventTimeMs) {
            return false;
        }
        Integer num = this.eventCode;
        Integer num2 = logEvent.eventCode;
        // Nullable fields match when both are null; otherwise equals on the boxed value decides.
        if (num == null) {
            if (num2 != null) {
                return false;
            }
        } else if (!num.equals(num2)) {
            return false;
        }
        if (this.eventUptimeMs != logEvent.eventUptimeMs) {
            return false;
        }
        byte[] bArr = logEvent.sourceExtension;
        if (!(obj instanceof LogEvent)) {
            bArr = ((LogEvent) obj).sourceExtension;
        }
        // Arrays.equals compares contents, so separate arrays with the same bytes match, and two
        // null arrays match too.
        if (!Arrays.equals(this.sourceExtension, bArr)) {
            return false;
        }
        String str = logEvent.sourceExtensionJsonProto3;
        String str2 = this.sourceExtensionJsonProto3;
        if (str2 == null) {
            if (str != null) {
                return false;
            }
        } else if (!str2.equals(str)) {
            return false;
        }
        if (this.timezoneOffsetSeconds != logEvent.timezoneOffsetSeconds) {
            return false;
        }
        NetworkConnectionInfo2 networkConnectionInfo2 = logEvent.networkConnectionInfo;
        NetworkConnectionInfo2 networkConnectionInfo22 = this.networkConnectionInfo;
        // Null network info on both sides matches; otherwise NetworkConnectionInfo2.equals
        // decides.
        return networkConnectionInfo22 == null ? networkConnectionInfo2 == null : networkConnectionInfo22.equals(networkConnectionInfo2);
    }

    public final int hashCode() {
        long j = this.eventTimeMs;
        int i = 0;
        Integer num = this.eventCode;
        // Each long is folded into an int by XOR of its high and low halves. Fields are then mixed
        // in order: the running value is multiplied by 1000003 and XOR-ed with the next field's
        // hash, and a null field adds 0.
        int iIntValue = ((((int) (j ^ (j >>> 32))) ^ 1000003) * 1000003) ^ (num == null ? 0 : num.hashCode());
        long j2 = this.eventUptimeMs;
        // Arrays.hashCode hashes by content, which keeps hashCode consistent with the content
        // comparison in equals.
        int iHashCode = (((iIntValue * 1000003) ^ ((int) (j2 ^ (j2 >>> 32)))) * 1000003) ^ Arrays.hashCode(this.sourceExtension);
        int i3 = iHashCode * 1000003;
        String str = this.sourceExtensionJsonProto3;
        if (str != null) {
            i = str.hashCode();
        }
        long j3 = this.timezoneOffsetSeconds;
        int i4 = (((i3 ^ i) * 1000003) ^ ((int) ((j3 >>> 32) ^ j3))) * 1000003;
        NetworkConnectionInfo2 networkConnectionInfo2 = this.networkConnectionInfo;
        return i4 ^ (networkConnectionInfo2 != null ? networkConnectionInfo2.hashCode() : 0);
    }

    public final String toString() {
        // Arrays.toString prints the bytes as a bracketed list of numbers rather than an array
        // identity.
        return "LogEvent{eventTimeMs=" + this.eventTimeMs + ", eventCode=" + this.eventCode + ", eventUptimeMs=" + this.eventUptimeMs + ", sourceExtension=" + Arrays.toString(this.sourceExtension) + ", sourceExtensionJsonProto3=" + this.sourceExtensionJsonProto3 + ", timezoneOffsetSeconds=" + this.timezoneOffsetSeconds + ", networkConnectionInfo=" + this.networkConnectionInfo + "}";
    }
}
