// Stand-in for mezz.jei.api.registration.IRecipeRegistration.
package mezz.jei.api.registration;

public interface IRecipeRegistration {
}
