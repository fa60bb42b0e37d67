// Stand-in for the plugin container framework's container handle (container), which cannot be
// had. The host only keeps a field of this type.
package container;

public class ContainerStub {
}
