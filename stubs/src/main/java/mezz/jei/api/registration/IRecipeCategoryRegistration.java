// Stand-in for mezz.jei.api.registration.IRecipeCategoryRegistration.
package mezz.jei.api.registration;

public interface IRecipeCategoryRegistration {
}
