/*
 * Holds one shared serializable instance; the class has no fields or behaviour.
 */
package unnamed;

import java.io.Serializable;

public final class UnitSerializable implements Serializable {
   public static final UnitSerializable INSTANCE = new UnitSerializable();
}
