/*
 * Builds two ApiSpec descriptors once at class load, and provides a client that submits a
 * device-listing request through ApiClientBase.
 */
package unnamed;

import android.content.Context;

public final class CastClient extends ApiClientBase {
    public static final ApiSpec TELEMETRY_API;
    public static final ApiSpec CAST_API;
    
    static {
        // Both specs use a factory made with code 10; they differ only in builder code and name.
        ApiClientFactory telemetryFactory = new ApiClientFactory((byte)10);
        ApiClientBuilder telemetryBuilder = new ApiClientBuilder((byte)2);
        TELEMETRY_API = new ApiSpec("ClientTelemetry.API", telemetryBuilder, telemetryFactory);
        ApiClientFactory castFactory = new ApiClientFactory((byte)10);
        ApiClientBuilder castBuilder = new ApiClientBuilder((byte)5);
        CAST_API = new ApiSpec("CastApi.API", castBuilder, castFactory);
    }
    
    public CastClient(final Context context, final ApiSpec api, final Sentinels options, final ApiSettings settings) {
        super(context, api, options, settings);
    }
    
    public ApiTask listDevices(final String[] names) {
        // The request binds DeviceListCallback to this client and names, requires one feature,
        // disables autoResolve, uses key 8425, and is submitted with 0.
        RequestBuilder2 builder = RequestBuilder2.create();
        builder.call = new DeviceListCallback(this, names, (byte)1);
        builder.features = new ApiFeature[]{MathUtils.REQUIRED_FEATURE};
        builder.autoResolve = false;
        builder.methodKey = 8425;
        return this.submitCall(0, builder.build());
    }
}
