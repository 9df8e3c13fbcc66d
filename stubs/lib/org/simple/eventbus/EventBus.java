/*
 * register collects an object's one-parameter @Subscriber methods, climbing superclasses until an
 * android., androidx. or java. class. post runs deliver at once on the main thread, otherwise
 * queues it there, invoking each method whose parameter accepts the event.
 */
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Replacement for AndroidEventBus (org.simple.eventbus), which is not served. Event bus: posts reach the @Subscriber methods whose parameter type fits the event, on the main thread. */
public class EventBus {
    private static final EventBus DEFAULT = new EventBus();
    private final Map<Object, List<Method>> subscribers = new LinkedHashMap<>();
    private Handler handler;

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public synchronized void register(Object subscriber) {
        if (subscribers.containsKey(subscriber)) return;
        List<Method> methods = new ArrayList<>();
        for (Class<?> c = subscriber.getClass(); c != null; c = c.getSuperclass()) {
            String name = c.getName();
            if (name.startsWith("android.") || name.startsWith("androidx.") || name.startsWith("java.")) break;
            for (Method m : c.getDeclaredMethods()) {
                if (m.isAnnotationPresent(Subscriber.class) && m.getParameterTypes().length == 1) {
                    m.setAccessible(true);
                    methods.add(m);
                }
            }
        }
        subscribers.put(subscriber, methods);
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event);
            return;
        }
        synchronized (this) {
            if (handler == null) handler = new Handler(Looper.getMainLooper());
        }
        handler.post(() -> deliver(event));
    }

    private void deliver(Object event) {
        List<Map.Entry<Object, List<Method>>> targets;
        synchronized (this) {
            targets = new ArrayList<>(subscribers.entrySet());
        }
        for (Map.Entry<Object, List<Method>> e : targets) {
            for (Method m : e.getValue()) {
                if (!m.getParameterTypes()[0].isInstance(event)) continue;
                try {
                    m.invoke(e.getKey(), event);
                } catch (ReflectiveOperationException ex) {
                    throw new RuntimeException(ex.getCause() != null ? ex.getCause() : ex);
                }
            }
        }
    }
}
