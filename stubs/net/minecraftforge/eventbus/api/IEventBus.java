// Stand-in for the host (Forge 47): only what LightAura calls.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public interface IEventBus {
    /** An object's @SubscribeEvent instance methods, or a class's static ones. */
    void register(Object target);

    <T extends Event> void addListener(Consumer<T> listener);

    /** Host side: calls every listener for the event's type. */
    void post(Event event);

    /** Host side: a new, empty bus. */
    static IEventBus create() {
        return new Bus();
    }

    final class Bus implements IEventBus {
        private final List<Object[]> methods = new ArrayList<>();
        private final List<Consumer<Event>> listeners = new ArrayList<>();

        @Override
        public void register(Object target) {
            boolean statics = target instanceof Class<?>;
            Class<?> type = statics ? (Class<?>) target : target.getClass();
            for (Method method : type.getDeclaredMethods()) {
                if (method.isAnnotationPresent(SubscribeEvent.class)
                        && Modifier.isStatic(method.getModifiers()) == statics) {
                    method.setAccessible(true);
                    methods.add(new Object[] {statics ? null : target, method});
                }
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T extends Event> void addListener(Consumer<T> listener) {
            listeners.add((Consumer<Event>) listener);
        }

        /**
         * Unlike Forge, post returns nothing and ignores priority: annotated methods run first,
         * then listeners, each in registration order.
         */
        @Override
        public void post(Event event) {
            for (Object[] entry : new ArrayList<>(methods)) {
                Method method = (Method) entry[1];
                if (method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(entry[0], event);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e.getCause() == null ? e : e.getCause());
                    }
                }
            }
            for (Consumer<Event> listener : new ArrayList<>(listeners)) {
                try {
                    listener.accept(event);
                } catch (ClassCastException e) {
                    // A listener's event type is only known from its cast: a cast failing right at
                    // the call means the listener is for another type. Anything deeper is a fault.
                    StackTraceElement top = e.getStackTrace()[0];
                    if (!top.getClassName().equals(Bus.class.getName())
                            && !top.getClassName().equals(listener.getClass().getName())) {
                        throw e;
                    }
                }
            }
        }
    }
}
