/*
 * Keeps each subscription as a key in a concurrent map whose value is its owner, the plugin given
 * or else the bus, so a subscription is active exactly while it is a key. post builds the event as
 * a proxy of its interface and answers annotated getters from the post's arguments. It passes the
 * event to the subscriptions for exactly that class, and a handler that throws is logged while the
 * rest still run.
 */
package cf.zdybek.core.common.event;

import cf.zdybek.core.api.Core;
import cf.zdybek.core.api.event.*;
import cf.zdybek.core.api.event.util.Param;

import java.lang.reflect.*;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.logging.*;
import java.util.stream.Collectors;

/**
 * Keeps the active subscriptions, each with its plugin (or the bus), and posts events as proxies.
 */
public class CoreEventBus implements EventBus {

    private final Core core;
    private final Map<EventSubscription<?>, Object> subscriptions = new ConcurrentHashMap<>();

    public CoreEventBus(Core core) {
        this.core = core;
    }

    @Override
    public <T extends CoreEvent> EventSubscription<T> subscribe(Class<T> eventClass, Consumer<? super T> handler) {
        return this.subscribe(null, eventClass, handler);
    }

    @Override
    public <T extends CoreEvent> EventSubscription<T> subscribe(Object plugin, Class<T> eventClass, Consumer<? super T> handler) {
        // An anonymous object with identity equality, so close removes only this subscription and
        // a second close does nothing.
        EventSubscription<T> subscription = new EventSubscription<>() {
            @Override
            public Class<T> getEventClass() {
                return eventClass;
            }

            @Override
            public boolean isActive() {
                return CoreEventBus.this.subscriptions.containsKey(this);
            }

            @Override
            public void close() {
                CoreEventBus.this.subscriptions.remove(this);
            }

            @Override
            public Consumer<? super T> getHandler() {
                return handler;
            }
        };
        this.subscriptions.put(subscription, plugin == null ? this : plugin);
        return subscription;
    }

    @Override
    public <T extends CoreEvent> Set<EventSubscription<T>> getSubscriptions(Class<T> eventClass) {
        // Exact class match, so subtypes never reach a parent type's handlers; the snapshot keeps
        // subscribes and closes made during a post out of that post.
        return this.subscriptions.keySet().stream().filter(subscription -> subscription.getEventClass() == eventClass)
                .map(subscription -> (EventSubscription<T>) subscription).collect(Collectors.toUnmodifiableSet());
    }

    /** Closes every subscription made with the given plugin. */
    public void closeSubscriptions(Object plugin) {
        this.subscriptions.values().removeIf(owner -> owner == plugin);
    }

    /** Makes the event from its parameters, hands it to each handler and returns it. */
    public <T extends CoreEvent> T post(Class<T> eventClass, Object... params) {
        AtomicBoolean cancellationState = new AtomicBoolean();
        T event = eventClass.cast(Proxy.newProxyInstance(eventClass.getClassLoader(), new Class<?>[]{eventClass}, (proxy, method, args) -> {
            Param param = method.getAnnotation(Param.class);
            if (param != null) {
                // A @Param(i) method returns params[i], so for post(UserLoadEvent.class, user)
                // index 0 gives the user. A negative index gets this post's AtomicBoolean, which
                // every handler of the post and the returned event share.
                return param.value() >= 0 ? params[param.value()] : cancellationState;
            }
            if (method.isDefault()) {
                return InvocationHandler.invokeDefault(proxy, method, args);
            }
            return switch (method.getName()) {
                case "getCore" -> this.core;
                case "getEventType" -> eventClass;
                // hashCode and toString fall to the default branch and run on the Class object, so
                // an event hashes and prints as its class.
                case "equals" -> proxy == args[0];
                default -> method.invoke(eventClass, args);
            };
        }));
        for (EventSubscription<T> subscription : this.getSubscriptions(eventClass)) {
            try {
                subscription.getHandler().accept(event);
            } catch (Exception e) {
                Logger.getLogger(CoreEventBus.class.getName()).log(Level.WARNING, "A " + eventClass.getSimpleName() + " handler failed", e);
            }
        }
        return event;
    }

}
