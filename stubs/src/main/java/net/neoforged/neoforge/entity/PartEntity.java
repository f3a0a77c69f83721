// Stand-in for net.neoforged.neoforge.entity.PartEntity.
package net.neoforged.neoforge.entity;

public class PartEntity<T extends Entity> {
}
