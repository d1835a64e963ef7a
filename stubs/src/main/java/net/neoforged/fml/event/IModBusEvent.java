// Stand-in for NeoForge 21.1 (not the real game): marker of events posted on a mod's own bus.
package net.neoforged.fml.event;

public interface IModBusEvent {
}
