// Stand-in for the Kotlin runtime's declaration container (kotlin.reflect.KDeclarationContainer,
// renamed `unnamed.DeclarationContainer` by the first commit): the class that owns a property.
package unnamed;

public interface DeclarationContainer {
}
