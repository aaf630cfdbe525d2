// Stand-in for the Kotlin runtime's declaration container (kotlin.reflect.KDeclarationContainer
// under its obfuscated name `unnamed.gmx`).
package unnamed;

public interface gmx {
}
