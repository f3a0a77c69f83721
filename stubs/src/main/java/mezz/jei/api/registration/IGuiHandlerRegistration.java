// Stand-in for mezz.jei.api.registration.IGuiHandlerRegistration.
package mezz.jei.api.registration;

public interface IGuiHandlerRegistration {
}
