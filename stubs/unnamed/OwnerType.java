// Stand-in for the Kotlin runtime's declaration container (kotlin.reflect.KDeclarationContainer,
// renamed `unnamed.OwnerType` where the property references use owner()).
package unnamed;

public interface OwnerType {
}
