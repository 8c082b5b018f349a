/*
 * Tag-carrying singletons, one constant per kind from 1 to 28. The kind only affects toString:
 * kind 6 prints "kotlin.Unit" and every other kind uses Object's default. accept ignores the kind.
 * It sends a one-way call on the service of a given cast client, then completes the given task
 * with TRUE.
 */
package unnamed;

public class KotlinUnit implements Sentinel, RemoteCall {
    public static final KotlinUnit VARIANT_1 = new KotlinUnit((byte) 1);
    public static final KotlinUnit VARIANT_2 = new KotlinUnit((byte) 2);
    public static final KotlinUnit VARIANT_3 = new KotlinUnit((byte) 3);
    public static final KotlinUnit VARIANT_4 = new KotlinUnit((byte) 4);
    public static final KotlinUnit VARIANT_5 = new KotlinUnit((byte) 5);
    /**
     * UNIT is kind 6, the only kind with its own toString text.
     */
    public static final KotlinUnit UNIT = new KotlinUnit((byte) 6);
    public static final KotlinUnit VARIANT_7 = new KotlinUnit((byte) 7);
    public static final KotlinUnit VARIANT_8 = new KotlinUnit((byte) 8);
    public static final KotlinUnit VARIANT_9 = new KotlinUnit((byte) 9);
    public static final KotlinUnit VARIANT_10 = new KotlinUnit((byte) 10);
    public static final KotlinUnit VARIANT_11 = new KotlinUnit((byte) 11);
    public static final KotlinUnit VARIANT_12 = new KotlinUnit((byte) 12);
    public static final KotlinUnit VARIANT_13 = new KotlinUnit((byte) 13);
    public static final KotlinUnit VARIANT_14 = new KotlinUnit((byte) 14);
    public static final KotlinUnit VARIANT_15 = new KotlinUnit((byte) 15);
    public static final KotlinUnit VARIANT_16 = new KotlinUnit((byte) 16);
    public static final KotlinUnit VARIANT_17 = new KotlinUnit((byte) 17);
    public static final KotlinUnit VARIANT_18 = new KotlinUnit((byte) 18);
    public static final KotlinUnit VARIANT_19 = new KotlinUnit((byte) 19);
    public static final KotlinUnit VARIANT_20 = new KotlinUnit((byte) 20);
    public static final KotlinUnit VARIANT_21 = new KotlinUnit((byte) 21);
    public static final KotlinUnit VARIANT_22 = new KotlinUnit((byte) 22);
    public static final KotlinUnit VARIANT_23 = new KotlinUnit((byte) 23);
    public static final KotlinUnit VARIANT_24 = new KotlinUnit((byte) 24);
    public static final KotlinUnit VARIANT_25 = new KotlinUnit((byte) 25);
    public static final KotlinUnit VARIANT_26 = new KotlinUnit((byte) 26);
    public static final KotlinUnit VARIANT_27 = new KotlinUnit((byte) 27);
    public static final KotlinUnit VARIANT_28 = new KotlinUnit((byte) 28);
    public final byte kind;

    public KotlinUnit(byte kind) {
        this.kind = kind;
    }

    @Override
    public void accept(Object obj, Object obj2) {
        // obj must be a CastClient and obj2 a TaskCompletion; a wrong type throws
        // ClassCastException before any call is sent.
        ServiceClient serviceClient = (CastClient) obj;
        TaskCompletion completion = (TaskCompletion) obj2;
        LogTag logTag = CastConnection.LOGGER;
        // The client's service object must be a CastDeviceControllerProxy, which issues the call
        // on a freshly obtained parcel.
        RemoteProxy proxy = (CastDeviceControllerProxy) serviceClient.getService();
        // One-way remote call with transaction code 19
        proxy.transactOneWay(proxy.obtainParcel(), 19);
        // The task completes as soon as transactOneWay returns; no reply is read, so TRUE says
        // only that the call was sent.
        completion.setResult(Boolean.TRUE);
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 6:
                return "kotlin.Unit";
            default:
                // Other kinds print as class name plus hash, because the superclass here is
                // Object.
                return super.toString();
        }
    }
}
