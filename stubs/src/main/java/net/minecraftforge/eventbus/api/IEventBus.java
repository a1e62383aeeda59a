// Stand-in for Forge's IEventBus: handlers registered by annotation or as listeners, dispatched by event type.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** A Class registers its static @SubscribeEvent methods, an object its instance ones. */
    void register(Object target);

    <T extends Event> void addListener(Consumer<T> consumer);

    <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType, Consumer<T> consumer);

    /** Runs every listener whose type the event is an instance of; true when the event ends canceled. */
    boolean post(Event event);
}
