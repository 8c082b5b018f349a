/*
 * A marker interface that extends ExtensionBase and adds no members.
 */
package unnamed;

public interface Extension extends ExtensionBase
{
}
