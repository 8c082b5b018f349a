/*
 * List type for message fields that adds nothing to ProtoListBase.
 */
package unnamed;

public interface ProtoList extends ProtoListBase {
}
