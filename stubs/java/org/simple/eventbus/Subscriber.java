// Stand-in for AndroidEventBus's org.simple.eventbus.Subscriber (own code, only what this app uses).
package org.simple.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a one-argument method that receives the events posted under {@link #tag()}. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscriber {
    /**
     * Required here, unlike the library's default tag; no mode().
     */
    String tag();
}
