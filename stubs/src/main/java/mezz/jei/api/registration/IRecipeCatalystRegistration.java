// Stand-in for mezz.jei.api.registration.IRecipeCatalystRegistration.
package mezz.jei.api.registration;

public interface IRecipeCatalystRegistration {
}
