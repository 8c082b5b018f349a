/*
 * Holds what a Kotlin callable reference needs: the receiver, the owning class, the member name
 * and signature, and the isStatic flag. computeReflected turns the owner class into a declaration
 * container. It gives a PackageReference with an empty name when isStatic is true, and a
 * ClassReference otherwise.
 */
package unnamed;

import java.io.Serializable;

import kotlin.jvm.internal.ClassReference;
import kotlin.jvm.internal.PackageReference;
import kotlin.reflect.KCallable;
import kotlin.reflect.KDeclarationContainer;

public abstract class LazyAccessor implements KCallable, Serializable {

    /**
     * Transient, so it is left out of serialization.
     */
    public transient KCallable delegate;

    public final Class ownerClass;

    public final String memberName;
    public final String memberSignature;
    public final boolean isStatic;

    public final Object receiver;

    public LazyAccessor(Object obj, Class cls, String str, String str2, boolean z) {
        this.receiver = obj;
        this.ownerClass = cls;
        this.memberName = str;
        this.memberSignature = str2;
        this.isStatic = z;
    }

    public final KDeclarationContainer computeReflected() {
        boolean z = this.isStatic;
        Class cls = this.ownerClass;
        if (z) {
            return new PackageReference(cls, "");
        }
        return new ClassReference(cls);
    }
}
