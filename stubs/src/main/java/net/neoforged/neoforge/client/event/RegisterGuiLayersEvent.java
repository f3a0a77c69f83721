// Stand-in for net.neoforged.neoforge.client.event.RegisterGuiLayersEvent: collects the mods' GUI layers in drawing order.
package net.neoforged.neoforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterGuiLayersEvent extends Event implements IModBusEvent {
    // Layers drawn after every vanilla layer, in the order registered.
    public final Map<ResourceLocation, LayeredDraw.Layer> aboveAll = new LinkedHashMap<>();

    public void registerAboveAll(ResourceLocation id, LayeredDraw.Layer layer) {
        if (aboveAll.containsKey(id)) throw new IllegalArgumentException("GUI layer already registered: " + id);
        aboveAll.put(id, layer);
    }
}
