// Stand-in for net.minecraft.client.multiplayer.ClientLevel: the client's copy of the level, holding the entities the server sent and their parts.
package net.minecraft.client.multiplayer;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.util.Collection;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.entity.PartEntity;

public class ClientLevel extends Level {
    // The parts of multipart entities by id; the mod reads this field by name.
    private final Int2ObjectMap<PartEntity<?>> partEntities = new Int2ObjectOpenHashMap<>();
    private final RecipeManager recipeManager;

    public ClientLevel(RecipeManager recipeManager) {
        super(true);
        this.recipeManager = recipeManager;
    }

    @Override
    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    // An entity the server announced joins this level.
    public void addEntity(Entity entity) {
        addEntity(entity, false);
    }

    // The server removed an entity; it leaves the list on the next entity tick.
    public void removeEntity(int id, Entity.RemovalReason reason) {
        Entity entity = getEntity(id);
        if (entity != null) entity.remove(reason);
    }

    public Iterable<Entity> entitiesForRendering() {
        return getAllEntities();
    }

    public void setGameTime(long time) {
        gameTime = time;
    }

    @Override
    protected void onEntityAdded(Entity entity) {
        if (!entity.isMultipartEntity()) return;
        for (PartEntity<?> part : entity.getParts()) partEntities.put(part.getId(), part);
    }

    @Override
    protected void onEntityRemoved(Entity entity) {
        if (!entity.isMultipartEntity()) return;
        for (PartEntity<?> part : entity.getParts()) partEntities.remove(part.getId());
    }

    @Override
    public Collection<PartEntity<?>> getPartEntities() {
        return partEntities.values();
    }
}
